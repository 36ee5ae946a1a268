/*
 * Shows the non-contact delivery checkbox inside an animated-visibility scope, reading its checked
 * flag from a CheckState and reporting taps through onCheckedChange.
 */
package ru.mimevan.presentation.ordering

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.runtime.Composer
import androidx.compose.ui.res.stringResource
import com.tallebex.mimevan.android.R
import app.ordering.components.BaseCheckBox

class NonContactDeliveryContent(
    private val state: CheckState,
    private val onCheckedChange: (Boolean) -> Unit

) : Function3<AnimatedVisibilityScope, Composer?, Int, Unit> {
    override fun invoke(
        AnimatedVisibility: AnimatedVisibilityScope,
        `$composer`: Composer?,
        `$changed`: Int
    ) {
        // A state other than Visible still draws the box, only unchecked, and taps still reach
        // onCheckedChange.
        BaseCheckBox(
            stringResource(R.string.non_contact_delivery),
            checked = (state as? CheckState.Visible)?.checked ?: false,
            onCheckedChange = onCheckedChange
        )
    }
}
