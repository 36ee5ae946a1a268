/*
 * Returns the same MutableLiveData instance, typed as read-only LiveData, without copying it.
 */
package ru.mimevan.util

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

fun <T> MutableLiveData<T>.asLiveData(): LiveData<T> {
    return this
}
