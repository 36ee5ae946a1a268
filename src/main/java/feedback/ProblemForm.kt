/*
 * Builds the report form by adding its fields in display order through BaseFeedbackForm's add
 * methods, each text field with the validator it must pass. It then fills the name, e-mail and
 * phone from the user's contacts once they load.
 */
package feedback

import android.view.ViewGroup
import app.validation.EmailFieldValidator
import app.validation.NotEmptyValidator
import app.validation.PhoneMaskValidator
import com.tallebex.mimevan.android.R
import imagepicker.ImagePicker
import ji.FioSuggestions
import ru.mimevan.ui.feedback.view.FieldOrderNumber

/**
 * A report of a problem to the head of the shop: its topic and description, the order it is about, and
 * who to answer (name, phone, e-mail), the contacts prefilled from the user's.
 */
class ProblemForm(cityPicker: CityPicker, imagePicker: ImagePicker, contentRoot: ViewGroup, feedTypeId: Int) :
    BaseFeedbackForm(cityPicker, imagePicker, contentRoot, contentRoot.context.getString(R.string.feedback_form_report_to_ceo), feedTypeId) {

    init {
        val context = contentRoot.context
        addEditText("feed_topic", R.string.feedback_topic, false, object : NotEmptyValidator(context, R.string.validation_error_topic_not_set) {})
        addField(FieldOrderNumber(context))
        addEditText("feed_problem", R.string.feedback_description, true, object : NotEmptyValidator(context, R.string.validation_error_dec_not_set) {})
        val fio = addEditText("feed_fio", R.string.feedback_fio, false, FioSuggestions(context))
        val phone = addEditText("feed_phone", R.string.feedback_phone, false, PhoneMaskValidator())
        phone.applyPhoneInputType()
        val email = addEditText("feed_email", R.string.feedback_email, false, EmailFieldValidator())
        email.applyEmailInputType()
        // The name and e-mail come from info and the phone comes from the phone list, each on its
        // own, so a known phone is filled in even when there is no info.
        loadContacts { info, _, phones ->
            if (info != null) {
                fio.setText((info.lastName + " " + info.firstName).trim())
                email.setText(info.email)
            }
            // Only the first number is used, however many there are.
            if (phones.isNotEmpty()) phone.setText(phones.first().number)
        }
    }
}
