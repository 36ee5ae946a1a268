/*
 * Click listener that lets a click through only when ClickDebouncer allows it.
 */
package app.ui.util

import android.view.View

fun View.onClickDebounced(click: (View) -> Unit): View {
    setOnClickListener { if (ClickDebouncer.tryClick(it)) click(it) }
    return this
}
