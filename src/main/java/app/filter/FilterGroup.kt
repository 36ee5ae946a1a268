/*
 * Models filter controls as one sealed type: multi-select match groups, numeric range pickers and
 * single-choice radio groups. Each item reports whether it is active, turns a base key into its
 * request key, and serializes its selection to JSON. Match and radio groups return null from
 * toJson when no value qualifies, so callers can leave them out. Items hold only vals, and a check
 * or range change is handed to the stored callbacks rather than applied to the item.
 */
package app.filter

import androidx.compose.ui.text.AnnotatedString as AnnotatedText
import androidx.compose.ui.text.SpanStyle as TextStyle
import kotlin.math.roundToLong
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonPrimitive
import theme.AppColors
import ui.compose.RangeSeekerModel

sealed interface FilterItem {
    val order: Int
    /**
     * Match and radio groups return the key unchanged; only the range picker adds a prefix.
     */
    fun keyBuilder(key: String): String
    fun toJson(): JsonElement?
    val isActive: Boolean
    val key: String

    data class MatchGroup(
        val title: AnnotatedText,
        val values: List<MatchValue>,
        val onValueCheck: (MatchValue) -> Unit,
        val isPinned: Boolean = false,
        override val order: Int = 0,
        override val key: String,
    ) : FilterItem {

        /**
         * Counts checked values even when they are inactive, while toJson also requires isActive,
         * so a group can be active yet serialize to null.
         */
        override val isActive: Boolean
            get() = values.any { it.isChecked }

        override fun keyBuilder(key: String): String {
            return key
        }

        override fun toJson(): JsonElement? {
            // For example, "a" checked and active plus "b" checked but inactive gives ["a"]; none
            // qualifying falls through to null.
            val active = values.filter { it.isChecked && it.isActive }
            if (active.isNotEmpty()) {
                return JsonArray(active.map { value -> JsonPrimitive(value.id) })
            }
            return null
        }

        data class MatchValue(
            override val title: AnnotatedText,
            val id: String,
            override val isActive: Boolean,
            override val isChecked: Boolean,
            val count: Int
        ) : FilterValue

        /**
         * joinToString reads each title's plain text, so the titles' own spans are dropped and the
         * joined text gets the secondary colour; no checked values gives an empty string.
         */
        fun buildSummaryTitle() = values.filter { it.isChecked }.joinToString(", ") { it.title }
            .let { AnnotatedText(it, TextStyle(AppColors.Text.secondary)) }
    }

    data class RangePicker(
        val minText: String = "",
        val maxText: String = "",
        val rangeSeekerModel: RangeSeekerModel,
        val onSelectionChange: (min: Double, max: Double) -> Unit,
        val onFinished: () -> Unit,
        val isPinned: Boolean = false,
        override val order: Int = 0,
        override val key: String,
    ) : FilterItem {

        /**
         * A selection counts when a bound has moved inward from the absolute limits, such as max
         * from 100 to 80 with absoluteMax 100.
         */
        override val isActive: Boolean
            get() = (rangeSeekerModel.max < rangeSeekerModel.absoluteMax) ||
                    (rangeSeekerModel.min > rangeSeekerModel.absoluteMin)

        // Range keys are marked with a "><" prefix
        override fun keyBuilder(key: String): String {
            return "><$key"
        }

        /**
         * Array order is max then min, each rounded to whole units; swapping the two
         * entries changes what the receiver reads as the bounds. Unlike the other groups this
         * never returns null, even when hasSelection is false.
         */
        override fun toJson(): JsonElement {
            // roundToLong rounds half up, so 79.5 becomes 80, and it throws
            // IllegalArgumentException when a bound is NaN.
            return JsonArray(
                listOf(
                    JsonPrimitive(rangeSeekerModel.max.roundToLong()),
                    JsonPrimitive(rangeSeekerModel.min.roundToLong()),
                )
            )
        }
    }

    data class RadioGroup(
        val title: AnnotatedText,
        val values: List<RadioValue>,
        val onValueCheck: (RadioValue) -> Unit,
        val isPinned: Boolean = false,
        override val order: Int = 0,
        override val key: String,
    ) : FilterItem {

        override val isActive: Boolean
            get() = values.any { it.isChecked }

        override fun keyBuilder(key: String): String {
            return key
        }

        override fun toJson(): JsonElement? {
            // Only the first checked and active value in list order is sent, as a bare primitive
            // rather than an array.
            val active = values.firstOrNull { it.isActive && it.isChecked }
            if (active != null) {
                return JsonPrimitive(active.id)
            }
            return null
        }

        data class RadioValue(
            override val title: AnnotatedText,
            val id: String,
            override val isActive: Boolean,
            override val isChecked: Boolean,
            val count: Int,
            val tag: Any? = null,
        ) : FilterValue

        /**
         * Same rule as the match group: plain text of checked titles, joined with ", " and
         * restyled.
         */
        fun buildSummaryTitle() = values.filter { it.isChecked }.joinToString(", ") { it.title }
            .let { AnnotatedText(it, TextStyle(AppColors.Text.secondary)) }
    }
}
