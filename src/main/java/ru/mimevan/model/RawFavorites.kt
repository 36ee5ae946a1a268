package ru.mimevan.model

import ru.mimevan.data.FavoriteDataItemWithTime
import ru.mimevan.domain.model.Product
import ru.mimevan.model.product.DetailedProduct
import ru.mimevan.model.product.ProductInCart
import ru.mimevan.model.product.ProductInList

/**
 * Lookups over favorite rows; each returns the first match, and which of color and size are
 * compared depends on the overload.
 */
data class RawFavorites(
    val data: List<FavoriteDataItemWithTime> // with time
) {



    /**
     * Null and non-positive ids mean "not chosen": productId 7 with both null matches any favorite
     * of product 7.
     */
    private fun findRaw(
        productId: Long,
        colorId: Long?,
        sizeId: Long?
    ): FavoriteDataItemWithTime? {
        when {
            (colorId ?: 0) > 0 && (sizeId ?: 0) > 0 ->
                return data.find { it.tovar_id == productId && it.color_id == colorId && it.size_id == sizeId }
            (colorId ?: 0) > 0 ->
                return data.find { it.tovar_id == productId && it.color_id == colorId }
            (sizeId ?: 0) > 0 ->
                return data.find { it.tovar_id == productId && it.size_id == sizeId }
            else ->
                return data.find { it.tovar_id == productId }
        }
    }






    /**
     * Функция проверяет наодится ли товар с productId, colorId и sizeId в избранном
     * @return true, если товар есть в избранном
     **/

    fun isProductFavorite(
        productId: Long,
        colorId: Long?,
        sizeId: Long?
    ) = findRaw(productId, colorId, sizeId) != null




    /**
     * Функция проверяет находится ли товар в списке избранного
     * @param product product model
     * @param colorId color id
     * @param sizeId size id
     * @param ignoreColorAndSize only check by id, without a combination of .color_id and .size_id
     * @return true, если товар уже есть в избранном
     **/

    fun isProductFavorite(
        product: DetailedProduct,
        colorId: Long,
        sizeId: Long,
        ignoreColorAndSize: Boolean = false
    ) = findRaw(product, colorId, sizeId, ignoreColorAndSize) != null





    /**
     * Функция проверяет находится ли товар в списке избранного
     * @return true, если товар уже есть в избранном
     **/

    fun isProductFavorite(
        prod: Product
    ) = findRaw(prod) != null



    /**
     * Функция проверяет находится ли товар в списке избранного
     * @return true, если товар уже есть в избранном
     **/

    fun isProductFavorite(
        productInCart: ProductInCart
    ) = findRaw(productInCart) != null



    /**
     * Same rules as the id-based lookup; a non-positive color or size id widens the match.
     */
    private fun findRaw(
        prod: Product
    ): FavoriteDataItemWithTime? {
        when {
            prod.colorId > 0 && prod.sizeId > 0 ->
                return data.find { it.tovar_id == prod.id && it.color_id == prod.colorId && it.size_id == prod.sizeId }
            prod.colorId > 0 ->
                return data.find { it.tovar_id == prod.id && it.color_id == prod.colorId }
            prod.sizeId > 0 ->
                return data.find { it.tovar_id == prod.id && it.size_id == prod.sizeId }
            else ->
                return data.find { it.tovar_id == prod.id }
        }
    }




    /**
     * Функция проверяет находится ли товар в списке избранного
     * Проверяем только по id, без color_id и size_id
     * @return true, если товар уже есть в избранном
     **/

    fun isProductFavorite(
        product: ProductInList
    ) = data.any { it.tovar_id == product.id }



    /**
     * Which ids are compared is decided by whether the product has colors or sizes at all, not by
     * the values passed; for a product without sizes, sizeId is ignored even if positive.
     */
    private fun findRaw(
        product: DetailedProduct,
        colorId: Long,
        sizeId: Long,
        ignoreColorAndSize: Boolean = false
    ): FavoriteDataItemWithTime? {
        // Skips all variant checks, so any favorite row of this product counts.
        if (ignoreColorAndSize) {
            return data.find { it.tovar_id == product.id }
        }

        // colorId and sizeId are compared as given, so 0 only matches rows stored with 0.
        return if (product.colors.isNotEmpty() && product.sizes.isNotEmpty()) {
            data.find { it.tovar_id == product.id && it.color_id == colorId && it.size_id == sizeId }
        } else if (product.colors.isNotEmpty()) {
            data.find { it.tovar_id == product.id && it.color_id == colorId }
        } else if (product.sizes.isNotEmpty()) {
            data.find { it.tovar_id == product.id && it.size_id == sizeId }
        } else
            data.find { it.tovar_id == product.id }
    }




    /**
     * Like the detailed-product lookup, but the ids come from the cart item itself.
     */
    private fun findRaw(
        product: ProductInCart
    ): FavoriteDataItemWithTime? {
        // When colors or sizes exist, the cart item's color_id and size_id must match exactly,
        // including 0.
        val hasColors = product.colors.isNotEmpty()

        return if (hasColors && product.sizes.isNotEmpty()) {
            data.find { it.tovar_id == product.id && it.color_id == product.color_id && it.size_id == product.size_id }
        } else if (product.colors.isNotEmpty()) {
            data.find { it.tovar_id == product.id && it.color_id == product.color_id }
        } else if (product.sizes.isNotEmpty()) {
            data.find { it.tovar_id == product.id && it.size_id == product.size_id }
        } else
            data.find { it.tovar_id == product.id }
    }

}
