package formatting

/**
 * A discount in whole percent as shown on price tags, e.g. 30 gives "-30%".
 */
fun Int.formatPercent(): String = "-$this%"
