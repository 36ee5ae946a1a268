/*
 * Pairs the text being built with the SpanInfo list tracked for it.
 */
package text.spans

import android.text.SpannableStringBuilder
import java.util.LinkedList

class SpannedTextState(
    val spannableStringBuilder: SpannableStringBuilder,
    val styleContainers: LinkedList<SpanInfo>,
)
