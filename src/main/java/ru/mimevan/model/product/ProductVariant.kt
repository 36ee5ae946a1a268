package ru.mimevan.model.product

/**
 * Родительский интерфейс для вариантов товара, например типоразмера.
 */
interface ProductVariant {
    /**
     * Shared by concrete variants so callers can show a name, price and picture without knowing
     * the variant type.
     */
    val id: Long
    val name: String
    val description: String
    // Цена
    val price: Float
    /**
     * This is nullable here, but ProductSize narrows it to a non-null Float with default 0.
     */
    val original_price: Float?
    val card_discount: Float
    val picture: String
    val picture_catalog: String
    val isActive: Boolean
}
