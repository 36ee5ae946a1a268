package ji

import android.content.Context
import app.validation.NotEmptyValidator
import com.tallebex.mimevan.android.R

/** The full name of a form: it must be given. */
class FioSuggestions(context: Context) : NotEmptyValidator(context, R.string.validation_error_author_not_set)

/** The address of a form: it must be given. */
class AddressSuggestions(context: Context) : NotEmptyValidator(context, R.string.required_field)

/** The text of a note: it must be given. */
class ContextSuggestions(context: Context) : NotEmptyValidator(context, R.string.validation_error_app_note_not_set)
