/*
 * Models a paged response read through kotlinx.serialization, pairing a success flag and an
 * optional generic payload with a Meta that holds the Page counters.
 */
package ru.mimevan.data

import kotlinx.serialization.SerialName

// Обертка постраничного ответа: признак успеха, мета с пагинацией и необязательные данные
@kotlinx.serialization.Serializable
data class PaginatedData<T>(
    val success: Boolean,
    val meta: Meta,
    val data: T? = null
) {

    @kotlinx.serialization.Serializable
    data class Meta(
        val pagination: Page,
        val title: String? = null
    )

    @kotlinx.serialization.Serializable
    data class Page(
        @SerialName("current_page") val currentPage: Int,
        @SerialName("total_pages") val totalPages: Int,
        @SerialName("per_page") val perPage: Int,
        @SerialName("count") val count: Int,
        @SerialName("total_count") val totalCount: Int
    ) {
        /**
         * True once currentPage reaches or passes totalPages: page 3 of 3 gives true, and with
         * totalPages 0 any page from 0 up does too.
         */
        fun isLastPage(): Boolean = currentPage >= totalPages
    }
}
