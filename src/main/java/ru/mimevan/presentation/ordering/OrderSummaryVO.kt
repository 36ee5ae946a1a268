/*
 * Holds the values an order summary shows: product count and price, delivery time and cost text,
 * extra text, bonus points and optional raise details with their own loading flag.
 */
package ru.mimevan.presentation.ordering

data class OrderSummaryVO(
    val isLoading: Boolean = false,
    val productsCount: Int = 0,
    val productsPrice: Int = 0,
    val deliveryTime: String? = null,
    val deliveryCostLabel: String = "",
    val deliveryCost: String = "",
    val extraText: String? = null,
    val bonusPoints: Int = 0,
    val raiseInfo: RaiseVO? = null
) {
    data class RaiseVO(
        val isLoading: Boolean = false,
        val raiseLabelText: String = "",
        val raisePrice: String = "",
        val raiseHtml: String = ""
    )
}
