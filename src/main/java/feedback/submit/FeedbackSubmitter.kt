/*
 * Sends a feedback form to the web service and reports the outcome through one of two callbacks.
 * The form writes its own fields into a JSON object, and a fixed flag is added before the text
 * goes out on the IO dispatcher. A numeric reply counts as success. Any other reply is read as an
 * error envelope, and its codes become localized messages joined for onError. Callbacks run on the
 * caller's coroutine context, not on IO.
 */
package feedback.submit

import android.content.Context
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.JsonPrimitive
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import logging.AppLogger
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import ru.mimevan.data.ServErrorType
import ru.mimevan.data.WebService
import feedback.BaseFeedbackForm
import ru.mimevan.ui.feedback.submit.ErrorsEnvelope

class FeedbackSubmitter(val context: Context) : FeedbackSender, KoinComponent {

    private val webService: WebService by inject()
    private val gson: Gson by inject()

    override suspend fun submitFeedback(form: BaseFeedbackForm, onSuccess: (Int) -> Unit, onError: (errorMessage: String) -> Unit) {
        val json = JsonObject().apply {
            form.addToJson(this)
            add("new_form_2017", JsonPrimitive("1"))
        }


        // Only the network wait runs on IO, so the callbacks below run back on the caller's
        // dispatcher.
        val response = withContext(Dispatchers.IO) {
            webService.sendFeedbackAsync(json.toString()).await()
        }

        //a numeric response means success and is passed on as an int
        if(response is Number) {
            onSuccess(response.toInt())
        } else {
            try {
                val errEnvelope = gson.getAdapter(ErrorsEnvelope::class.java).fromJson(response.toString())

                // Codes that map to UNKNOWN are dropped, so a reply made only of unrecognised
                // codes leaves the list empty.
                val errTypes = errEnvelope.errors.map { ServErrorType.fromInteger(it.code) }.filter { it != ServErrorType.UNKNOWN }

                val messages = errTypes.map {
                    AppLogger.error(it.name)
                    //the error text is resolved and reported to the caller
                    context.resources.getString(it.stringRes(context))
                }
                // For example, codes that resolve to two known types give two lines. No known
                // types give the fallback text.
                onError(if (messages.isEmpty()) "Unknown error." else messages.joinToString("\n"))
            } catch (ex: Exception) {
                // A reply that cannot be parsed is reported as an unknown error.
                onError("Unknown error.")
            }
        }
    }
}
