/*
 * Submission suspends and reports its outcome through the two callbacks instead of a return value.
 */
package feedback.submit

import feedback.BaseFeedbackForm

/** Sends a feedback form; ends in [onSuccess] with the number the server gave, or in [onError] with its message. */
interface FeedbackSender {
    suspend fun submitFeedback(form: BaseFeedbackForm, onSuccess: (Int) -> Unit, onError: (errorMessage: String) -> Unit)
}
