package ru.mimevan.domain.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Товар каталога из нового API (списки, карточка, доп. блоки). colorId и sizeId — выбранный
 * вариант, 0 — без варианта; chassisId и defectiveId — null, если не заданы.
 */
@Serializable
data class Product(
    val id: Long,
    @SerialName("color_id") val colorId: Long = 0,
    @SerialName("size_id") val sizeId: Long = 0,
    @SerialName("chassis_id") val chassisId: Long? = null,
    @SerialName("defective_id") val defectiveId: Long? = null,
    val title: String = "",
    val description: String = "",
    val price: Price,
    val rating: Float = 0f,
    @SerialName("reviews_count") val reviewsCount: Int = 0,
    @SerialName("bonus_points") val commonBonusPoints: Int = 0,
    @SerialName("bonus_points_regular") val regularBonusPoints: Int = 0,
    val badges: List<ProductBadge> = emptyList(),
    val colors: List<Color> = emptyList(),
    /** Остаток; null — неизвестен. */
    val quantity: Long? = null,
    val promocode: String? = null,
    /** Картинки и видео товара; первая картинка — превью в списках. */
    val medias: Medias = Medias(),
) {
    /** Бонусные баллы за покупку: у постоянного покупателя — свои. */
    fun bonusPoints(isRegularUser: Boolean): Int =
        if (isRegularUser) regularBonusPoints else commonBonusPoints

    /**
     * actual — цена сейчас, old — цена без скидки, discount — скидка в процентах (0 — нет).
     */
    @Serializable
    data class Price(
        val actual: Double,
        val old: Double = 0.0,
        val discount: Int = 0,
    )

    /** Цвет варианта товара в виде hex-строки. */
    @Serializable
    data class Color(val color: String)
}
