package formatting

/**
 * A discount as shown on a badge: in percent ("-30%") when [isPercent], else the plain amount ("-300").
 */
fun formatDiscount(value: Int, isPercent: Boolean): String =
    if (isPercent) value.formatPercent() else "-$value"
