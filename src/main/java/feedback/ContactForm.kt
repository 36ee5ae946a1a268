/*
 * Builds the contact feedback form with phone, email, full-name and multi-line description inputs,
 * which loadContacts then prefills. It ends with an underlined text link that opens a marketplace
 * page through the app navigator. The phone input is masked by PhoneMaskValidator, email is
 * checked by EmailFieldValidator, and the full-name input gets FioSuggestions. Only phoneField can
 * be read from outside the class.
 */
package feedback

import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.tallebex.mimevan.android.R
import ji.FioSuggestions
import imagepicker.ImagePicker
import app.validation.EmailFieldValidator
import app.validation.PhoneMaskValidator
import ru.mimevan.App
import ru.mimevan.ui.feedback.view.FieldEditText
import ru.mimevan.util.setUnderline

class ContactForm(
    cityPicker: CityPicker,
    imagePicker: ImagePicker,
    contentRoot: ViewGroup,
    feedTypeId: Int
) : BaseFeedbackForm(
    cityPicker,
    imagePicker,
    contentRoot,
    contentRoot.context.getString(R.string.feedback_form_cp),
    feedTypeId
) {

    var phoneField: FieldEditText
        private set
    private var emailField: FieldEditText
    private var fioField: FieldEditText

    private var offerField: FieldEditText

    init {
        phoneField = addEditText("feed_phone", R.string.feedback_phone, false, PhoneMaskValidator())
        phoneField.applyPhoneInputType()

        emailField = addEditText("feed_email", R.string.feedback_email, false, EmailFieldValidator())
        emailField.applyEmailInputType()

        val context = contentRoot.context
        fioField = addEditText("feed_fio", R.string.feedback_fio, false, FioSuggestions(context))

        offerField = addEditText("feed_offer", R.string.feedback_description, true)

        // Email and name come from contactInfo when it is present. The phone comes from the first
        // entry of phones, and an empty list leaves the phone input untouched.
        loadContacts { contactInfo, addresses, phones ->
            if (contactInfo != null) {
                emailField.setText(contactInfo.email)
                fioField.setText((contactInfo.lastName + " " + contactInfo.firstName).trim())
            }
            if (phones.isNotEmpty()) {
                phoneField.setText(phones.first().number)
            }
        }

        // Padding is set in pixels, so 16 dp is scaled by density: at density 2.0 the bottom
        // padding is 32 px, and at 1.5 it is 24 px.
        val metrics = this.context.resources.displayMetrics
        val density = metrics.density

        val marketplaceView = TextView(this.context)
        marketplaceView.text = marketplaceView.context.getString(R.string.child_marketplace)
        marketplaceView.textSize = 14f
        marketplaceView.setPadding(0, 0, 0, (16 * density).toInt())
        marketplaceView.setTextColor(Color.BLACK)
        marketplaceView.setUnderline(true)
        marketplaceView.setOnClickListener { openMarketplace(it) }
        // The link is handed to the base form through setCurrentView only after every input field
        // has been added.
        setCurrentView(marketplaceView)
    }

    fun openMarketplace(view: View) {
        App.navigator().openUrl("https://partners.store.example/marketplace/landing/welcome")
    }

}
