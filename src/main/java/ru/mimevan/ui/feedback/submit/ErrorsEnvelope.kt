/*
 * The Gson shape of a refused form: a list of errors, each read from the JSON keys error_id and
 * error_text.
 */
package ru.mimevan.ui.feedback.submit

import com.google.gson.annotations.SerializedName

/** The server's refusal of a form: its errors, by code. */
class ErrorsEnvelope(val errors: List<Error> = emptyList()) {
    class Error(@SerializedName("error_id") val code: Int = 0, @SerializedName("error_text") val text: String = "")
}
