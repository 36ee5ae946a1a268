/*
 * Shows a full-screen loading overlay that fades in and out with visible. A faintly tinted
 * backdrop absorbs taps, and a looping Lottie animation sits at its centre at 150dp.
 */
package ui.compose

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.airbnb.lottie.compose.LottieAnimation
import com.airbnb.lottie.compose.LottieCompositionSpec
import com.airbnb.lottie.compose.rememberLottieComposition
import com.tallebex.mimevan.android.R
import theme.AppColors

@Composable
fun KitLoadingBox(
    visible: Boolean
) {
    // The composition is loaded from a raw resource and remembered across recompositions.
    val composition by rememberLottieComposition(
        LottieCompositionSpec.RawRes(R.raw.loading)
    )
    // A single remembered interaction source keeps the click modifier's state across
    // recompositions.
    val interactionSource = remember { MutableInteractionSource() }


    AnimatedVisibility(
        visible,
        enter = fadeIn(),
        exit = fadeOut()
        ) {
        // A clickable with no indication and EmptyAction consumes every tap on the overlay. This
        // blocks the screen below without showing a ripple.
        Box(
            modifier = Modifier
                .background(AppColors.overlay.copy(alpha = 0.1f))
                .clickable(
                    interactionSource = interactionSource,
                    indication = null,
                    onClick = EmptyAction
                )
                .fillMaxSize(),
            contentAlignment = Alignment.Center
        ) {
            // Int.MAX_VALUE iterations keep the animation looping for as long as the overlay is
            // shown.
            LottieAnimation(
                composition,
                modifier = Modifier.size(150.dp),
                iterations = Int.MAX_VALUE
            )
        }
    }
}
