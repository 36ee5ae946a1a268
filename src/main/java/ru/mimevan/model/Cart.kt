/*
 * Describes the cart's totals, promo code, product lines and last order as read from JSON, mapping
 * each property to its snake_case key. Properties with defaults may be absent from the input.
 */
package ru.mimevan.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import ru.mimevan.model.product.ProductInCart

@JsonClass(generateAdapter = true)
data class Cart(
    @Json(name = "amount_count")
    val productsCount: Int,
    @Json(name = "amount")
    val amount: Float,
    @Json(name = "amount_discount")
    val amountDiscount: Float,
    @Json(name = "amount_points")
    val bonusPoints: Float = 0F,
    @Json(name = "amount_with_discount")
    val amountWithDiscount: Float,
    @Json(name = "promocode")
    val promoCode: PromoCode = PromoCode.NULL,
    @Json(name = "products")
    val products: List<ProductInCart> = listOf(),
    @Json(name = "last_order_for_adding")
    val lastOrderForAdding: LastOrderForAdding? = null
)
