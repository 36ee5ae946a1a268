/*
 * Holds the decoded extra data for a product: named product lists, colour and size kits, banners
 * and simple kits, read with kotlinx.serialization and with snake_case keys mapped by @SerialName.
 */
package ru.mimevan.domain.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Input may omit banners and simpleKits because they default to empty lists, but it must include
 * the five Item fields, which have no defaults.
 */
@Serializable
data class ProductAdditionalInfo(
    val similar: Item<List<Product>>,
    val additional: Item<List<Product>>,
    val group: Item<List<Product>>,
    val accessories: Item<List<Product>>,
    val kit: Item<List<Kit>>,
    val banners: List<Banner> = emptyList(),
    @SerialName("simple_kits")
    val simpleKits: List<SimpleKit> = emptyList()
) {
    /**
     * Pairs a name with a payload, so one wrapper serves both List<Product> and List<Kit>.
     */
    @Serializable
    data class Item<T>(
        val name: String,
        val products: T
    )

    @Serializable
    data class Kit(
        @SerialName("color_id")
        val colorId: Long?,
        @SerialName("size_id")
        val sizeId: Long?,
        @SerialName("kit")
        val kitProducts: List<KitProduct>
    )

    @Serializable
    data class SimpleKit(
        val id: Long,
        val price: Int,
        val discount: Int,
        val count: Int,
        val selected: Boolean
    )

    @Serializable
    data class Banner(val text: String, @SerialName("image") val imageUrl: String)
}
