package app.filter

import avatar.Avatar
import format.RangeFormat
import json.JsonUtils
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import text.AnnotatedText
import text.TextStyle
import text.toAnnotatedText
import ui.RangeSeekerModel

/**
 * Groups share a key; keyBuilder may decorate it per kind, as RangePicker does.
 */
sealed interface FilterGroup {
    val order: Int
    fun keyBuilder(key: String): String
    fun toJson(): JsonElement?
    val hasSelection: Boolean
    val key: String

    data class MatchGroup(
        val title: AnnotatedText,
        val values: List<Value>,
        val onValueCheck: (Value) -> Unit,
        val isPinned: Boolean = false,
        override val order: Int = 0,
        private val originalKey: String,
    ) : FilterGroup {

        override val hasSelection: Boolean
            get() = values.any { it.checked }

        override val key: String
            get() = originalKey

        override fun keyBuilder(key: String): String {
            return key
        }

        override fun toJson(): JsonElement? {
            // Only values both checked and active are serialized; checked but inactive values
            // still count for hasSelection and appear in the summary title.
            val active = values.filter { it.checked && it.active }
            if (active.isNotEmpty()) {
                return JsonArray(active.map { value -> JsonUtils.jsonString(value.value) })
            }
            // Null means no filter for this group, including when every checked value is inactive.
            return null
        }

        data class Value(
            override val title: AnnotatedText,
            val value: String,
            override val active: Boolean,
            override val checked: Boolean,
            val count: Int
        ) : FilterValue

        /**
         * Includes checked values regardless of active, joined as "A, B".
         */
        fun buildSummaryTitle() = values.filter { it.checked }.joinToString(", ") { it.title }
            .toAnnotatedText(TextStyle(Avatar.textColor()))
    }

    data class RangePicker(
        val minText: String = "",
        val maxText: String = "",
        val rangeSeekerModel: RangeSeekerModel,
        val onSelectionChange: (min: Float, max: Float) -> Unit,
        val onSelectionFinished: () -> Unit,
        val isPinned: Boolean = false,
        override val order: Int = 0,
        private val originalKey: String,
    ) : FilterGroup {

        /**
         * A selection counts only when a bound lies outside the absolute limits: max above
         * absoluteMax or min below absoluteMin. Moving a bound inward, such as max from 100 to 80
         * with absoluteMax 100, is not reported.
         */
        override val hasSelection: Boolean
            get() = (rangeSeekerModel.max > rangeSeekerModel.absoluteMax) ||
                    (rangeSeekerModel.min < rangeSeekerModel.absoluteMin)

        override val key: String
            get() = originalKey

        // Range keys are marked with a "><" prefix
        override fun keyBuilder(key: String): String {
            return "><$key"
        }

        /**
         * Array order is max then min, each passed through RangeFormat.format; swapping the two
         * entries changes what the receiver reads as the bounds. Unlike the other groups this
         * never returns null, even when hasSelection is false.
         */
        override fun toJson(): JsonElement {
            return JsonArray(
                listOf(
                    JsonUtils.jsonNumber(RangeFormat.format(rangeSeekerModel.max)),
                    JsonUtils.jsonNumber(RangeFormat.format(rangeSeekerModel.min)),
                )
            )
        }
    }

    data class RadioGroup(
        val title: AnnotatedText,
        val values: List<Value>,
        val onValueCheck: (Value) -> Unit,
        val isPinned: Boolean = false,
        override val order: Int = 0,
        private val originalKey: String,
    ) : FilterGroup {

        override val hasSelection: Boolean
            get() = values.any { it.checked }

        override val key: String
            get() = originalKey

        override fun keyBuilder(key: String): String {
            return key
        }

        override fun toJson(): JsonElement? {
            // Emits a single string, not an array; if several values are checked and active, only
            // the first in list order is used.
            val active = values.firstOrNull { it.active && it.checked }
            if (active != null) {
                return JsonUtils.jsonString(active.value)
            }
            return null
        }

        data class Value(
            override val title: AnnotatedText,
            val value: String,
            override val active: Boolean,
            override val checked: Boolean,
            val count: Int,
            val userTag: Any? = null,
        ) : FilterValue

        fun buildSummaryTitle() = values.filter { it.checked }.joinToString(", ") { it.title }
            .toAnnotatedText(TextStyle(Avatar.textColor()))
    }
}
