// Stand-in for the Yandex AppMetrica SDK (com.yandex.metrica), which no reachable registry serves.
package com.yandex.metrica.ecommerce

/** A product by its SKU; the setters return the product, as the SDK's do. */
class ECommerceProduct(val sku: String) {
    private var name: String? = null
    private var categoriesPath: List<String>? = null
    private var actualPrice: ECommercePrice? = null
    private var originalPrice: ECommercePrice? = null

    fun setName(name: String?): ECommerceProduct = apply { this.name = name }

    fun setCategoriesPath(categoriesPath: List<String>?): ECommerceProduct = apply { this.categoriesPath = categoriesPath }

    fun setActualPrice(actualPrice: ECommercePrice?): ECommerceProduct = apply { this.actualPrice = actualPrice }

    fun setOriginalPrice(originalPrice: ECommercePrice?): ECommerceProduct = apply { this.originalPrice = originalPrice }

    override fun toString(): String = "$sku '$name' $categoriesPath $actualPrice ($originalPrice)"
}
