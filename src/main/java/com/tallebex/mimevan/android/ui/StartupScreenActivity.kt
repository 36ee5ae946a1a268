/*
 * Invisible start screen that, inside a lifecycle-bound coroutine, loads common parameters from
 * the App, copies an additional_information extra into the deep_link extra, passes the intent to
 * the injected DeepLinkHandler and then finishes.
 */
package com.tallebex.mimevan.android.ui

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import app.deeplink.DeepLinkHandler
import kotlinx.coroutines.launch
import org.koin.android.ext.android.inject
import ru.mimevan.App

class StartupScreenActivity : AppCompatActivity() {

    private val router: DeepLinkHandler by inject()

    val app get() = application as App

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        lifecycleScope.launch {
            app.fetchCommonParameters()
            intent.getStringExtra("additional_information")?.let {
                intent.putExtra("deep_link", it)
            }
            router.handleIntent(this@StartupScreenActivity, intent)
            finish()
        }
    }
}
