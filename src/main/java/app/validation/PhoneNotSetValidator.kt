/*
 * Fails empty input with the phone_not_set message, through MandatoryValidator.
 */
package app.validation

import android.content.Context

import com.tallebex.mimevan.android.R

class PhoneNotSetValidator(context: Context): MandatoryValidator(context, R.string.phone_not_set)
