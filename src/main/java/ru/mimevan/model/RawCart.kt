/*
 * Answers whether a product variant is already in the cart by scanning the wrapped list of cart
 * rows. Each public check turns its input into ids and either passes them to a private findRaw
 * overload or counts rows, then reports only whether a match exists. Color and size narrow the
 * search only when they are given.
 */
package ru.mimevan.model

import ru.mimevan.data.CartDataItem
import ru.mimevan.domain.model.Product
import ru.mimevan.model.product.ProductInList

class RawCart (val data: List<CartDataItem>) {


    /**
     * Null, zero or negative color and size ids act as wildcards. For example, colorId = null with
     * sizeId = 5 matches the first row with this tovar_id and size_id 5, in any color.
     */
    private fun findRaw(
        id: Long,
        colorId: Long?,
        sizeId: Long?
    ): CartDataItem? {
        when {
            (colorId ?: 0) > 0 && (sizeId ?: 0) > 0 ->
                return data.find { it.tovar_id == id && it.color_id == colorId && it.size_id == sizeId }
            (colorId ?: 0) > 0 ->
                return data.find { it.tovar_id == id && it.color_id == colorId }
            (sizeId ?: 0) > 0 ->
                return data.find { it.tovar_id == id && it.size_id == sizeId }
            else ->
                return data.find { it.tovar_id == id }
        }
    }


    /**
     * Функция проверяет находится ли товар с такими характеристиками в корзине
     * Проверяем по id, возможным color_id и size_id
     * @return true если товар уже есть в корзине
     **/

    fun isProductInCart(
        id: Long,
        colorId: Long?,
        sizeId: Long?
    ) = findRaw(id, colorId, sizeId) != null



    /**
     * Функция проверяет находится ли товар с defective_id в корзине
     * @return количество вариантов
     **/

    fun numberOfProductsVariants(
        product: ProductInList
    ) = data.count { it.tovar_id == product.id && it.defective_id == product.defective_id }




    /**
     * Функция проверяет находится ли товар в корзине
     * @return true, если товар уже есть в корзине
     **/

    fun isProductInCart(
        product: ProductInList
    ) = numberOfProductsVariants(product) > 0



    fun isProductInCart(
        fp: FavoriteProduct
    ) = findRaw(fp) != null




    fun isProductInCart(
        prod: Product
    ) = findRaw(prod) != null


    private fun findRaw(
        prod: Product
    ): CartDataItem? {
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
     * Unlike the other lookups, ids count as present whenever they are non-zero, so negative ids
     * still filter. When a color and a non-zero complexId are both set, rows are matched by
     * komplekt_of and the size is not compared.
     */
    private fun findRaw(
        fp: FavoriteProduct
    ): CartDataItem? {
        val hasSize = fp.sizeId != 0L
        val hasColor = fp.colorId != 0L

        return if (hasColor) {
            if (fp.complexId != 0L)
                data.find {
                    it.tovar_id == fp.id && it.color_id == fp.colorId && it.komplekt_of == fp.complexId
                }
            else {
                if (hasSize) {
                    data.find {
                        it.tovar_id == fp.id && it.color_id == fp.colorId && it.size_id == fp.sizeId
                    }
                } else {
                    data.find { it.tovar_id == fp.id && it.color_id == fp.colorId }
                }
            }
        } else {
            // Without a color the size is not compared, so colorId 0 with sizeId 3 matches any row
            // for this tovar_id.
            data.find { it.tovar_id == fp.id }
        }
    }
}
