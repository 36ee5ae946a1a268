/*
 * Serializable pair of a numeric id and a display name.
 */
package ru.mimevan.data.homePage

import kotlinx.serialization.Serializable

@Serializable
public data class CategoryShort(
	val id : Int,
	val name: String
)
