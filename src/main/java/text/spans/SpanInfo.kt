/*
 * Describes one span: a mutable range, an optional source tag and span objects, and flags.
 */
package text.spans

import android.text.ParcelableSpan
import android.text.Spannable
import android.text.style.CharacterStyle
import markup.SpanTag

class SpanInfo(
    var start: Int = 0,
    var end: Int = 0,
    val text: String? = null,
    val owner: SpanTag? = null,
    val parcelableSpan: ParcelableSpan? = null,
    val characterStyle: CharacterStyle? = null,
    val flags: Int = Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
)
