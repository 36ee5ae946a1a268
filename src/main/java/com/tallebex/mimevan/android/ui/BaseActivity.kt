/*
 * Base activity that forces a Russian locale onto every subclass's context, logs the screen size
 * on creation, holds tablets in landscape and styles a toolbar if the layout has one. It also
 * places phone calls: dialPhone stores the number in pendingPhone, then either calls at once or
 * asks for CALL_PHONE, and onRequestPermissionsResult dials the stored number once the grant comes
 * back. Toasts show call failures and any other message a subclass passes in.
 */
package com.tallebex.mimevan.android.ui

import android.Manifest
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.widget.Toast
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import com.tallebex.mimevan.android.R
import logging.AppLogger
import welvevo.KeyboardUtils
import java.util.Locale
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume

private const val PERMISSIONS_REQUEST_CALL_PHONE = 24

abstract class BaseActivity : AppCompatActivity() {
    /**
     * Continuation waiting for the result of permissionLauncher; it is resumed at most once and
     * then cleared.
     */
    private var permissionContinuation: Continuation<Boolean>? = null

    /**
     * Resumes the waiting continuation with true only if every requested permission was granted;
     * an empty result map also gives true, since all() holds when there are no entries. Clearing
     * it afterwards keeps a later result from resuming the same continuation again.
     */
    private val permissionLauncher = registerForActivityResult(ActivityResultContracts.RequestMultiplePermissions()) {
        permissionContinuation?.resume(it.values.all { it == true })
        permissionContinuation = null
    }

    override fun attachBaseContext(newBase: Context) {
        // Wrapping here, before any resources are read, makes the strings and layouts of every
        // subclass resolve in the forced locale.
        super.attachBaseContext(wrapWithLocale(newBase))
    }

    private fun wrapWithLocale(base: Context): Context? {
        val locale = Locale("ru")
        Locale.setDefault(locale)
        // The check is strictly above N, so API 25 and later get a new configuration context,
        // while API 24 and below have the shared Resources configuration updated in place and keep
        // the same context.
        return if (Build.VERSION.SDK_INT > Build.VERSION_CODES.N) {
            createLocalizedContext(base, locale)
        } else {
            updateResourcesLocale(base, locale)
        }
    }

    private fun createLocalizedContext(context: Context?, locale: Locale): Context? {
        var context: Context? = context
        val configuration =
            Configuration(context!!.resources.configuration)
        configuration.setLocale(locale)
        // The configuration is copied before the locale is set, so the base context's own
        // configuration stays unchanged and only the returned context carries the new locale.
        context = context.createConfigurationContext(configuration)
        return context
    }

    private fun updateResourcesLocale(context: Context, locale: Locale): Context {
        val resources = context.resources
        val configuration = resources.configuration
        configuration.locale = locale
        resources.updateConfiguration(configuration, resources.displayMetrics)
        return context
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val conf = resources.configuration
        AppLogger.instance.apply {
            log("========================================================")
            log("SW: ${conf.smallestScreenWidthDp}")
            log("WIDTH: ${conf.screenWidthDp}")
            log("HEIGHT: ${conf.screenHeightDp}")
            log("========================================================")
        }

        // Tablets, as KeyboardUtils decides, are held in landscape, and the sensor can still flip
        // between the two landscape sides.
        if (KeyboardUtils.isTablet(this)) {
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
        }
    }

    override fun onPostCreate(savedInstanceState: Bundle?) {
        super.onPostCreate(savedInstanceState)

        // Runs after onCreate, so the subclass content view is already set; layouts without
        // R.id.toolbar are skipped.
        findViewById<Toolbar?>(R.id.toolbar)?.let { KeyboardUtils.styleToolbarTitle(it) }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        when (requestCode) {
            PERMISSIONS_REQUEST_CALL_PHONE -> {
                // Only the first grant result is checked, which matches the single permission that
                // dialPhone requests.
                if (permissions.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED)
                    placeCall(this, pendingPhone)
            }
        }
    }

    /**
     * Keeps the number across the permission request so the callback can still dial it.
     */
    private var pendingPhone = ""

    /**
     * Initiates a call to specified phone. Does not contain business logic of phone validation.
     */
    fun dialPhone(phone: String) {
        pendingPhone = phone
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE)
            == PackageManager.PERMISSION_GRANTED
        ) {
            placeCall(this, phone)
        } else {
            ActivityCompat.requestPermissions(this, arrayOf(Manifest.permission.CALL_PHONE), PERMISSIONS_REQUEST_CALL_PHONE)
        }
    }

    private fun placeCall(ctx: Context, phone: String) {
        try {
            // ACTION_CALL starts the call without a confirmation step, which is why CALL_PHONE is
            // needed; any exception is shown as a toast, with a fallback text when it has no
            // message.
            startActivity(Intent(Intent.ACTION_CALL).setData(Uri.parse("tel:" + phone)))
        } catch (e: Exception) {
            showMessage(e.message ?: "Call error")
        }
    }

    fun showMessageRes(res: Int) {
        Toast.makeText(this, res, Toast.LENGTH_LONG).show()
    }

    fun showMessage(msg: String) {
        Toast.makeText(this, msg, Toast.LENGTH_LONG).show()
    }
}
