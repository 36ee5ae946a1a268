/*
 * Builds a vertical column of feedback fields inside a caller-supplied ViewGroup and turns the
 * visible ones into JSON for submission. The column is attached to the root during construction,
 * so the add methods can be called right after the form is created. Each added field goes into an
 * internal list that drives validation, clearing and serialization. Edit-text fields are inflated
 * from a layout and spinners are built in code, while notes are display-only. Contacts are fetched
 * through the injected repository on the main dispatcher and handed to a callback.
 */
package feedback

import android.content.Context
import android.text.Spanned
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import com.google.gson.JsonObject
import com.tallebex.mimevan.android.R
import contacts.ContactsCallback
import feedback.submit.FeedbackSender
import feedback.submit.FeedbackSubmitter
import imagepicker.ImagePicker
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import logging.AppLogger
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import ru.mimevan.data.UserRepository
import ru.mimevan.ui.feedback.view.FieldEditText
import ru.mimevan.ui.feedback.view.FieldSpinner
import app.validation.FieldValidator

abstract class BaseFeedbackForm(private val cityPicker: CityPicker,
                       private val imagePicker: ImagePicker,
                       private val contentRoot: ViewGroup,
                       private val title: String,
                       private val feedTypeId: Int) : KoinComponent {
    val context: Context get() = contentRoot.context
    private var currentView: View? = null
    /**
     * Defaults to a FeedbackSubmitter built from the root's context, and setPresenter can replace
     * it.
     */
    private var presenter: FeedbackSender = FeedbackSubmitter(context)
    /**
     * Registered fields in insertion order, including fields that are not Views.
     */
    private val fields: MutableList<FormField> = ArrayList()
    /**
     * Field views and notes go into this container, not directly into contentRoot, so
     * setContainerVisible can hide all of them at once.
     */
    private val fieldContainer = LinearLayout(context)
    val userRepository: UserRepository by inject()

    init {
        fieldContainer.orientation = LinearLayout.VERTICAL
        fieldContainer.layoutParams = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
        )
        contentRoot.addView(fieldContainer)
    }

    // Failures while loading contacts are only logged; the callback is not invoked then.
    fun loadContacts(callback: ContactsCallback) {
        // The callback runs on the main dispatcher, so it may touch views.
        GlobalScope.launch(Dispatchers.Main) {
            try {
                userRepository.getContacts().let {
                    callback.invoke(it.personalInfo, it.addresses, it.phones)
                }
            } catch (e: Throwable) {
                AppLogger.error(e)
            }
        }
    }

    fun validateAll(): Boolean {
        // This pass validates every visible field so each one can show its own state. The all
        // below stops at the first failure, so without this pass the later fields would never be
        // checked.
        fields.filter { it.visible }.forEach { it.validate() }
        return fields.filter { it.visible }.all { it.validate() }
    }

    fun clearAll() {
        fields.forEach { it.clear() }
    }

    fun addEditText(fieldName: String, titleResId: Int, multiline: Boolean): FieldEditText {
        return addEditText(fieldName, titleResId, multiline, FieldValidator.NoOpValidator)
    }

    fun getContentRoot(): ViewGroup {
        return contentRoot
    }

    fun addEditText(fieldName: String, titleResId: Int, multiline: Boolean, validator: FieldValidator): FieldEditText {
        val resId = if (multiline) R.layout.field_edit_text_multiline else R.layout.field_edit_text
        val editText = context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE)
                .let { it as LayoutInflater }
                .inflate(resId, contentRoot, false) as FieldEditText
        editText.fieldName = fieldName
        editText.validator = validator

        editText.setTitle(context.getString(titleResId))

        val params = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
        )
        // getDimension returns float pixels, and the sum is truncated. For example, a bottom
        // margin of 0 plus a gap of 12.7 gives 12.
        params.setMargins(params.leftMargin, params.topMargin, params.rightMargin, (params.bottomMargin + context.resources.getDimension(R.dimen.feedback_field_gap)).toInt())
        editText.layoutParams = params

        addField(editText)
        return editText
    }

    fun addField(field: FormField) {
        fields.add(field)
        // A field that is not a View is still validated and serialized, but nothing is shown for
        // it.
        if (field is View) {
            fieldContainer.addView(field)
        }
    }

    fun addNote(note: Spanned) {
        val noteView = context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE)
                .let { it as LayoutInflater }
                .inflate(R.layout.field_note, contentRoot, false) as TextView
        noteView.text = note
        // Notes are not added to fields, so they are never validated, cleared or written to JSON.
        fieldContainer.addView(noteView)
    }

    fun addSpinner(fieldName: String, titleResId: Int): FieldSpinner {
        val spinner = FieldSpinner(context)
        spinner.fieldName = fieldName
        spinner.findViewById<TextView>(R.id.header).text = context.getText(titleResId)

        addField(spinner)
        return spinner
    }

    open fun addToJson(json: JsonObject) {
        // The feed type id is always written first, and then each visible field appends its value
        // in the order it was added.
        json.addProperty("feed_type_id", feedTypeId)
        fields.filter { it.visible }.forEach { it.appendValue(json) }
    }

    fun getCurrentView(): View? {
        return currentView
    }

    fun setCurrentView(view: View?) {
        currentView = view
    }

    fun getPresenter(): FeedbackSender {
        return presenter
    }

    fun setPresenter(presenter: FeedbackSender) {
        this.presenter = presenter
    }

    fun setContainerVisible(visible: Boolean) {
        // GONE hides the fields and frees their space. The fields stay in the list, and validation
        // and JSON depend only on each field's own visible flag.
        fieldContainer.visibility = if (visible) View.VISIBLE else View.GONE
    }

    override fun toString(): String {
        return title
    }
}
