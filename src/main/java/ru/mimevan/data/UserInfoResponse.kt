/*
 * Holds a user's profile read from JSON (name, contacts, address, ratings, order counts, basket
 * and favorites keyed by string) as a subclass of BaseResponse2.
 */
package ru.mimevan.data

import com.squareup.moshi.JsonClass
import ru.mimevan.util.SerializeAsMap

/**
 * Moshi generates this class's adapter at build time, and any key missing from the JSON takes the
 * default below, so an absent phone reads as "" and an absent order count as 0.
 */
@JsonClass(generateAdapter = true)
data class UserInfoResponse(
    val first_name: String    = "",
    val last_name: String     = "",
    val patronymic_name: String = "",
    val phone: String         = "",
    val dop_phone: String     = "",
    val user_email: String    = "",
    val user_img: String      = "",
    val street: String        = "",
    val house: String         = "",
    val building: String      = "",
    val flat: String          = "",
    val rating_info:         List<ProductRate2> = listOf(),
    val isRegular: String     = "",
    val user_orders_cnt: Int  = 0,
    val user_success_orders_cnt: Int = 0,
    @SerializeAsMap(valueType = CartDataItem::class)
    val user_basket: Map<String, CartDataItem> = mapOf(),
    @SerializeAsMap(valueType = FavoriteDataItemWithTime::class)
    val user_favorites: Map<String, FavoriteDataItemWithTime> = mapOf()
): BaseResponse2()
