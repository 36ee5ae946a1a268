/*
 * Sets an error unless the text has at least minLength characters. With minLength 6, "abcdef"
 * passes and "abc" fails. It returns whether no error is set.
 */
package app.validation

import android.content.Context
import android.widget.EditText

abstract class MinLengthValidator(
    private val minLength: Int,
    private val emptyMsg: CharSequence
): BaseFieldValidator() {

    constructor(context: Context, minLength: Int, error: Int) : this(
            minLength, context.getString(error)
    )

    override fun validate(editText: EditText): Boolean {
        editText.error = if (editText.text.length >= minLength) null else emptyMsg
        return editText.error == null
    }
}
