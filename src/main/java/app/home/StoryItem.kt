package app.home

/**
 * История в ленте главного экрана: иконка, заголовок и просмотрена ли она до последнего слайда.
 */
data class StoryItem(
    val image: String,
    val title: String,
    val viewed: Boolean,
)
