/*
 * Models one catalog product decoded from JSON by Gson, and derives its display title, images,
 * options and prices from the raw fields. Colors, sizes, chassis options and defective variants
 * each carry their own prices. Price and discount methods first look for a size under the given
 * color id, then the color itself, and otherwise fall back to the product-level values. A matching
 * entry in defectiveProducts takes priority over all of these. Sizes and linked product blocks
 * stay raw JsonElement fields and are decoded only when they are read.
 */
package com.tallebex.mimevan.android.api.data.product

import json.GsonHolder
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.annotations.SerializedName
import com.tallebex.mimevan.android.api.data.UserReview
import com.tallebex.mimevan.android.api.data.product.ProductOptions.Common
import com.tallebex.mimevan.android.api.data.product.ProductOptions.Size
import java.util.Collections
import kotlin.math.round

data class Product(
    @SerializedName("id")
    override val id: Long = 0,

    @SerializedName("defective_id")
    override val defectiveId: Long = 0,

    @SerializedName("origin_tovar_color_id")
    override val originColorId: Long = 0,

    @SerializedName("origin_tovar_size_id")
    override val originSizeId: Long = 0,

    @SerializedName("vendor")
    override val vendor: String = "",

    @SerializedName("model")
    val model: String = "",

    @SerializedName("typePrefix")
    val typePrefix: String = "",

    @SerializedName("cat_name")
    override val categoryName: String = "",

    @SerializedName("article")
    val article: String = "",

    @SerializedName("url")
    val productUrl: String = "",

    @SerializedName("picture_catalog")
    val catalogPictureUrl: String = "",

    @SerializedName("defect_tovar_info")
    val defectsInfo: String = "",

    @SerializedName("sale_tovar_info")
    val promoInfo: String = "",

    @SerializedName("description")
    val description: String = "",

    @SerializedName("agegroup")
    val ageGroup: String = "",

    @SerializedName("tovar_active")
    private val active: Int = 1,

    @SerializedName("price")
    override val price: Double = 0.0,

    @SerializedName("original_price")
    override val oldPrice: Double = 0.0,

    @SerializedName("badges")
    private val badgeEntries: List<ProductBadges.BadgeEntry> = emptyList(),

    @SerializedName("picture")
    private val picture: String = "",

    @SerializedName("card_discount")
    override val discount: Double = 0.0,

    @SerializedName("params2")
    private val characteristicMaps: List<Map<String, String>> = arrayListOf(),

    @SerializedName("colors")
    val colorOptions: List<Common> = arrayListOf(),

    @SerializedName("complextovar")
    private val rawChassisOptions: List<Common> = arrayListOf(),

    @SerializedName("comments")
    val userReviews: List<UserReview> = arrayListOf(),

    @SerializedName("ratingrate")
    val rating: Float = 0.0f,

    @SerializedName("video")
    private val video: String = "",

    @SerializedName("preferred_picture_id")
    override val preferredColorId: Long = 0,

    @SerializedName("preferred_size_id")
    override val preferredSizeId: Long = 0,

    @SerializedName("sort")
    private val sort: ProductSortData = ProductSortData(0, 0, 0, 0, 0),

    @SerializedName("sizes")
    val _sizes: JsonElement = JsonObject(),

    @SerializedName("defective_tovars")
    val rawDefectiveProducts: List<DefectiveVariant> = emptyList(),

    @SerializedName("is_exclusive")
    private val exclusive: String = "0",

    @SerializedName("instructions")
    val instructions: List<ProductInstruction> = emptyList(),

    @SerializedName("kit")
    val kit: JsonElement? = null,

    @SerializedName("capsule")
    val _productCollection: JsonElement? = null,

    @SerializedName("block_whith_this_tovars_buy")
    val _relativeProducts: JsonElement? = null,

    @SerializedName("block_similar_tovars")
    val _similarProducts: JsonElement? = null,

    @SerializedName("plus_one_tovar_id")
    val plusOneProduct1Id: Long = 0,

    @SerializedName("plus_two_tovar_id")
    val plusOneProduct2Id: Long = 0,

    @SerializedName("gifts")
    val gifts: List<Gift> = emptyList()
) : IProduct, Comparable<Product> {

    // Mutable and not part of the JSON mapping, so it keeps 0 until a caller assigns it.
    override var catalogId: Int = 0

    // Builds a new ProductBadges wrapper on every read.
    override val badges: ProductBadges
        get() = ProductBadges(badgeEntries)

    // Merges all params2 maps into one with reduce, so a key in a later map overrides the same key
    // in an earlier one. For example, [{a=1},{a=2,b=3}] gives (a,2),(b,3). An empty params2 list
    // takes the else branch, because reduce throws on an empty list.
    fun getCharacteristics(): List<Pair<String, String>> {
        return if (characteristicMaps.isNotEmpty()) {
            characteristicMaps
                .reduce { obj, maps -> obj + maps }
                .map { Pair(it.key, it.value) }
                .toMutableList()
        } else {
            listOf()
        }
    }

    // Indexes into the price-sorted chassis list, so an index means a position in that sorted
    // order, not the JSON order.
    override fun getChassisByIndex(index: Int): ProductOptions.Common? {
        return chassisOptions.getOrNull(index)
    }

    fun getChassisIdByIndex(index: Int): Long {
        return getChassisByIndex(index)?.id ?: 0L
    }

    // Sorted in place by price, cheapest first
    val chassisOptions: List<Common>
        get() = rawChassisOptions.also {
            Collections.sort(it) { left: Common, right: Common ->
                when {
                    left.priceRub < right.priceRub -> -1
                    left.priceRub > right.priceRub -> 1
                    else -> 0
                }
            }
        }

    override fun getColorByIndex(index: Int): Common? {
        return colorOptions.getOrNull(index)
    }

    fun getColorIdByIndex(index: Int): Long {
        return getColorByIndex(index)?.id ?: 0L
    }

    // Keeps the colors that share at least one filter id with the selection and sorts them by
    // price, cheapest first. An empty selection returns an empty list.
    override fun getMatchColorsByFilterIds(selectedColorFilterIds: Set<Int>): List<Common> {
        return colorOptions
            .filter { color ->
                selectedColorFilterIds.any { id ->
                    color.filterColors.contains(id)
                }
            }
            .sortedBy { it.priceRub }
    }

    // Sums the "cnt" values of the first kit group; -1 if the kit JSON is malformed
    fun getKitSize(): Int {
        return if (kit == null) 0 else {
            try {
                val firstKey: String = kit.asJsonObject.keySet().first()
                val group = kit.asJsonObject[firstKey].asJsonObject
                val innerKey: String = group.keySet().first()
                val qty: Int = group[innerKey].asJsonArray.sumOf { it.asJsonObject["cnt"].asInt }
                qty
            } catch (exception: Exception){
                -1
            }
        }
    }

    // Splitting an empty picture string gives one empty entry, so the list has at least one
    // element and previewImageUrlBig is "" in that case.
    fun getPreviewImageUrls(): List<String> {
        return picture.split(',').toMutableList()
    }

    override val previewImageUrlBig: String
        get() = if (getPreviewImageUrls().isEmpty()) "" else getPreviewImageUrls()[0]

    override val previewImageUrlSmall: String
        get() = catalogPictureUrl.takeIf { it.isNotBlank() } ?: previewImageUrlBig

    // A size matched under colorId takes precedence over the color itself. When neither matches,
    // the product-level discount applies, and non-regular customers always get 0.0.
    fun getRegularCustomerDiscountPercent(isRegularCustomer: Boolean, colorId: Long, sizeId: Long): Double {
        val size = getSizeByColorIdSizeId(colorId, sizeId)
        val color: ProductOptions? = size ?: colorOptions.find { colorId == it.id }

        return if (isRegularCustomer) color?.cardDiscount ?: discount else 0.0
    }

    fun getSelectedDefectiveProduct(): Product? {
        return defectiveProducts.firstOrNull { it.defectiveId == this.defectiveId }
    }

    fun getSizeIdByIndex(colorIndex: Int, sizeIndex: Int): Long {
        return getSizeByIndex(colorIndex, sizeIndex)?.id ?: 0L
    }

    // Joins typePrefix, vendor and model with single spaces, skipping blank prefix or vendor. For
    // example, "Boots", "" and "X1" give "Boots X1". trim drops edge spaces, such as when model is
    // empty.
    override val title: String
        get() {
            val title = buildString {
                if (typePrefix.isNotBlank()) {
                    append(typePrefix)
                    append(" ")
                }
                if (vendor.isNotBlank()) {
                    append(vendor)
                    append(" ")
                }
                append(model)
            }

            return title.trim()
        }

    fun getTitleShort(): String {
        return if (typePrefix.isNotBlank())
            "$typePrefix $model"
        else
            model
    }

    // Drops empty pieces, so an empty video string or a trailing comma adds no URL.
    fun getVideoUrls(): List<String> {
        return video.split(",").filter { it.isNotEmpty() }
    }

    fun areCharacteristicsExist(): Boolean {
        return getCharacteristics().isNotEmpty()
    }

    fun getActiveColorOptions(): List<Common> {
        return colorOptions.filter { it.isActive }
    }

    // When the color id is found, only that color's cardDiscount counts, even if it is 0. The
    // product discount is used only when no color matches.
    override fun hasCardDiscount(colorId: Long): Boolean {
        val color: Common? = colorOptions.find { it.id == colorId }
        return color?.cardDiscount?.let { it > 0 } ?: (this.discount > 0.0)
    }

    fun isCutPriceReasonExists(): Boolean {
        return defectsInfo.isNotEmpty()
    }

    fun isDescriptionExists(): Boolean {
        return description.isNotEmpty()
    }

    // The flag arrives as a string, and only the exact value "1" counts as exclusive.
    fun isExclusive(): Boolean {
        return exclusive == "1"
    }

    fun isKitExist(): Boolean {
        return kit != null && kit.isJsonObject
    }

    fun isPromoExists(): Boolean {
        return promoInfo.isNotEmpty()
    }

    fun isVideoExists(): Boolean {
        return !getVideoUrls().isNullOrEmpty()
    }

    // For priceRub 1000 and cardDiscount 15, the result is round(1000 × 0.85) = 850. Non-regular
    // customers get the price truncated to an Int.
    fun modifyColorPriceForRegularCustomer(isRegularCustomer: Boolean, color: ProductOptions): Int {
        return if (isRegularCustomer) {
            Math.round(color.priceRub * ((100f - color.cardDiscount) / 100f)).toInt()
        } else {
            color.priceRub.toInt()
        }
    }

    // Ordering depends only on the sort block from the JSON, not on id or price.
    override fun compareTo(other: Product): Int {
        return sort.compareTo(other.sort)
    }

    override fun toString(): String {
        return "${this.id} (${this.defectiveId}) ${this.title}"
    }

    val hasColors: Boolean
        get() = colorOptions.isNotEmpty()

    // Starts empty and nothing in this class adds to it. The pricing methods match its entries
    // against this product's defectiveId.
    val defectiveProducts: MutableList<Product> = ArrayList()
    // Decoded once on first access. A JSON null, array or primitive gives null instead of a failed
    // parse. The two blocks below work the same way.
    val productCollection: SimilarProductsBlock? by lazy {
        if (_productCollection is JsonObject) {
            GsonHolder.gson().fromJson(
                _productCollection,
                SimilarProductsBlock::class.java
            )
        } else {
            null
        }
    }
    val relativeProducts: SimilarProductsBlock? by lazy {
        if (_relativeProducts is JsonObject) {
            GsonHolder.gson().fromJson(
                _relativeProducts,
                SimilarProductsBlock::class.java
            )
        } else {
            null
        }
    }
    val similarProducts: SimilarProductsBlock? by lazy {
        if (_similarProducts is JsonObject) {
            GsonHolder.gson().fromJson(
                _similarProducts,
                SimilarProductsBlock::class.java
            )
        } else {
            null
        }
    }

    val hasChassises: Boolean
        get() = chassisOptions.isNotEmpty()

    val hasSizes: Boolean
        get() = getParsedSizes().isNotEmpty()

    // Color id -> (size id -> size)
    private fun getParsedSizes(): Map<Long, Map<Long, ProductOptions.Size>> {
        val result = mutableMapOf<Long, MutableMap<Long, ProductOptions.Size>>()
        if (_sizes.isJsonObject) {
            _sizes.asJsonObject.entrySet().forEach { entry ->
                val map = result.getOrPut(entry.key.toLong()) { mutableMapOf() }
                entry.value.asJsonObject.entrySet().forEach { sizeEntry ->
                    val sizeData = GsonHolder.gson().fromJson(sizeEntry.value, ProductOptions.Size::class.java)
                    map[sizeEntry.key.toLong()] = sizeData
                }
            }
        }

        return result
    }

    // The current price comes from the defective variant when one matches, while the old price
    // always comes from the option or the product. For price 750 against old 1000, the ratio is
    // 0.75 and the result is 25.0.
    fun getDiscountPercent(isRegularCustomer: Boolean, colorId: Long, sizeId: Long): Double {
        val defectiveVariant = defectiveProducts.find { it.defectiveId == defectiveId }
        val size = getSizeByColorIdSizeId(colorId, sizeId)

        val color: ProductOptions? = size ?: colorOptions.find { colorId == it.id }

        var actualPrice = if (defectiveVariant != null) {
            defectiveVariant.price
        } else {
            color?.priceRub ?: price
        }
        val actualOldPrice = color?.oldPriceRub ?: oldPrice

        // With no markdown (price not below old price), the discount comes from the card: the
        // option's cardDiscount for a regular customer with a matched option, 0 for a non-regular
        // customer, and the product discount otherwise.
        val ratio = if (actualPrice < actualOldPrice) {
            actualPrice / if (actualOldPrice > 0) actualOldPrice else actualPrice
        } else if (isRegularCustomer && color != null) {
            (100.0 - color.cardDiscount) / 100.0
        } else if (!isRegularCustomer) {
            1.0 - 0 / 100.0
        } else {
            (100.0 - discount) / 100.0
        }

        // The ratio is rounded to whole percent before subtracting, so the result is always a
        // whole number.
        return 100.0 - round(ratio * 100.0)
    }

    override fun getPrice(
        isRegularUser: Boolean,
        colorId: Long,
        sizeId: Long,
        chassisId: Long
    ): Double {
        val defectiveVariant = defectiveProducts.find { it.defectiveId == this.defectiveId }
        val size = getSizeByColorIdSizeId(colorId, sizeId)
        val color: ProductOptions? = size ?: colorOptions.find { colorId == it.id }
        val chassis: Common? = chassisOptions.find { chassisId == it.id }

        // Branch order matters. A defectiveId with no matching variant in defectiveProducts still
        // skips the card discount and uses the product price. A matched option applies its own
        // cardDiscount, even when that is 0.
        val amount = when {
            defectiveVariant != null -> defectiveVariant.price
            defectiveId != 0L -> price
            isRegularUser -> {
                val colorPrice = color?.priceRub ?: price
                colorPrice * ((100.0 - (color?.cardDiscount ?: discount)) / 100.0)
            }
            else -> color?.priceRub ?: price
        }

        // Only the base amount is rounded, and the chassis price is added as is. For example,
        // option price 2000 with 10% card discount gives 1800, plus chassis 500, for 2300.
        return Math.round(amount) + (chassis?.priceRub ?: 0.0)
    }

    override fun getOldPrice(colorId: Long, sizeId: Long, chassisId: Long): Double {
        val defectiveVariant = defectiveProducts.find { it.defectiveId == defectiveId }
        val size = getSizeByColorIdSizeId(colorId, sizeId)
        val color: ProductOptions? = size ?: colorOptions.find { colorId == it.id }
        val chassis: Common? = chassisOptions.find { chassisId == it.id }

        val amount = when {
            defectiveVariant != null -> defectiveVariant.oldPrice
            defectiveId != 0L -> oldPrice
            // When the option has a card discount, its list price becomes the old price, so it can
            // be shown next to the discounted result of getPrice.
            color != null -> if (color.cardDiscount > 0) color.priceRub else color.oldPriceRub
            else -> oldPrice
        }

        return amount + (chassis?.priceRub ?: 0.0)
    }

    // Returns null when the color has no sizes or none has the id. Callers then fall back to the
    // color.
    fun getSizeByColorIdSizeId(colorId: Long, sizeId: Long): ProductOptions.Size? {
        return getSizesForColorId(colorId).find { it.id == sizeId }
    }

    fun getSizesForColorId(colorId: Long): List<Size> {
        return getParsedSizes()[colorId]?.values?.toList() ?: emptyList()
    }

    fun getSizesForColorIndex(colorIndex: Int): List<Size> {
        // Guards the index so that an out-of-range color index yields no sizes instead of
        // throwing.
        return if (colorIndex in 0..<colorOptions.size) {
            getSizesForColorId(colorOptions[colorIndex].id)
        } else {
            emptyList()
        }
    }

    // Returns null when either index is out of range. The size index follows the key order in the
    // sizes JSON.
    override fun getSizeByIndex(colorIndex: Int, sizeIndex: Int): ProductOptions.Size? {
        val color = getColorByIndex(colorIndex)
        return color?.let {
            getParsedSizes()[it.id]?.values?.toList()?.getOrNull(sizeIndex)
        }
    }

    companion object {
        /**
         * Every field takes its constructor default, which gives an empty placeholder product.
         */
        fun createNull(): Product {
            return Product()
        }
    }
}
