package ru.mimevan

import android.content.Intent
import android.os.Bundle
import com.tallebex.mimevan.android.ui.BaseActivity
import com.tallebex.mimevan.android.ui.StartupScreenActivity

/**
 * Takes the links of the app's Facebook ads (see the manifest) and hands each to the start screen.
 */
class FacebookDeepLinkActivity : BaseActivity() {
    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        startActivity(Intent(intent).setClass(this, StartupScreenActivity::class.java))
        finish()
    }
}
