/*
 * Sends free-text app notes with device details appended and reports the result through callbacks.
 * The form passed in must be an AppNotesForm, because it is cast without a check. The body is
 * HTML-like text: the comment, a blank line, then one "Key: value<br>" line per field. The request
 * is launched on GlobalScope, so submitFeedback returns before the reply arrives. The callbacks
 * later run on the main thread.
 */
package feedback.submit

import android.os.Build
import android.provider.Settings
import java.util.concurrent.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import logging.AppLogger
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import ru.mimevan.data.WebService
import feedback.AppNotesForm
import feedback.BaseFeedbackForm

class FormStateHolder() : FeedbackSender, KoinComponent {

    private val webService: WebService by inject()

    override suspend fun submitFeedback(form: BaseFeedbackForm, onSuccess: (Int) -> Unit, onError: (errorMessage: String) -> Unit) {
        sendAppNotes(form as AppNotesForm, onSuccess, onError)
    }

    private fun sendAppNotes(form: AppNotesForm, onSuccess: (Int) -> Unit, onError: (String) -> Unit) {
        val param = StringBuilder()
        val udid = Settings.Secure.getString(form.getContentRoot().context.contentResolver, Settings.Secure.ANDROID_ID)

        param.append(form.commentField.text)
        param.append("<br><br>")
        param.appendField("Model", "${Build.MANUFACTURER} ${Build.MODEL}")
        param.appendField("OS", Build.VERSION.RELEASE)
        // The version text is fixed here and does not come from the build.
        param.appendField("App version", "2.7.71-gplay (2077101)")
        param.appendField("UDID", udid!!)

        // The Name line appears only when the name is not blank. The Email line is always added,
        // even when empty.
        if(!form.nameField.text.isBlank()) {
            param.appendField("Name", form.nameField.text)
        }

        param.appendField("Email", form.emailField.text)

        GlobalScope.launch(Dispatchers.Main) { //update UI on main thread
            try {
                val response = withContext(Dispatchers.IO) {
                    webService.sendAppNotesAsync(param.toString()).await()
                }
                handleResult(response, onSuccess, onError)
            } catch (ex: Throwable) {
                // A cancelled launch ends without calling either callback.
                if (ex is CancellationException)
                    return@launch

                onError(ex.toString())
            }
        }
    }

    private fun handleResult(response: Map<String, String>, onSuccess: (Int) -> Unit, onError: (String) -> Unit) {
        AppLogger.debug(response.toString())

        // If the key is missing, the null becomes the text "null" and goes to onError. Only
        // "success", allowing for surrounding whitespace, counts as success.
        if (response["result"].toString().trim() == "success") {
            onSuccess(0)
        } else {
            onError("Error")
        }
    }

    private fun StringBuilder.appendField(key: String, value: String) {
        // For example, appendField("OS", "13") appends "OS: 13<br>".
        append("$key: $value<br>")
    }
}
