/*
 * Draws a modal popup over the whole screen. A backdrop dims as the popup appears, and a card
 * slides vertically in and out below a fixed gap. The card stacks a 52dp header over a white body
 * that hosts the caller's content. The header holds a centred title and a close button. The caller
 * owns visibility: it passes visible, and onCloseClick only reports the close tap. The backdrop
 * column stays composed while the popup is hidden, and only its alpha drops to 0.
 */
package ui.compose

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.spring
import androidx.compose.animation.slideInVertically
import androidx.compose.animation.slideOutVertically
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.constraintlayout.compose.ConstraintLayout
import theme.AppColors

// Full screen popup с compose
@Composable
fun FullScreenPopup(
    visible: Boolean,
    title: String,
    onCloseClick: () -> Unit,
    content: @Composable BoxScope.() -> Unit
) {
    // Animates the backdrop alpha toward 0.4 when shown and 0 when hidden, so the dimming fades
    // instead of jumping each time visible changes.
    val alpha by animateFloatAsState(
        targetValue = if (visible) 0.4f else 0f
    )

    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(Color.Black.copy(alpha = alpha))
            .padding(12.dp),
    ) {

        // The 42dp gap adds to the 12dp column padding, so the card starts 54dp below the top
        // edge.
        Spacer(Modifier.height(42.dp))
        // IdentityIntFunction returns the full height unchanged, so slide-in starts one full card
        // height below the card's place. ScaleIntFunction makes slide-out end 1.5 heights below,
        // so a 200px card leaves toward 300px. Both use a soft spring with stiffness 200.
        AnimatedVisibility(
            visible = visible,
            enter = slideInVertically(animationSpec = spring(stiffness = 200f), initialOffsetY = IdentityIntFunction),
            exit = slideOutVertically(animationSpec = spring(stiffness = 200f), targetOffsetY = ScaleIntFunction)
        ) {

            // The clip to 8dp rounded corners comes after the shadow. It trims the header and body
            // but not the shadow drawn outside them.
            Column(
                modifier = Modifier
                    .shadow(8.dp)
                    .clip(RoundedCornerShape(8.dp))
            ) {
                // Заголовок
                FullScreenPopupHeader(
                    title,
                    onCloseClick,
                    )
                // Тело
                Box(
                    Modifier
                        .wrapContentSize()
                        .background(Color.White)
                ) {
                    // The caller's content runs in the BoxScope of the white body, and
                    // wrapContentSize sizes the body to that content.
                    content()
                }
            }
        }
    }
}

/**
 * The title and close button sit in one ConstraintLayout, so they overlap instead of dividing the
 * bar's width.
 */
@Composable
private fun FullScreenPopupHeader(
    title: String,
    onClick: () -> Unit,
) {
    ConstraintLayout(
        modifier = Modifier
            .height(52.dp)
            .fillMaxWidth()
            .background(AppColors.headerBackground)
            .padding(horizontal = 12.dp)
    ) {
        val (titleRef, closeRef) = createRefs()

        // Linking the title to the parent on all sides centres it in the full 52dp bar, whatever
        // the close button occupies.
        Text(
            title,
            color = Color.White,
            fontSize = 20.sp,
            textAlign = TextAlign.Center,
            modifier = Modifier.constrainAs(titleRef, ConstrainContentToParent)
        )
        // Only the end edge is linked, so the button hugs the bar's end inside the 12dp horizontal
        // padding.
        TextButton(
            onClick,
            modifier = Modifier
                .constrainAs(closeRef, ConstrainHeaderToParent),
        ) {
            // A null contentDescription gives accessibility services no label for the icon.
            Icon(Icons.Default.Close, contentDescription = null, tint = Color.White)
        }
    }
}
