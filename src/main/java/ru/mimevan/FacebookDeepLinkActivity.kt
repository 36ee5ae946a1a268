package ru.mimevan

import android.os.Bundle
import com.tallebex.mimevan.android.ui.BaseActivity

/**
 * Adds nothing to BaseActivity, so all deep link handling comes from the base class.
 */
class FacebookDeepLinkActivity : BaseActivity() {
    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }
}
