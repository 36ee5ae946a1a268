/*
 * Builds the app-notes feedback form. It installs a FormStateHolder presenter and adds name, email
 * and multi-line comment inputs through addEditText, then lets loadContacts prefill the name and
 * email. The email input is checked by EmailFieldValidator, and the comment input gets
 * ContextSuggestions.
 */
package feedback

import android.view.ViewGroup
import com.tallebex.mimevan.android.R
import feedback.submit.FormStateHolder
import ji.ContextSuggestions
import imagepicker.ImagePicker
import app.validation.EmailFieldValidator
import ru.mimevan.ui.feedback.view.FieldEditText

class AppNotesForm(cityPicker: CityPicker, imagePicker: ImagePicker, contentRoot: ViewGroup, feedTypeId: Int) :
    BaseFeedbackForm(
        cityPicker,
        imagePicker,
        contentRoot,
        contentRoot.context.getString(R.string.feedback_form_app_notes),
        feedTypeId
    ) {

    var nameField: FieldEditText
        private set
    var emailField: FieldEditText
        private set
    var commentField: FieldEditText
        private set

    init {
        val context = contentRoot.context
        setPresenter(FormStateHolder())

        nameField = addEditText(
            "123123", R.string.feedback_app_notes_label_name, false
        )
        emailField = addEditText(
            "123123",
            R.string.feedback_app_notes_label_email,
            false,
            EmailFieldValidator()
        )
        emailField.applyEmailInputType()

        commentField = addEditText(
            "123123",
            R.string.feedback_app_notes_label_comment,
            true,
            ContextSuggestions(context)
        )
        // Only contactInfo is used here. The two list arguments are ignored, and a null
        // contactInfo leaves both fields as they are.
        loadContacts { contactInfo, _, _ ->
            if (contactInfo != null) {
                // Joins last and first name with a space and trims the result, so "Lee" and "Ann"
                // give "Lee Ann", and a blank part leaves no space at either edge.
                nameField.setText((contactInfo.lastName + " " + contactInfo.firstName).trim())
                emailField.setText(contactInfo.email)
            }
        }
    }

}
