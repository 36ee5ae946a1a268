/*
 * A required number field whose text goes to the JSON under "feed_order_number"; an empty entry
 * fails validation with the message asking for the order number.
 */
package ru.mimevan.ui.feedback.view

import android.content.Context
import android.text.InputType
import app.validation.NotEmptyValidator
import com.tallebex.mimevan.android.R

/** The number of the order the form is about; it must be given. */
class FieldOrderNumber(context: Context) : FieldEditText(context) {
    init {
        fieldName = "feed_order_number"
        setTitle(context.getString(R.string.feedback_order_number))
        editText.inputType = InputType.TYPE_CLASS_NUMBER
        validator = object : NotEmptyValidator(context, R.string.please_specify_your_order_number) {}
    }
}
