/*
 * Holds a numeric product id, a rating, a parent id, three comment texts and a photo object, each
 * mapped by @Json to a snake_case JSON key.
 */
package ru.mimevan.data

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class RateNCommentReq (
    @Json(name = "tovar_id") val productId: Long,
    @Json(name = "rating_value") val rate: Int,
    @Json(name = "parent_id") val parentId: Int,
    @Json(name = "comment_text") val comment: String,
    @Json(name = "comment_text_positive") val pros:String,
    @Json(name = "comment_text_negative") val cons:String,
    @Json(name = "photo") val photo:P,
){
    /**
     * ext takes "jpg" when the extension key is absent on read.
     */
    @JsonClass(generateAdapter = true)
    data class P(
        @Json(name = "data")
        val data:String,
        @Json(name = "extension")
        val ext: String = "jpg"
    )
}
