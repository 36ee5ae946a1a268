/*
 * Latest app version numbers for each platform, stored as integers.
 */
package ru.mimevan.data

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class LastVersionInfo(
    val ios_version: Int,
    val android_version: Int
)
