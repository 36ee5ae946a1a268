package ru.mimevan.data

// ID категории сумок в роддом
const val HARDCODE_TALLAVIO_CATEGORY_ID = "10000"

// ID категории для поиска подарочных сертификатов
const val HARDCODE_SEARCH_CATEGORY_ID_TO_GIFT_CERTS = "20000"

// ID методов оплаты
const val HARDCODE_CASHLESS_PAYMENT_METHOD_ID = 2
/**
 * Payment method IDs are plain ints, unlike the category IDs above, which are strings.
 */
const val HARDCODE_ONLINE_PAYMENT_METHOD_ID = 4
