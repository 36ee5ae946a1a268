package ru.mimevan.data

import jd.i_2

/**
 * Both versions are required ints with no default values.
 */
@i_2(generateAdapter = true)
data class LastVersionInfo(
    val ios_version: Int,
    val android_version: Int
)
