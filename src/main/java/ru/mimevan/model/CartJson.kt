package ru.mimevan.model

import org.json.JSONObject
import parsing.JsonFactory

/**
 * Builds the JSON by string templates, so each value is inserted with its Kotlin toString; the
 * colour and size strings are quoted with JSONObject.quote.
 */
fun Cart.toSmallJson(): String {
    val promoCodeJson = JsonFactory.moshi().adapter(PromoCode::class.java).toJson(promoCode)

    val productsStrings = products.joinToString { product ->
        return@joinToString """
      {
        "id": ${product.id},
        "price":${product.price},
        "old_price":${product.old_price},
        "count":${product.count},
        "color":${JSONObject.quote(product.color)},
        "size":${JSONObject.quote(product.size)}
      }
    """.trimIndent()
    }

    return """{
    "amount_count": ${productsCount},
    "amount": ${amount},
    "amount_discount": ${amountDiscount},
    "amount_with_discount": ${amountWithDiscount},
    "promocode": ${promoCodeJson},
    "products": [$productsStrings]
    }""".trimMargin()
}
