/*
 * Builds the exchange-and-return feedback form: order number, products, a reason spinner, photo
 * picker, problem description, two more spinners, comment, city, phone and email. The reason
 * spinner drives the rest. configureSpinners pairs each reason option with the fields it names,
 * and onReasonChanged retitles the problem description. Photos arrive through the ImagePicker
 * callback and the city through CityPicker, while loadContacts prefills phone and email.
 */
package feedback

import android.graphics.Bitmap
import android.text.Html
import android.view.View
import android.view.ViewGroup
import com.google.gson.JsonObject
import com.tallebex.mimevan.android.R
import imagepicker.ImagePicker
import app.validation.EmailFieldValidator
import app.validation.PhoneMaskValidator
import ru.mimevan.ui.feedback.view.FieldCity
import ru.mimevan.ui.feedback.view.FieldEditText
import ru.mimevan.ui.feedback.view.FieldOrderNumber
import ru.mimevan.ui.feedback.view.FieldPickImage
import ru.mimevan.ui.feedback.view.FieldProducts
import ru.mimevan.ui.feedback.view.FieldSpinner

class ExchangeReturnForm(
    cityPicker: CityPicker,
    imagePicker: ImagePicker,
    contentRoot: ViewGroup,
    feedTypeId: Int
) : BaseFeedbackForm(
    cityPicker,
    imagePicker,
    contentRoot,
    contentRoot.context.getString(R.string.feedback_form_exchange_return),
    feedTypeId
) {

    lateinit var orderNumberField: FieldOrderNumber
    lateinit var productsField: FieldProducts
    lateinit var reasonSpinner: FieldSpinner
    private lateinit var photoField: FieldPickImage
    lateinit var problemField: FieldEditText
    lateinit var opportunitySpinner: FieldSpinner
    lateinit var earlierSpinner: FieldSpinner
    private var commentField: FieldEditText
    private val cityField: FieldCity
    private lateinit var phoneField: FieldEditText
    private lateinit var emailField: FieldEditText
    /**
     * Wraps problemField as a FormField so the reason spinner can list it in its groups next to
     * real fields.
     */
    private lateinit var viewWrapper: ViewFieldWrapper


    init {
        val context = contentRoot.context

        orderNumberField = FieldOrderNumber(context)
        addField(orderNumberField)
        productsField = FieldProducts(context)
        addField(productsField)

        reasonSpinner =
            addSpinner("feed_reason_for_contact", R.string.feedback_type_of_problem)
        // Each selection change is routed to onReasonChanged with the Int the spinner supplies.
        reasonSpinner.setItemChangeListener {
            onReasonChanged(it)
        }

        photoField = FieldPickImage(context)
        photoField.setFieldName("feed_photo")
        // The picker opens only on a button tap, and both the thumbnail and its base64 string are
        // stored in photoField.
        photoField.setOnButtonClicked {
            imagePicker.pickImage(object : ImagePicker.ImagePickCallback {
                override fun onImagePicked(name: String, thumb: Bitmap, base64: String) {
                    photoField.setImage(thumb, base64)
                }
            })
        }
        addField(photoField)

        problemField = addEditText("feed_problem", R.string.feedback_problem_desc, true)
        viewWrapper = ViewFieldWrapper(problemField)

        opportunitySpinner =
            addSpinner("opportunity_check_tovar", R.string.feedback_opportunity_to_check_product)
        earlierSpinner = addSpinner("feed_earlier", R.string.feedback_earlier_order)

        commentField = addEditText("feed_comment", R.string.feedback_comment, true)

        cityField = FieldCity(context)
        addField(cityField)
        // The click path seeds the picker with the current city. The listener below also writes
        // picked cities into cityField.
        cityField.setOnClickListener { onCityFieldClicked(cityPicker, this, it) }
        cityPicker.setOnCityPickedListener {
            cityField.cityInfo = it
        }

        phoneField = addEditText("feed_phone", R.string.feedback_phone, false, PhoneMaskValidator())
        phoneField.applyPhoneInputType()

        emailField = addEditText("feed_email", R.string.feedback_email, false, EmailFieldValidator())
        emailField.applyEmailInputType()

        // This call must follow every field above. configureSpinners reads photoField, viewWrapper
        // and opportunitySpinner, and reading an unset lateinit property throws
        // UninitializedPropertyAccessException.
        configureSpinners()

        // Only email and phone are prefilled, and addresses is ignored. The phone takes the first
        // entry of phones when the list is not empty.
        loadContacts { contactInfo, addresses, phones ->
            if (contactInfo != null) {
                emailField.setText(contactInfo.email)
            }
            if (phones.isNotEmpty()) {
                phoneField.setText(phones.first().number)
            }
        }
    }

    /**
     * The first setGroups argument is the spinner's group of fields, and each Option pairs an id
     * and label with a subset of it. Option 3, for example, names viewWrapper and
     * opportunitySpinner but not photoField, while options 4 to 6 name only viewWrapper.
     */
    fun configureSpinners() {
        reasonSpinner.setGroups(
            listOf<FormField>(photoField, viewWrapper, opportunitySpinner),
            FieldSpinner.Option(
                context, 1, R.string.feedback_type_defect, photoField, viewWrapper
            ),
            FieldSpinner.Option(
                context, 2, R.string.feedback_type_wrong_product, photoField, viewWrapper
            ),
            FieldSpinner.Option(
                context, 3, R.string.feedback_type_dont_bring_product, viewWrapper,
                opportunitySpinner
            ),
            FieldSpinner.Option(
                context, 4, R.string.feedback_type_wrong_product2, viewWrapper
            ),
            FieldSpinner.Option(
                context, 5, R.string.feedback_type_product_is_shit, viewWrapper
            ),
            FieldSpinner.Option(
                context, 6, R.string.feedback_type_other_problem, viewWrapper
            )
        )

        // These two spinners get an empty group and options that name no fields. The opportunity
        // options use the string ids "yes" and "no" where the others use numbers.
        opportunitySpinner.setGroups(
            emptyList(),
            FieldSpinner.Option(context, "yes", R.string.feedback_yes),
            FieldSpinner.Option(context, "no", R.string.feedback_no)
        )

        earlierSpinner.setGroups(
            emptyList(),
            FieldSpinner.Option(context, 1, R.string.feedback_first_order),
            FieldSpinner.Option(context, 2, R.string.feedback_order_long_time_ago),
            FieldSpinner.Option(context, 3, R.string.feedback_permanent_customer)
        )

        // The closing note is parsed from an HTML string resource, so its markup renders as styled
        // text.
        addNote(Html.fromHtml(context.getString(R.string.ty_for_feedback)))
    }

    // Retitles the problem description field for the selected reason
    fun onReasonChanged(type: Int) {
        // Only 0, 1, 3 and 4 are matched. Any other value, such as 2, falls back to the generic
        // problem-description title.
        val labelRes: Int = when (type) {
            0 -> R.string.feedback_defect_desc
            1 -> R.string.feedback_which_product_desc
            3 -> R.string.feedback_copy_error_from_site
            4 -> R.string.feedback_new_order_number
            else -> R.string.feedback_problem_desc
        }
        // Type 3 yields the copy-error title with the label disabled, while type 1 yields the
        // which-product title with the label enabled.
        problemField.setLabelEnabled(type != 3 && type != 4)
        problemField.setTitle(context.getString(labelRes))
    }

    /**
     * Takes the form explicitly so it can reach the private cityField. A null result from pickCity
     * keeps the previous city.
     */
    private companion object {
        fun onCityFieldClicked(cityPicker: CityPicker, form: ExchangeReturnForm, view: View) {
            cityPicker.pickCity(form.cityField.cityInfo) { cityInfo ->
                if (cityInfo != null) {
                    form.cityField.cityInfo = cityInfo
                }
            }
        }
    }

    /**
     * Adapts a plain View to FormField by toggling its visibility only. It always validates and
     * throws from appendValue, so it adds no value of its own; problemField is registered
     * separately through addEditText.
     */
    class ViewFieldWrapper(val view: View) : FormField {

        fun getFocusable(): Boolean {
            return false
        }

        /**
         * GONE rather than INVISIBLE, so a hidden view takes no layout space. getVisible therefore
         * counts only VISIBLE as shown.
         */
        override fun setVisible(visible: Boolean) {
            view.visibility = if (visible) View.VISIBLE else View.GONE
        }

        override fun getVisible(): Boolean {
            return view.visibility == View.VISIBLE
        }

        override fun validate(): Boolean {
            return true
        }

        override fun appendValue(parent: JsonObject) {
            throw UnsupportedOperationException("ViewFieldWrapper not able to provide value for wrapped view!")
        }

        /**
         * The wrapper holds no state, so clearing, resetting and hiding do nothing.
         */
        override fun clear() {
        }

        override fun reset() {
        }

        override fun onHidden() {
        }
    }
}
