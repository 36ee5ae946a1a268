/*
 * A required text field whose entry goes to the JSON under "feed_products"; an empty entry fails
 * with the wrong-product message.
 */
package ru.mimevan.ui.feedback.view

import android.content.Context
import app.validation.NotEmptyValidator
import com.tallebex.mimevan.android.R

/** The products of the order the form is about; they must be named. */
class FieldProducts(context: Context) : FieldEditText(context) {
    init {
        fieldName = "feed_products"
        setTitle(context.getString(R.string.feedback_product))
        validator = object : NotEmptyValidator(context, R.string.validation_wrong_product) {}
    }
}
