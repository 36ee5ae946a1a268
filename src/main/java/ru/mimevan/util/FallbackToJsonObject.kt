/*
 * Runtime Moshi qualifier that selects FallbackFactory's empty-object fallback for non-object
 * JSON.
 */
package ru.mimevan.util

import com.squareup.moshi.JsonQualifier

@Retention(AnnotationRetention.RUNTIME)
@JsonQualifier
annotation class FallbackToJsonObject
