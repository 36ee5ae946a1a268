package app.home

/**
 * Картинка баннера главного экрана: адрес изображения, которое грузится по нему.
 */
data class Avatar(val url: String)
