/*
 * Holds the cancel and send button labels as stored composable lambdas with a RowScope receiver,
 * each showing a string resource as Text.
 */
package app.productpage.components

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.tallebex.mimevan.android.R

internal object AddQuestionDialogSingletons {
    /**
     * The string is resolved on each composition, not when this object is created.
     */
    val cancelButtonContent: @Composable RowScope.() -> Unit = {
        Text(text = stringResource(R.string.btn_reply_cancel))
    }

    val sendButtonContent: @Composable RowScope.() -> Unit = {
        Text(text = stringResource(R.string.btn_reply_send))
    }
}
