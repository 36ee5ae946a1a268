/*
 * User state as an order-history count plus optional authentication data.
 */
package ru.mimevan.model

data class UserInfo2(val orderHistoryCount: Int,
                     val authData: AuthenticatedUserInfo?) {
    companion object {
        /**
         * Shared instance with zero orders and null authData.
         */
        val NOT_LOGGED = UserInfo2(0, null)
    }
}
