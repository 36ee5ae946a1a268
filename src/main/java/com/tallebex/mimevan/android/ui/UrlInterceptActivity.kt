package com.tallebex.mimevan.android.ui

import androidx.appcompat.app.AppCompatActivity

/**
 * Declares no behaviour of its own beyond AppCompatActivity.
 */
class UrlInterceptActivity : AppCompatActivity()
