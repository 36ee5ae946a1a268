package ru.mimevan.data

/**
 * Constant names are lowercase, presumably to match the serialized values exactly.
 */
enum class ProductActivityState {
	on,
	off,
	size_off, //В текущем размере товар не доступен к покупке
	color_off, //В текущем цвете товар не доступен к покупке
	defective //Уцененный товар доступен только физически в магазине
}
