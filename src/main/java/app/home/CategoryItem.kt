package app.home

/**
 * Категория в ленте главного экрана: адрес её картинки.
 */
data class CategoryItem(val image: String)
