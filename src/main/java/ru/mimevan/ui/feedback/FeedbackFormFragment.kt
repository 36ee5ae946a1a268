/*
 * Presents several feedback forms behind a spinner and submits the selected one. onViewCreated
 * builds six forms that share formContent and the image helper. Choosing a spinner item shows only
 * that form, makes it currentForm and moves its header view into headerContainer. Submitting
 * validates currentForm and then runs its presenter inside lifecycleScope while a progress dialog
 * is shown. Success clears the form and asks the host activity for the accepted screen, and
 * failure text goes to errorsTextView. As CityPicker, the fragment also launches city selection
 * and prefills a city from the user's contacts.
 */
package ru.mimevan.ui.feedback

import android.app.Activity
import android.app.ProgressDialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.ScrollView
import android.widget.Spinner
import android.widget.TextView
import android.widget.Toast
import androidx.lifecycle.lifecycleScope
import com.google.gson.JsonObject
import com.tallebex.mimevan.android.R
import feedback.AppNotesForm
import feedback.BaseFeedbackForm
import feedback.CityPicker
import feedback.ClaimForm
import feedback.ContactForm
import feedback.DocumentsForm
import feedback.ExchangeReturnForm
import feedback.FeedFragListener
import feedback.FormFactory
import feedback.ProblemForm
import feedback.provider
import java.util.concurrent.CancellationException
import kotlinx.coroutines.launch
import logging.AppLogger
import org.koin.android.ext.android.inject
import imagepicker.ImagePicker
import welvevo.BaseFragment2
import ru.mimevan.App
import ru.mimevan.data.UserRepository
import ru.mimevan.model.CityInfo
import ru.mimevan.ui.selectcity.SelectCityActivity

class FeedbackFormFragment : BaseFragment2(), CityPicker, ImagePicker.Callback {

    lateinit var scrollContainer: ScrollView
    lateinit var spinner: Spinner
    lateinit var errorsTextView: TextView
    lateinit var sendButton: Button
    lateinit var formContent: ViewGroup
    lateinit var headerContainer: ViewGroup
    /**
     * Assigned by selectForm(0) at the end of onViewCreated; reading it before then throws.
     */
    lateinit var currentForm: BaseFeedbackForm
    lateinit var progress: ProgressDialog
    lateinit var listener: FeedFragListener
    /**
     * Only the latest callback is kept, because each startActivityWithCallback replaces it. Every
     * result whose code is not cityRequestCode goes to it.
     */
    private var resultCallback: ((activity: Activity, requestCode: Int, resultCode: Int, data: Intent?) -> Unit)? =
        null
    private lateinit var pickCityCallback: (cityInfo: CityInfo) -> Unit
    private val repository: UserRepository by inject()
    /**
     * Request code reserved for city selection; onActivityResult uses it to tell city results
     * apart from those the forms start.
     */
    private val cityRequestCode: Int = 11724
    private val helper by lazy {
        // Built on first use, which happens in onViewCreated while the fragment is attached;
        // context!! would throw if it were first touched while detached.
        ImagePicker(context!!, this)
    }

    private val forms = arrayListOf<BaseFeedbackForm>()

    private fun submitForm() {
        // An invalid form only gets a toast; no progress dialog is shown and the presenter is not
        // called.
        if (!currentForm.validateAll()) {
            Toast.makeText(
                activity,
                R.string.feedback_form_is_not_valid,
                Toast.LENGTH_LONG
            ).show()
            return
        }
        lifecycleScope.launch {
            try {
                progress.show()
                // The dialog is dismissed once submitFeedback returns. Its two lambdas receive the
                // request id on success and the error text on failure.
                currentForm.getPresenter().submitFeedback(currentForm, { onReportAccepted(it) }, { showError(it) })
                progress.dismiss()
            } catch (throwable: Throwable) {
                // Coroutine cancellation, for example when the lifecycle scope ends mid-request,
                // is swallowed without showing an error.
                if (throwable !is CancellationException) {
                    progress.dismiss()
                    showUnknownError()
                }
            }
        }
    }

    private fun showError(errorStr: String) {
        errorsTextView.text = errorStr
        scrollContainer.smoothScrollTo(0, 0)
    }

    private fun onReportAccepted(requestId: Int) {
        showMessage(R.string.yor_report_was_accepted)
        // The form is cleared before the activity replaces this fragment with the accepted screen.
        currentForm.clearAll()
        listener.showAcceptedScreen(requestId)
    }

    private fun showUnknownError() {
        showMessageText("Unknown error!")
    }

    private fun selectForm(pos: Int) {
        // Exactly one container stays visible. For example, pos 2 shows ContactForm and hides the
        // other five.
        forms.forEachIndexed { index, form -> form.setContainerVisible(index == pos) }
        currentForm = forms[pos]
        // Old error text is wiped on every switch. The header is rebuilt from the new form, so a
        // null view leaves it empty.
        errorsTextView.text = ""
        headerContainer.removeAllViews()
        currentForm.getCurrentView()?.let(headerContainer::addView)
    }

    override fun startActivityWithCallback(
        intent: Intent,
        requestCode: Int,
        resultCallback: (activity: Activity, requestCode: Int, resultCode: Int, data: Intent?) -> Unit
    ) {
        this.resultCallback = resultCallback
        startActivityForResult(intent, requestCode)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == cityRequestCode) {
            if (resultCode == Activity.RESULT_OK && data != null) {
                // A cancelled result or one without data leaves the city unchanged, and the
                // callback is not called.
                val cityInfo = SelectCityActivity.parseResult(data)
                pickCityCallback(cityInfo)
            }
        } else {
            // Results for other request codes are passed on with the host activity; nothing
            // happens if no callback was stored.
            resultCallback?.invoke(requireActivity(), requestCode, resultCode, data)
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The host activity must implement FeedFragListener, or this cast throws
        // ClassCastException when the fragment attaches.
        listener = activity as FeedFragListener
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_feedback, container, false)
    }

    override fun pickCity(initialCity: CityInfo, callback: (cityInfo: CityInfo) -> Unit) {
        // The callback is held until onActivityResult sees cityRequestCode with an OK result.
        pickCityCallback = callback
        startActivityForResult(
            SelectCityActivity.createIntent(
                requireActivity(),
                initialCity
            ), cityRequestCode
        )
    }

    override fun prefillCityFromContacts(callback: (CityInfo) -> Unit) {
        lifecycleScope.launch {
            try {
                val addresses = repository.getContacts().addresses
                // A primary address wins, and otherwise the first one is used. With no addresses
                // the callback is never called.
                val primaryAdress = addresses.find { it.isPrimary }
                if (primaryAdress != null) {
                    callback(primaryAdress.toCityInfo())
                } else if (addresses.isNotEmpty()) {
                    callback(addresses.first().toCityInfo())
                }
            } catch (t: Throwable) {
                // Leave the city unset if contacts can't be loaded
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        progress = ProgressDialog(context)
        progress.requestWindowFeature(Window.FEATURE_NO_TITLE)
        progress.setMessage(requireContext().getString(R.string.feedback_please_wait))
        scrollContainer = view.findViewById(R.id.mainScrollContainer)
        spinner = view.findViewById(R.id.spinner)
        errorsTextView = view.findViewById(R.id.errors)
        sendButton = view.findViewById(R.id.button_send)
        sendButton.setOnClickListener { submitForm() }
        formContent = view.findViewById(R.id.form_content)
        headerContainer = view.findViewById(R.id.headerContainer)

        view.findViewById<View>(R.id.btnAgree)?.setOnClickListener { App.appHelper.appsFlyerHelper.onAgreeClicked() }

        // onViewCreated runs again whenever the view is recreated. Clearing first keeps the list
        // at six forms, each bound to the new formContent.
        forms.clear()
        forms.add(ExchangeReturnForm(this, helper, formContent, FormFactory.exchangeReturnParams()))
        forms.add(ProblemForm(this, helper, formContent, FormFactory.problemParams()))
        forms.add(ContactForm(this, helper, formContent, FormFactory.contactParams()))
        forms.add(ClaimForm(this, helper, formContent, FormFactory.claimParams()))
        forms.add(AppNotesForm(this, helper, formContent, FormFactory.appNotesParams()))
        forms.add(DocumentsForm(this, helper, formContent, FormFactory.documentsParams()))

        // ArrayAdapter labels each spinner row with the form's toString.
        val spinnerAdapter = ArrayAdapter<BaseFeedbackForm>(
            requireContext(),
            R.layout.spinner_item,
            forms
        )
        spinner.adapter = spinnerAdapter
        spinner.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onNothingSelected(parent: AdapterView<*>?) = Unit
            override fun onItemSelected(
                parent: AdapterView<*>?,
                view: View?,
                position: Int,
                id: Long
            ) = selectForm(position)
        }

        // Assigns the shared provider so that, when invoked, it writes currentForm into a new JSON
        // object and logs the result.
        provider = {
            val json = JsonObject()
            currentForm.addToJson(json)
            AppLogger.d(json.toString())
        }

        // Setting the first form directly means currentForm exists before any click or spinner
        // callback.
        selectForm(0)
    }

    companion object {

        fun newInstance(): FeedbackFormFragment {
            return FeedbackFormFragment()
        }
    }

}
