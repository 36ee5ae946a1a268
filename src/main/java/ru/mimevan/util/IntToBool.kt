/*
 * Runtime Moshi qualifier for Booleans carried as "1" or "0" strings.
 */
package ru.mimevan.util

import com.squareup.moshi.JsonQualifier

@Retention(AnnotationRetention.RUNTIME)
@JsonQualifier
annotation class IntToBool
