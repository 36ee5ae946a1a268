package ru.mimevan.data.balancehistory

import app.core.AkColorSerializer
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import ru.mimevan.core.AkColor

/**
 * Field names on the wire are snake_case via SerialName, and both label colors are decoded through
 * AkColorSerializer.
 */
@Serializable
data class BalanceHistoryListItem(
    val id: Int,
    val date: String,
    val type: Type,
    val amount: Int,
    val description: String,
    @SerialName("amount_label_color") @Serializable(with = AkColorSerializer::class) val amountLabelColor: AkColor,
    @SerialName("amount_label_font_is_bold") val amountLabelFontIsBold: Boolean,
    @SerialName("description_label_color") @Serializable(with = AkColorSerializer::class) val descriptionLabelColor: AkColor,
    @SerialName("description_label_font_is_bold") val descriptionLabelFontIsBold: Boolean
) {
    @Serializable
    enum class Type {
        /**
         * The JSON values are lowercase "add" and "subtract"; no other string maps to a Type.
         */
        @SerialName("add") Add,
        @SerialName("subtract") Subtract
    }
}
