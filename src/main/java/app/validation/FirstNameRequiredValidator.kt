/*
 * Rejects empty text with the empty_first_name message, through NotEmptyValidator.
 */
package app.validation

import android.content.Context

import com.tallebex.mimevan.android.R

class FirstNameRequiredValidator(context: Context) : NotEmptyValidator(context, R.string.empty_first_name)
