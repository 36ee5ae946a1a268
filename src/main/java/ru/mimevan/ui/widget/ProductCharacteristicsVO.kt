/*
 * Serializable widget data: a main title and sub-products, each with a title and ordered key-value
 * characteristic pairs.
 */
package ru.mimevan.ui.widget

import kotlinx.serialization.Serializable

@Serializable
data class ProductCharacteristicsVO(
    val mainTitle: String,
    val subProducts: List<SubProduct>
) {
    @Serializable
    data class SubProduct(
        val title: String, //Имя продукта
        val characteristics: List<Pair<String, String>> //Характеристики
    )
}
