/*
 * Holds reusable Compose content lambdas as fields of one object, typed to match common slot
 * parameters. Lambdas with a LazyItemScope receiver fit lazy list item slots, RowScope receivers
 * fit button content slots, and plain lambdas fit slots without a receiver, such as a floating
 * action button's icon. Label lambdas resolve their string resources each time they compose, so
 * they follow the current locale.
 */
package ru.mimevan.presentation.questions

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.Add
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.tallebex.mimevan.android.R
import model.MessageItem

/**
 * Each val is created once, when the object is first accessed, and the same lambda instance is
 * shared by every caller.
 */
internal object QuestionsComposables {
    /**
     * Builds a MessageView entirely from literal values, so every invocation shows the same
     * author, avatar, date and text.
     */
    val commentItem: @Composable () -> Unit = {
        MessageView(
            MessageItem(
                "Семён",
                Avatar.CarouselViewHolder("O", Color.White, Color.Black),
                "12 октября 2021"
            ),
            "dfasjkhfbdjkshfljasdhfjk;dahsfj dsjkfhdj ksahfjdksa;h fjdsha fjk;dshf jkdhsfjk; hdsajk;f hdsa;jkh fjdshf ;jksa",
            36.dp, 18.sp, 8.dp
        )
    }

    // Centered loading indicator shown as a list item
    val itemDivider: @Composable (LazyItemScope.() -> Unit) = {
        CircularProgressIndicator(
            modifier = Modifier.fillMaxWidth().wrapContentWidth(Alignment.CenterHorizontally)
        )
    }

    /**
     * Adds a fixed 36.dp vertical gap as its own list item.
     */
    val itemSpacer: @Composable (LazyItemScope.() -> Unit) =
        { Spacer(modifier = Modifier.height(36.dp)) }

    /**
     * The accessibility description here is a literal string, not a resource, so it is not
     * localized like the button labels below.
     */
    val fab: @Composable () -> Unit = {
        Icon(
            imageVector = Icons.Rounded.Add,
            contentDescription = "fab",
            tint = Color.White
        )
    }

    /**
     * Only the cancel label gets an explicit Color.White tint; the other button labels take the
     * button's default content color.
     */
    val cancelButton: @Composable (RowScope.() -> Unit) =
        { Text(text = stringResource(id = R.string.btn_reply_cancel), color = Color.White) }

    /**
     * The send, authorize and OK labels set no color, so they use the enclosing button's content
     * color.
     */
    val sendButton: @Composable (RowScope.() -> Unit) =
        { Text(text = stringResource(id = R.string.btn_reply_send)) }

    val authorizeButton: @Composable (RowScope.() -> Unit) =
        { Text(text = stringResource(R.string.authorize)) }

    val okButton: @Composable (RowScope.() -> Unit) =
        { Text(text = stringResource(R.string.btn_ok)) }
}
