/*
 * Builds a reusable supplier for any type T, and the Provider classes here delegate to it. The
 * scope lookup sits inside invoke, so nothing is resolved until the supplier is called.
 */
@file:OptIn(KoinInternalApi::class)

package ru.mimevan.ui.main

import android.content.ComponentCallbacks
import org.koin.android.ext.android.getKoinScope
import org.koin.core.annotation.KoinInternalApi
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier

// Резолвит зависимость из Koin-скоупа компонента при каждом вызове.
internal inline fun <reified T : Any> injectedTypeProvider(
    callbacks: ComponentCallbacks,
    qualifier: Qualifier? = null,
    noinline parameters: ParametersDefinition? = null,
): () -> T = object : () -> T {
    // Reified T gives Koin the class to look up, and the scope is fetched again on every call
    // rather than cached.
    override fun invoke(): T =
        callbacks.getKoinScope().get(
            clazz = T::class,
            qualifier = qualifier,
            parameters = parameters,
        )
}
