package ru.mimevan.data.homePage

import kotlinx.serialization.Serializable

/**
 * A story of the home page as the server sends it: its id, title and icon, and its slides in
 * showing order.
 */
@Serializable
data class StoryRaw(
    val id: String,
    val name: String,
    val image: String,
    val slides: List<StorySlide>,
)
