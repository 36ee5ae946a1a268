/*
 * Accepts a field only when its length is one of the allowed counts. For example, [10, 12] passes
 * 10 or 12 characters but rejects 11. The single-count constructor wraps its value in a list, and
 * the error text comes from a string resource.
 */
package app.validation

import android.content.Context
import android.widget.EditText

abstract class LengthInListValidator(
    private val charNums: List<Int>,
    private val emptyMsg: CharSequence
): BaseFieldValidator() {

    constructor(context: Context, numerals: Int, error: Int) : this(
        context, listOf(numerals), error
        )

    constructor(context: Context, charNums: List<Int>, error: Int) : this(
            charNums, context.getString(error)
    )

    override fun validate(editText: EditText): Boolean {
        editText.error = if (editText.text.length in charNums) null else emptyMsg
        return editText.error == null
    }
}
