/*
 * Carries a signed-in user's profile, successful order count and product rate list.
 */
package ru.mimevan.model

import ru.mimevan.data.ProductRate2

data class AuthenticatedUserInfo(
    val firstName: String,
    val lastName: String,
    val email: String,
    val photoUrl: String,
    val isRegular: Boolean,
    val successfulOrdersCount: Int,
    val productRateInfo: List<ProductRate2>
)
