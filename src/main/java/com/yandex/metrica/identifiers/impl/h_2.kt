package com.yandex.metrica.identifiers.impl

import android.content.Context
import android.os.Bundle

/**
 * Providers are keyed by "google", "huawei" and "yandex"; any other key, or null, finds nothing.
 */
internal class h_2(
    private val a: Map<String, i_2> = mapOf(
        "google" to k_2(),
        "huawei" to r_2(),
        "yandex" to o_2(),
    )
) {

    // Looks up the provider by key and returns its identifiers bundle, or null when absent.
    fun a(appContext: Context, providerKey: String?): Bundle? =
        a[providerKey]?.a(appContext)?.a()
}
