/*
 * Moshi qualifier selecting StringAsBoolAdapter for string-encoded booleans.
 */
package ru.mimevan.util

import com.squareup.moshi.JsonQualifier

@Retention(AnnotationRetention.RUNTIME)
@JsonQualifier
annotation class StringToBool
