/*
 * Rewrites an EditText's content into formatRussianPhoneNumber's form after every change.
 */
package textwatchers

import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText
import ru.mimevan.util.formatRussianPhoneNumber

/** Keeps a phone field in the form +7(xxx)xxxxxxx as the user types or the number is set. */
class PhoneNumberTextWatcher(private val editText: EditText) : TextWatcher {
    override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) = Unit
    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) = Unit

    override fun afterTextChanged(s: Editable) {
        val formatted = s.toString().formatRussianPhoneNumber()
        // setText calls this watcher again, and this comparison ends that second pass once the
        // text is already formatted. The cursor is then put after the last character.
        if (formatted != s.toString()) {
            editText.setText(formatted)
            editText.setSelection(formatted.length)
        }
    }
}
