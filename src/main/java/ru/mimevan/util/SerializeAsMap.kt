/*
 * Moshi qualifier for a map field whose values decode as valueType.
 */
package ru.mimevan.util

import com.squareup.moshi.JsonQualifier
import kotlin.reflect.KClass

@Retention(AnnotationRetention.RUNTIME)
@JsonQualifier
annotation class SerializeAsMap(val valueType: KClass<out Any>)
