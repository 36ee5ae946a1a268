/*
 * Serializable street suggestion carrying city and region codes, the street name, a hint and its
 * display text.
 */
package ru.mimevan.model

import kotlinx.serialization.Serializable

@Serializable
data class SuggestedStreet(val city: String, val city_code: String,
                           val reg_code: String, val street: String,
                           val hint: String, val display_text: String)
