/*
 * Caps typed numbers in a TextView at max; only onTextChanged does anything.
 */
package ru.mimevan.util

import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText
import android.widget.TextView

class IntBoundsTextWatcher(
    private val textView: TextView,
    val min: Int,
    val max: Int
) : TextWatcher {

    override fun afterTextChanged(s: Editable?) {
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        s ?: return
        // Empty, non-numeric or Int-overflowing text makes toInt throw, and the text is left as
        // is. With max 100, typing "150" becomes "100" with the cursor at the end, and the
        // re-triggered callback stops because 100 is not above max.
        runCatching {
            if (s.toString().toInt() > max) {
                textView.setText("$max")
                (textView as? EditText)?.run {
                    setSelection(text.length)
                }
            }
        }
    }


}
