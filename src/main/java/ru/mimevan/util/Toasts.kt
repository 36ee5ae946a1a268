/*
 * Extension functions that create a short or long Toast from a Context or Fragment and show it at
 * once. Apart from the two String overloads, they return the Toast after showing it.
 */
package ru.mimevan.util

import android.content.Context
import android.widget.Toast
import androidx.annotation.StringRes
import androidx.fragment.app.Fragment

/**
 * A String argument resolves to this overload, the most specific one, so such calls return Unit
 * rather than the Toast.
 */
fun Context.toast(str: String) {
    Toast.makeText(this, str, Toast.LENGTH_SHORT).show()
}

fun Context.longToast(str: String) {
    Toast.makeText(this, str, Toast.LENGTH_LONG).show()
}

fun Context.toast(@StringRes message: Int): Toast =
    Toast.makeText(this, message, Toast.LENGTH_SHORT).apply {
        show()
    }

fun Context.toast(message: CharSequence): Toast =
    Toast.makeText(this, message, Toast.LENGTH_SHORT).apply {
        show()
    }

fun Context.longToast(@StringRes message: Int): Toast =
    Toast.makeText(this, message, Toast.LENGTH_LONG).apply {
        show()
    }

fun Context.longToast(message: CharSequence): Toast =
    Toast.makeText(this, message, Toast.LENGTH_LONG).apply {
        show()
    }

/**
 * requireActivity throws IllegalStateException when the fragment is not attached to an activity.
 */
fun Fragment.toast(@StringRes message: Int): Toast =
    requireActivity().toast(message)

fun Fragment.toast(message: CharSequence): Toast =
    requireActivity().toast(message)

fun Fragment.longToast(@StringRes message: Int): Toast =
    requireActivity().longToast(message)

fun Fragment.longToast(message: CharSequence): Toast =
    requireActivity().longToast(message)

/** A short toast of a text resource, from any context. */
@JvmName("toastOf")
fun toast(context: Context, @StringRes message: Int): Toast = context.toast(message)
