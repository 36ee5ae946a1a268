/*
 * Draws one delivery-type row: the item's title, then a description area chosen by the item's
 * Description variant, then a trailing lock icon, radio button or spinner. Taps on the row reach
 * onClick only for unlocked items, and taps on the lock icon pass lockedText to
 * ConfirmDialogs.showMessage. All state comes from DeliveryTypeItem; the row keeps none of its
 * own.
 */
package app.ordering.components

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.material.Icon
import androidx.compose.material.RadioButton
import androidx.compose.material.Text
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Lock
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import dialogs.ConfirmDialogs
import theme.AppColors
import ru.mimevan.presentation.ordering.DeliveryTypeItem

@Composable
fun DeliveryTypeRadioButton(
    item: DeliveryTypeItem,
    onClick: () -> Unit = { },
) {
    // The context is read here during composition because a CompositionLocal cannot be read inside
    // the lock icon's click lambda.
    val context = LocalContext.current
    Row(
        modifier = Modifier.fillMaxWidth().defaultMinSize(minHeight = 54.dp)
            .clickable {
                // locked items are not selectable
                if (item.lockedText != null) {
                } else {
                    // Only unlocked items reach this call, and loading items still do, since
                    // isLoading is not checked here.
                    onClick()
                }
            },
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // The selected item's title is bold, so the selection also shows in the text.
        Text(
            item.title,
            fontSize = 16.sp,
            fontWeight = if (item.isSelected) FontWeight.Bold else FontWeight.Normal,
        )

        // Each branch takes weight(1f), so the trailing control stays at the row's end whichever
        // description is shown.
        when (val description = item.description) {
            DeliveryTypeItem.Description.None -> {
                Spacer(Modifier.weight(1f))
            }

            is DeliveryTypeItem.Description.Plain -> {
                Text(
                    description.text,
                    modifier = Modifier.weight(1f).padding(horizontal = 8.dp),
                    color = AppColors.Palette.secondaryText,
                    fontSize = 11.sp,
                    textAlign = TextAlign.End,
                )
            }

            is DeliveryTypeItem.Description.Detailed -> {
                Column(
                    modifier = Modifier.weight(1f).padding(start = 16.dp, end = 8.dp)
                ) {
                    // This is a small rounded badge: rangeEnd fills the background and rangeStart
                    // colours the text.
                    Text(
                        description.title,
                        modifier = Modifier.padding(top = 8.dp)
                            .clip(RoundedCornerShape(6.dp))
                            .background(description.rangeEnd)
                            .padding(horizontal = 4.dp),
                        color = description.rangeStart,
                        fontSize = 11.sp,
                    )
                    Text(
                        description.desc,
                        color = AppColors.Palette.secondaryText,
                        fontSize = 12.sp,
                        lineHeight = 10.sp,
                    )
                }
            }
        }

        // A locked item shows only the lock, even while isLoading is true. Otherwise the row shows
        // a radio button when idle or a spinner while loading.
        if (item.lockedText != null) {
            Icon(
                imageVector = Icons.Filled.Lock,
                contentDescription = null,
                tint = Color.Gray,
                modifier = Modifier.size(24.dp).clickable {
                    ConfirmDialogs.showMessage(context, item.lockedText)
                },
            )
        } else if (!item.isLoading) {
            // With onClick = null the button has no click handling of its own, so selection goes
            // through the row's clickable.
            RadioButton(item.isSelected, onClick = null)
        } else {
            CircularProgressIndicator(
                modifier = Modifier.size(24.dp),
                color = Color.Gray,
            )
        }
    }
}
