/*
 * Shows a full-screen, horizontally paged story viewer driven by StoryViewModel. StoriesPager
 * collects the story list and current index, then keeps the pager and view model in step both
 * ways: a new index scrolls the pager, a settled page calls selectStory, and scrolling is mirrored
 * into setHolding. Each page is a SlidesAutoSwitcher, which turns presses into pause, previous and
 * next calls. One Animatable alpha, driven by presses and drags, fades every page's overlay.
 * ProgressIndicator draws the segmented bar from a story's SlideProgress.
 */
package stories.components

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.interaction.collectIsDraggedAsState
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.Button
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.Text
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.util.lerp
import androidx.constraintlayout.compose.ConstraintLayout
import androidx.constraintlayout.compose.Dimension
import coil.compose.rememberAsyncImagePainter
import com.google.accompanist.pager.HorizontalPager
import com.google.accompanist.pager.calculateCurrentOffsetForPage
import com.google.accompanist.pager.rememberPagerState
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.combine
import kotlin.math.abs
import app.stories.StoryViewModel
import app.stories.StoryModel
import app.stories.SlideProgress
import theme.AppColors
import app.ui.theme.AppTypography

/**
 * Draws count segments side by side. Segments before index are fully filled, the one at index is
 * filled by the alfa fraction, and later ones show only the faint background and outline.
 */
@Composable
private fun ProgressIndicator(modifier: Modifier = Modifier, progress: SlideProgress) {
    val countValue = progress.count
    val indexValue = progress.index
    val fractionValue = progress.alfa
    val cornerRadius = CornerRadius(12f, 12f)
    val spacing = 8.dp
    // Holds the measured canvas size, which is zero until the first onSizeChanged callback.
    var indicatorSize by remember { mutableStateOf(IntSize.Zero) }
    val color = AppColors.accent

    Canvas(modifier = modifier.onSizeChanged { indicatorSize = it }) {
        val gaps = (countValue - 1).coerceAtLeast(0)
        // Integer division, so leftover pixels stay unpainted at the right. Example: width 300px,
        // count 3, spacing 8px gives gaps 2, segmentWidth (300-16)/3 = 94, and x positions 0, 102
        // and 204.
        val segmentWidth = (indicatorSize.width - gaps * spacing.roundToPx()) / countValue
        var i = 0
        while (i < countValue) {
            val x = (spacing.roundToPx() + segmentWidth) * i
            val topLeft = Offset(x.toFloat(), 0f)
            val segmentSize = Size(segmentWidth.toFloat(), indicatorSize.height.toFloat())
            // Only the current segment gets a partial width. With alfa 0.5 and width 94 it is
            // filled to 47px.
            val fillSize = if (indexValue == i) {
                Size(segmentWidth * fractionValue, indicatorSize.height.toFloat())
            } else {
                segmentSize
            }
            drawRoundRect(
                color = color.copy(alpha = 0.1f),
                topLeft = topLeft,
                size = segmentSize,
                cornerRadius = cornerRadius
            )
            // The white fill is drawn between the background and the outline, so the outline stays
            // visible on top of it.
            if (i <= indexValue) {
                drawRoundRect(
                    color = Color.White,
                    topLeft = topLeft,
                    size = fillSize,
                    cornerRadius = cornerRadius
                )
            }
            drawRoundRect(
                color = color.copy(alpha = 1f),
                topLeft = topLeft,
                size = segmentSize,
                cornerRadius = cornerRadius,
                style = Stroke(width = 0.4f)
            )
            i++
        }
    }
}

@Composable
private fun SlidesAutoSwitcher(
    story: StoryModel,
    progressValue: Float,
    onTap: () -> Unit,
    onHold: () -> Unit,
    onPressedChanged: (Boolean) -> Unit,
    onNext: () -> Unit,
    onPrevious: () -> Unit
) {
    // Measured slide width, used to split taps into left and right halves.
    var slideSize by remember { mutableStateOf(IntSize.Zero) }

    Image(
        painter = rememberAsyncImagePainter(story.imageUrl),
        contentDescription = "slide",
        modifier = Modifier.fillMaxSize(),
        contentScale = ContentScale.Crop
    )
    // This alpha applies to the overlay's contents (progress bar, header and button) but not to
    // the background image drawn before it.
    val gestureModifier = Modifier.fillMaxSize()
        .alpha(progressValue)
        .onSizeChanged { slideSize = it }
        .pointerInput(Unit) {
            // Pressed-true is reported at once. tryAwaitRelease returns false if the gesture is
            // cancelled, and pressed-false is reported whether or not a tap counted. A press
            // longer than 350ms only pauses and never navigates.
            detectTapGestures(onPress = { offset ->
                onPressedChanged(true)
                val pressStart = System.currentTimeMillis()
                val released = tryAwaitRelease()
                // A short tap on the right half calls onNext, on the left half onPrevious
                if (released && System.currentTimeMillis() - pressStart <= 350L) {
                    // Compares against the integer half width, so a tap exactly on the midpoint
                    // goes to onPrevious.
                    if (offset.x > slideSize.width / 2) onNext() else onPrevious()
                }
                onPressedChanged(false)
            })
        }

    // Padding comes after the gesture modifier, so gestures cover the whole slide while children
    // are laid out inside the padded area.
    ConstraintLayout(modifier = gestureModifier.padding(horizontal = 8.dp, vertical = 8.dp)) {
        val (header, indicator, button) = createRefs()

        // The bar is 3dp tall, sits 2dp below the top and stretches between 8dp margins on each
        // side.
        ProgressIndicator(
            Modifier.height(3.dp).constrainAs(indicator) {
                start.linkTo(parent.start, 8.dp)
                end.linkTo(parent.end, 8.dp)
                top.linkTo(parent.top, 2.dp)
                width = Dimension.fillToConstraints
            },
            story.progress
        )
        Row(
            modifier = Modifier.constrainAs(header) {
                start.linkTo(parent.start, 8.dp)
                top.linkTo(parent.top, 16.dp)
            },
            verticalAlignment = Alignment.CenterVertically
        ) {
            Image(
                painter = rememberAsyncImagePainter(story.iconUrl),
                contentDescription = "icon",
                modifier = Modifier.size(42.dp),
                contentScale = ContentScale.Crop
            )
            Spacer(modifier = Modifier.width(8.dp))
            Text(story.title, fontSize = 15.sp, style = AppTypography.h6)
            // The weighted spacer takes the remaining row width, pushing the close button to the
            // end.
            Spacer(modifier = Modifier.weight(1f))
            IconButton(onClick = onTap) {
                Icon(Icons.Default.Close, contentDescription = null)
            }
        }
        // StoriesPager maps onHold to trackSlideView for the current page.
        Button(
            onClick = { onHold() },
            modifier = Modifier.constrainAs(button) {
                start.linkTo(parent.start)
                end.linkTo(parent.end)
                bottom.linkTo(parent.bottom, 8.dp)
            }
        ) {
            Text(story.buttonText.uppercase())
        }
    }
}

@Composable
fun StoriesPager(viewModel: StoryViewModel) {
    val currentIndex by viewModel.currentStoryIndex.collectAsState()
    val slides by viewModel.stories.collectAsState()

    // Returns before the pager state is remembered. The pager is therefore created only once
    // stories exist, and starts at the index current at that moment.
    if (slides.isEmpty()) return

    val pagerState = rememberPagerState(currentIndex)
    val currentPageFlow = snapshotFlow { pagerState.currentPage }
    val scrollFlow = snapshotFlow { pagerState.isScrollInProgress }

    var pressedState by remember { mutableStateOf(false) }
    val scrollingState by pagerState.interactionSource.collectIsDraggedAsState()
    // A single animated alpha shared by every page, so all overlays fade together.
    val slideAlpha = remember { Animatable(1f) }

    // Overlay fades out while a slide is held or the pager is dragged
    LaunchedEffect(pressedState, scrollingState) {
        // If a key changes within these 250ms, the effect restarts and the delay is cancelled. A
        // quick tap therefore never starts a fade. Otherwise the alpha animates over 750ms to 1
        // when idle, or to 0 while pressed or dragged.
        delay(250)
        slideAlpha.animateTo(
            if (!pressedState && !scrollingState) 1f else 0f,
            animationSpec = tween(750)
        )
    }

    LaunchedEffect(currentIndex) {
        // Skips scrolling when the index lies beyond the pager's page count.
        if (pagerState.pageCount > currentIndex) {
            pagerState.animateScrollToPage(currentIndex)
        }
    }

    // combine emits whenever either the page or the scrolling flag changes. The story is selected
    // only when scrolling has stopped, while the holding flag follows scrolling on every emission.
    LaunchedEffect(pagerState) {
        combine(currentPageFlow, scrollFlow) { page, scrolling -> page to scrolling }
            .collect { pair ->
                if (!pair.second) {
                    viewModel.selectStory(pair.first)
                }
                viewModel.setHolding(pair.second)
            }
    }

    HorizontalPager(
        count = slides.size,
        modifier = Modifier.fillMaxSize().background(Color.White),
        state = pagerState
    ) { page ->
        Box(modifier = Modifier.graphicsLayer {
            // The page's distance from the current scroll position, in pages. Example: an offset
            // of 0.5 gives scale lerp(0.85, 1, 0.5) = 0.925 and alpha 0.75. Offsets of 1 or more
            // clamp to scale 0.85 and alpha 0.5.
            val offset = abs(calculateCurrentOffsetForPage(page))
            val scale = lerp(0.85f, 1f, 1f - offset.coerceIn(0f, 1f))
            scaleX = scale
            scaleY = scale
            alpha = lerp(0.5f, 1f, 1f - offset.coerceIn(0f, 1f))
        }) {
            SlidesAutoSwitcher(
                story = slides[page],
                progressValue = slideAlpha.value,
                onTap = { viewModel.requestClose() },
                onHold = { viewModel.trackSlideView(page) },
                onPressedChanged = {
                    viewModel.setPaused(it)
                    pressedState = it
                },
                onNext = { viewModel.onTapNext() },
                onPrevious = { viewModel.onTapPrevious() }
            )
        }
    }
}
