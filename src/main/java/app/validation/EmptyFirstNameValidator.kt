/*
 * Fails empty input with the empty_first_name message, through MandatoryValidator.
 */
package app.validation

import android.content.Context

import com.tallebex.mimevan.android.R

class EmptyFirstNameValidator(context: Context) : MandatoryValidator(context, R.string.empty_first_name)
