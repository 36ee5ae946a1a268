/*
 * Factory that wraps a name in a NamedQualifier, exposed to Java as TypeTokens.
 */
@file:JvmName("TypeTokens")

package app.model

fun create(name: String): NamedQualifier = NamedQualifier(name)
