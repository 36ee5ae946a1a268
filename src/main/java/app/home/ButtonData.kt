package app.home

/**
 * Вторая кнопка главного экрана (бренд или сумки): её надпись.
 */
data class ButtonData(val text: String)
