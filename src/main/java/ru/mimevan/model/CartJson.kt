package ru.mimevan.model

import json.JsonHelper

/**
 * Builds the JSON by string templates, so each value is inserted with its Kotlin toString; strings
 * are not quoted or escaped.
 */
fun Cart.toSmallJson(): String {
    val promoCodeJson = JsonHelper.moshi().adapter(PromoCode::class.java).toJson(promoCode)

    val productsStrings = products.joinToString {
        val pr = it
        return@joinToString """
      {
        "id": ${pr.id},
        "price":${pr.price},
        "old_price":${pr.old_price},
        "count":${pr.count},
        "color":${pr.color},
        "size":${pr.size}
      }
    """.trimIndent()
    }

    return """{
    "amount_count": ${productsCount},
    "amount": ${amount},
    "amount_discount": ${amountWithDiscount},
    "amount_with_discount": ${amountWithDiscount},
    "promocode": ${promoCodeJson},
    "products": [$productsStrings]
    }""".trimMargin()
}
