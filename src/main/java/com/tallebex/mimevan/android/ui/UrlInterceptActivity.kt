package com.tallebex.mimevan.android.ui

import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity

/**
 * Takes the app's links (see the manifest) and hands each, with its data and extras, to the start screen.
 */
class UrlInterceptActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        startActivity(Intent(intent).setClass(this, StartupScreenActivity::class.java))
        finish()
    }
}
