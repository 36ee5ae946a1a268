package cart

/**
 * Ссылка на товар для открытия карточки или добавления в корзину: товар и, если выбраны, цвет,
 * размер и уценка. Невыбранное — null.
 */
data class CartItemRequest(
    val productId: Long,
    val colorId: Long? = null,
    val sizeId: Long? = null,
    val defectiveId: Long? = null
)
