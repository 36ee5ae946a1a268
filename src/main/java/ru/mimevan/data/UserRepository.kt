package ru.mimevan.data

private const val PREF_PRODUCT_VIEW_HISTORY = "ProductsViewHistoryPref2"
private const val PREF_LAST_HOST_CITY = "pref_last_host_city"
/**
 * Upper bound on the number of entries kept in the product view history.
 */
private const val HISTORY_SIZE = 50
