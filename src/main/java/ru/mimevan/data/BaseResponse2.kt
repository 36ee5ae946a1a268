package ru.mimevan.data

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

import ru.mimevan.util.ServErrorList

@JsonClass(generateAdapter = true)
open class BaseResponse2 {
    /**
     * The default comes from emptyList() and is kept when the key is absent.
     */
    @Json(name = "errors")
    var errors = ServErrorList(emptyList())
}
