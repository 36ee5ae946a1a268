/*
 * Runtime Moshi qualifier marking Int colors that are read from hex strings.
 */
package ru.mimevan.util

import com.squareup.moshi.JsonQualifier

@Retention(AnnotationRetention.RUNTIME)
@JsonQualifier
annotation class HexColor
