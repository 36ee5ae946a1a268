/*
 * Holds one goods line of an order-history entry and maps short JSON keys to fields; every
 * constructor parameter has a default, so a missing key leaves zero or null.
 */
package ru.mimevan.data.orderhistory

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class OrderHistoryEntryGoodsItem(
        @Json(name = "tovar_id") val mGoodsId: Long = 0,
        @Json(name = "img") var mPreviewUrl: String? = null,
        @Json(name = "name") val mGoodsTitle: String? = null,
        @Json(name = "sum") val mPriceRub: Float = 0f,
        @Json(name = "color") val mColorOptionName: String? = null,
        @Json(name = "size") val mSizeOptionName: String? = null,
        @Json(name = "count") val mCount: Int = 0,
        @Json(name = "defective_id") val defectiveId: Long = 0
) {
    /**
     * Declared outside the constructor and marked transient, so the adapter never reads or writes
     * it; it stays 0 until set after parsing.
     */
    @Transient var transactionId = 0
}
