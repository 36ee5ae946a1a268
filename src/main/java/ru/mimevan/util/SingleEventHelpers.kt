/*
 * Builds an Observer that runs block only for unconsumed events.
 */
@file:JvmName("SingleEventKt")

package ru.mimevan.util

import androidx.lifecycle.Observer

fun <T> eventConsumer(block: (T) -> Unit) = Observer<SingleEvent<T>> {
    it.consume()?.let(block)
}
