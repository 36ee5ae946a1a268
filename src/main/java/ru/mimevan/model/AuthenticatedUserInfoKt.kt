/*
 * Both checks read authData, and a null authData means logged out with no orders.
 */
@file:JvmName("AuthenticatedUserInfoKt")

package ru.mimevan.model

fun UserInfo2.isLoggedIn(): Boolean = authData != null
val UserInfo2.hasSuccessfulOrders: Boolean
    get() = authData != null && authData.successfulOrdersCount > 0
