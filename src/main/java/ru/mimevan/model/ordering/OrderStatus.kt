/*
 * Turns status labels into order statuses, falling back to UNKNOWN, and keeps the original label
 * on the returned constant.
 */
package ru.mimevan.model.ordering

enum class OrderStatus {
    PROCESSING, MISSING_RING, PROCESSED, PERFORMED, POSTPONED, PROCESSED_OR_COLLECTED,
    SENT_BY_COURIER, DELIVERED, CANCELLED, WRONG_PHONE, UNKNOWN;

    /**
     * Enum constants are singletons, so this holds the label from the latest fromString call that
     * returned this constant.
     */
    var rawStatus = ""
        private set

    companion object {
        /**
         * Exact, case-sensitive match: "Доставлен" gives DELIVERED, while any other text gives
         * UNKNOWN with that text kept in rawStatus.
         */
        fun fromString(s: String) =
            (when (s) {
                "Отложен" -> POSTPONED
                "Отменен" -> CANCELLED
                "Обработан" -> PROCESSED
                "В обработке" -> PROCESSING
                "Не дозвонились" -> MISSING_RING
                "Обработан/Собран" -> PROCESSED_OR_COLLECTED
                "Исполнен" -> PERFORMED
                "Передан курьеру" -> SENT_BY_COURIER
                "Доставлен" -> DELIVERED
                "Неверный телефон" -> WRONG_PHONE
                else -> UNKNOWN
            }).also { it.rawStatus = s }
    }
}
