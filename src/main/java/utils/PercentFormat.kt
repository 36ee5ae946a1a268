package utils

/**
 * Текст скидки в процентах для плашки, например 18 -> "-18%" (как makeDiscountText).
 */
fun Int.formatPercent(): String = "-$this%"
