/*
 * Builds the documents feedback form. It has an organization-name input checked by
 * FirstNameRequiredValidator, an address input with AddressSuggestions, an order-number field and
 * a multi-line comment.
 */
package feedback

import android.view.ViewGroup
import com.tallebex.mimevan.android.R
import ji.AddressSuggestions
import imagepicker.ImagePicker
import app.validation.FirstNameRequiredValidator
import ru.mimevan.ui.feedback.view.FieldOrderNumber

class DocumentsForm(
    cityPicker: CityPicker,
    imagePicker: ImagePicker,
    contentRoot: ViewGroup,
    feedTypeId: Int
) : BaseFeedbackForm(
    cityPicker,
    imagePicker,
    contentRoot,
    contentRoot.context.getString(R.string.feedback_form_documents),
    feedTypeId
) {

    lateinit var orderNumberField: FieldOrderNumber
        private set

    init {
        val context = contentRoot.context

        addEditText(
            "feed_org", R.string.feedback_organization_name, false,
            FirstNameRequiredValidator(context)
        )
        addEditText("feed_adress", R.string.feedback_address, false, AddressSuggestions(context))
        // Unlike the text inputs, the order-number field is constructed here and registered with
        // addField. It is kept in orderNumberField, which outside code can read but not reassign.
        orderNumberField = FieldOrderNumber(context)
        addField(orderNumberField)

        addEditText("feed_comment", R.string.feedback_comment, true)
    }

}
