/*
 * Sets the stored message as the field's error when the text is empty and clears it otherwise. It
 * returns true only when the error is cleared.
 */
package app.validation

import android.content.Context
import android.widget.EditText

abstract class NotEmptyValidator(
    private val emptyMsg: CharSequence
) : BaseFieldValidator() {
    constructor(context: Context, error: Int) : this(
        context.getString(error)
    )

    override fun validate(editText: EditText): Boolean {
        editText.error = if (editText.text.isEmpty()) emptyMsg else null
        return editText.error == null
    }
}
