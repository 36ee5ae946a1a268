package views

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.EditText

/**
 * Prepares a freshly inflated view: touching it or any of its children, other than a text field,
 * hides the soft keyboard. The touch is not consumed, so clicks and swipes still work.
 */
object ViewSetup {

    fun setup(view: View) {
        if (view !is EditText) {
            view.setOnTouchListener { v, _ ->
                val imm = v.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                imm.hideSoftInputFromWindow(v.windowToken, 0)
                false
            }
        }
        if (view is ViewGroup) {
            for (i in 0 until view.childCount) setup(view.getChildAt(i))
        }
    }
}
