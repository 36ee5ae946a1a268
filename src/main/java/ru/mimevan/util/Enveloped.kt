/*
 * Runtime Moshi qualifier marking values that EnvelopedFactory unwraps from a one-name object.
 */
package ru.mimevan.util

import com.squareup.moshi.JsonQualifier

@Retention(AnnotationRetention.RUNTIME)
@JsonQualifier
@Target(AnnotationTarget.CLASS, AnnotationTarget.FUNCTION)
annotation class Enveloped
