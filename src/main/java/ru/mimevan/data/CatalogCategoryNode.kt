package ru.mimevan.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/** Узел дерева категорий каталога. */
@Serializable
data class CatalogCategoryNode(
    val id: Int,
    val active: Boolean,
    val brand: Boolean,
    val count: Int,
    val fake: Boolean,
    val name: String,
    val slug: String,
    val tag: Boolean,
    @SerialName("web_path") val webPath: String,
    @SerialName("web_path_params") val webPathParams: String,
    @SerialName("sub_categories") val subCategories: List<CatalogCategoryNode>,
)
