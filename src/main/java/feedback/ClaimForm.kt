/*
 * Builds the money-back form by adding its fields in display order through BaseFeedbackForm's add
 * methods, then prefills the receiver and e-mail from the user's contacts. Each required text
 * field gets its own NotEmptyValidator with the message that field shows. The return-type spinner
 * is wired only after all the fields it controls exist, since it takes them as arguments.
 */
package feedback

import android.view.ViewGroup
import app.validation.EmailFieldValidator
import app.validation.NotEmptyValidator
import com.tallebex.mimevan.android.R
import imagepicker.ImagePicker
import ru.mimevan.ui.feedback.view.FieldOrderNumber
import ru.mimevan.ui.feedback.view.FieldSpinner

/**
 * A claim for money back: the order and how it was paid, the amount, where the money goes (to the bank
 * card's account or to the phone), the receiver, and the e-mail to answer.
 */
class ClaimForm(cityPicker: CityPicker, imagePicker: ImagePicker, contentRoot: ViewGroup, feedTypeId: Int) :
    BaseFeedbackForm(cityPicker, imagePicker, contentRoot, contentRoot.context.getString(R.string.feedback_form_money_return), feedTypeId) {

    init {
        val context = contentRoot.context
        // Makes a new validator on each call, carrying the error message of that one field.
        fun required(error: Int) = object : NotEmptyValidator(context, error) {}
        addField(FieldOrderNumber(context))
        // No fields are tied to this spinner; it only records the payment type picked.
        addSpinner("feed_payment_type", R.string.feedback_payment_type).setGroups(
            emptyList(),
            FieldSpinner.Option(context, "online", R.string.feedback_payment_type_online),
            FieldSpinner.Option(context, "cash", R.string.feedback_payment_type_cash),
            FieldSpinner.Option(context, "courier_card", R.string.feedback_payment_type_courier_card),
            FieldSpinner.Option(context, "pickup_card", R.string.feedback_payment_type_pickup_card),
            FieldSpinner.Option(context, "check", R.string.feedback_payment_type_check),
            FieldSpinner.Option(context, "sber_credit", R.string.feedback_payment_type_sber_credit)
        )
        addEditText("feed_money_amount", R.string.feedback_money_amount, false, required(R.string.required_field))
        val receiver = addEditText("feed_receiver_name", R.string.feedback_fio_of_receiver, false, required(R.string.validation_wrong_receiver_name))
        val returnType = addSpinner("feed_money_return_type", R.string.label_money_return_form)
        val bank = addEditText("feed_bank_name", R.string.feedback_bank_name, false, required(R.string.validation_error_wrong_bank_name))
        val bik = addEditText("feed_bik", R.string.feedback_bik, false, required(R.string.validation_error_bik_to_small))
        val account = addEditText("feed_rs", R.string.feedback_rs, false, required(R.string.validation_error_wrong_rs))
        val phone = addEditText("feed_phone", R.string.feedback_phone, false, required(R.string.required_field))
        phone.applyPhoneInputType()
        // The list names every field this spinner manages, and each option lists the fields it
        // shows. Picking phone leaves bank, bik and account hidden, and a hidden field is neither
        // validated nor sent, so their required checks stop applying.
        returnType.setGroups(
            listOf(bank, bik, account, phone),
            FieldSpinner.Option(context, "bank_card", R.string.money_return_type_bank_card, bank, bik, account),
            FieldSpinner.Option(context, "phone", R.string.money_return_type_phone, phone)
        )
        val email = addEditText("feed_email", R.string.feedback_email, false, EmailFieldValidator())
        email.applyEmailInputType()
        // The other two contact values are ignored here. With no info, the fields keep what they
        // already hold.
        loadContacts { info, _, _ ->
            if (info != null) {
                // Trimmed so that an empty first or last name leaves no stray space.
                receiver.setText((info.lastName + " " + info.firstName).trim())
                email.setText(info.email)
            }
        }
    }
}
