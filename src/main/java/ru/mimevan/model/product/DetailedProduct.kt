/*
 * Holds a detailed product card read from JSON by a generated Moshi adapter, and builds a display
 * title for one of its color and size variants. Most fields have defaults, so a missing key falls
 * back to an empty or zero value, and @Json maps the wire names. Qualifier annotations from the
 * util package change how some fields are read. The nested UserReview keeps one review, parses its
 * date on first access and counts votes locally. getFullTitle resolves a color and size ID, then
 * appends their bracketed names to the base title.
 */
package ru.mimevan.model.product

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import java.util.Date
import ru.mimevan.data.ProductKitItem
import ru.mimevan.util.FallbackToJsonObject
import ru.mimevan.util.IntToBool
import ru.mimevan.util.StringToBool
import ru.mimevan.util.parseRawUserReviewDateString

/**
 * Non-null fields with no default, such as id, price, original_price and the two preferred IDs,
 * are required, so Moshi fails the whole parse with a JsonDataException if one of them is absent.
 */
@JsonClass(generateAdapter = true)
data class DetailedProduct(
    val id: Long,
    @Json(name = "brand_id") val brandId: String = "42",
    val colors: List<ProductColor> = listOf(),
    @FallbackToJsonObject val sizes: Map<Long, Map<Long, ProductSize>> = mapOf(),
    val price: Float,
    val original_price: Float,
    val preferred_picture_id: Long,
    val preferred_size_id: Long,
    val defective_id: Long = 0,
    @Json(name = "defective_tovars") val defectiveProducts: List<ProductDefectiveVariant> = listOf(),
    val chassisOptions: List<ProductChassis> = listOf(),
    val typePrefix: String = "",
    val agegroup: String = "",
    val badges: List<BadgeEntry> = listOf(),
    @Json(name = "banner_block") val banners: List<BannerEntry> = listOf(),
    val gifts: List<Gift> = listOf(),
    val article: String = "",
    @StringToBool val available: Boolean = true,
    val badgeimage: String = "",
    @Json(name = "plus_one_tovar_id") val plusOneProduct1Id: Long = 0,
    @Json(name = "plus_two_tovar_id") val plusOneProduct2Id: Long = 0,
    @Json(name = "capsule") @FallbackToJsonObject val productCollection: SimilarProductsBlock = SimilarProductsBlock(),
    @Json(name = "block_similar_tovars") @FallbackToJsonObject val similarProducts: SimilarProductsBlock = SimilarProductsBlock(),
    @Json(name = "block_whith_this_tovars_buy") @FallbackToJsonObject val relativeProducts: SimilarProductsBlock = SimilarProductsBlock(),
    @IntToBool val is_exclusive: Boolean = false,
    val card_discount: Float = 0f,
    val cat_name: String = "",
    val categoryId: String = "",
    val country_of_origin: String = "",
    val currencyId: String = "",
    val params2: List<Map<String, String>> = mutableListOf(),
    @Json(name = "comments") val userReviews: List<UserReview> = listOf(),
    @Json(name = "ratingrate") val rating: Float = 0f,
    @Json(name = "sale_tovar_info") val promoInfo: String = "",
    @Json(name = "defect_tovar_info") val defectsInfo: String = "",
    val description: String = "",
    val group_id: String = "",
    val instructions: List<ProductInstruction> = listOf(),
    val model: String = "",
    val `new`: String = "",
    val offer_id: String = "",
    val origin_tovar_color_id: Long = 0,
    val origin_tovar_size_id: Long = 0,
    val params: Map<String, String> = mapOf(),
    val picture: String = "",
    val picture_catalog: String = "",
    val picture_catalog_medium: String = "",
    val ratingvalues: String = "",
    val url: String = "",
    val vendor: String = "",
    @Json(name = "video") val _splitVideoUrls: String = "",
    @Json(name = "msk_piter_del_dates") val mskPiterKazDeliveryDates: Any?,
    @Json(name = "msk_piter_kazan_pickup_dates") val mskPiterKazPickupDates: Any?,
    @Json(name = "bonus_points") val bonusPoints: Int = 0,
    @FallbackToJsonObject val kit: Map<Long, Map<Long, List<ProductKitItem>>> = mapOf(),
) {

    // The vote fields are var so that vote can update a review in place after parsing, without
    // copying it.
    @JsonClass(generateAdapter = true)
    data class UserReview (
        val id: Int,
        @Json(name = "parent_id") val parent_id: Int,
        val avatar: String,
        val comment: String,
        @Json(name = "current_user_vote") var myVoteValue: Int,
        @Json(name = "date") val _dateStr: String,
        val image: String,
        val negative: String,
        val positive: String,
        val username: String,
        @Json(name = "voting_diff") val helpfulness: Int,
        @Json(name = "voting_plus") var likes: Int,
        @Json(name = "voting_minus") var dislikes: Int,

        ) {
        // parsed date is cached after the first access
        @Transient
        private var _date: Date? = null

        /**
         * The raw string is parsed only on the first read, and the result is reused after that; if
         * parsing throws, nothing is cached and the next read tries again.
         */
        val date: Date
            get() {
                if (_date == null) {
                    _date = parseRawUserReviewDateString(_dateStr)
                }
                return _date!!
            }

        /**
         * A positive value adds one to likes, a negative value adds one to dislikes, and zero only
         * stores the value. The earlier myVoteValue is not used when the new vote is recorded.
         */
        fun vote(value: Int) {
            myVoteValue = value
            when {
                value > 0 -> likes++
                value < 0 -> dislikes++
            }
        }
    }

    // An argument of 0 means the variant is unspecified and takes the preferred ID. For example,
    // colorId 0, sizeId 5, preferred_picture_id 3 and defective_id 0 resolve to color 3 and size
    // 5.
    fun getFullTitle(colorId: Long, sizeId: Long): String {
        var titleColorId = colorId
        var titleSizeId = sizeId

        if (titleColorId == 0L) {
            titleColorId = preferred_picture_id
        }
        if (titleSizeId == 0L) {
            titleSizeId = preferred_size_id
        }
        // For a defective item, the original product's IDs replace the result, even when the
        // caller passed explicit nonzero IDs.
        if (defective_id != 0L) {
            titleColorId = origin_tovar_color_id
            titleSizeId = origin_tovar_size_id
        }

        val suffix = StringBuilder (getTitle())
        // IDs of 0 or below add no bracket, and a color ID that is not in colors is skipped
        // without an error.
        if (titleColorId > 0) {
            val color = colors.find { it.id == titleColorId }
            if (color != null) {
                suffix.append("[${color.name}]")
            }
        }
        if (titleSizeId > 0) {
            // The size is looked up under the resolved color, so if there is no match for that
            // pair, the size bracket is left out.
            getSizeByColorIdSizeId(titleColorId, titleSizeId)?.let {
                suffix.append("[${it.name}]")
            }
        }
        return suffix.toString()
    }
}
