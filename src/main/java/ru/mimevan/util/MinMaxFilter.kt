/*
 * An InputFilter that checks the whole text an edit would produce, not just the typed characters,
 * and rejects the edit by returning an empty replacement.
 */
package ru.mimevan.util

import android.text.InputFilter
import android.text.Spanned

/**
 * Lets a number field take only whole numbers up to [max]; smaller ones than [min] pass while typed
 * (the owner clamps them to [min]).
 */
class MinMaxFilter(private val min: Int, private val max: Int) : InputFilter {
    override fun filter(source: CharSequence, start: Int, end: Int, dest: Spanned, dstart: Int, dend: Int): CharSequence? {
        // The text as it would be after the edit: typing "5" after "12" gives "125".
        val result = dest.substring(0, dstart) + source.substring(start, end) + dest.substring(dend)
        // An emptied field is allowed, and null keeps the edit as typed.
        if (result.isEmpty()) return null
        // Text that is not an Int is rejected, such as a lone "-" or a number beyond the Int
        // range.
        val value = result.toIntOrNull() ?: return ""
        // Only the upper bound is checked here, and min is never read.
        return if (value <= max) null else ""
    }
}
