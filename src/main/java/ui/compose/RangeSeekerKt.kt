/*
 * Draws a horizontal two-thumb range selector whose pin positions come from a RangeModel and the
 * measured width of the track. Drags never move the pins directly. Each drag delta is converted to
 * a value change and reported through onSelectionChange. The pins move only after the caller
 * updates the model, which re-keys the LaunchedEffect blocks that recompute the pixel offsets. The
 * width is recorded by onGloballyPositioned, so offsets computed before the first layout are
 * replaced once it is known, and TrackPin renders each draggable square with a centred circular
 * thumb.
 */
package ui.compose

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.gestures.DraggableState
import androidx.compose.foundation.gestures.Orientation
import androidx.compose.foundation.gestures.draggable
import androidx.compose.foundation.gestures.rememberDraggableState
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.dp
import kotlin.math.max
import kotlin.math.min
import kotlin.math.roundToInt

/**
 * A range seeker that allows to select a range of numbers.
 * @param modifier Modifier to apply to the range seeker.
 * @param model A [RangeModel] that provides the current range values.
 * @param thumbSize Size of the thumb.
 * @param pinPadding Size of the draggable area around each thumb.
 * @param trackHeight Height of the track line.
 * @param activeColor [androidx.compose.ui.graphics.Color] of the track line.
 * @param inactiveColor Not used by the drawing.
 * @param onSelectionChange Callback to notify about the new selected values.
 * @param onDragStopped Callback to notify when the user stopped dragging the thumbs.
 */
@Composable
fun RangeSeeker(
    modifier: Modifier = Modifier,
    model: RangeModel,
    thumbSize: Dp = 16.dp,
    pinPadding: Dp = 48.dp,
    trackHeight: Dp = 4.dp,
    activeColor: Color = Color.Green,
    inactiveColor: Color = Color.Gray,
    onSelectionChange: (Double, Double) -> Unit,
    onDragStopped: () -> Unit
) {
    // Throws IllegalStateException unless min <= start <= end <= max, so the fractions computed
    // below always stay within 0..1.
    check(model.minValue() <= model.maxValue())
    check(model.startValue() <= model.endValue())
    check(model.startValue() in model.minValue()..model.maxValue())
    check(model.endValue() in model.minValue()..model.maxValue())

    val density = LocalDensity.current
    // Converts dp to pixels by hand; at density 2 the default 48dp pin becomes 96px.
    val pinPaddingInPx = pinPadding.value * density.density
    val trackHeightInPx = trackHeight.value * density.density

    var startOffsetPosition by remember { mutableStateOf(IntOffset(0, 0)) }
    var endOffsetPosition by remember { mutableStateOf(IntOffset(0, 0)) }

    var sliderHeightInPx by remember { mutableStateOf(0.0) }
    var sliderWidthInPx by remember { mutableStateOf(0.0) }

    // Span of the value range. It is zero when min equals max, which the width > 0 guards below
    // treat as a fixed, non-draggable range.
    val width = (model.maxValue() - model.minValue())

    // The start pin moves within [0, sliderWidth - 2 * pin].
    LaunchedEffect(sliderWidthInPx, model.startValue()) {
        // Fraction of the span: with min 0, max 100 and start 25 it is 0.25, so on a 400px track
        // with 96px pins the start pin sits at (400 - 192) * 0.25 = 52px.
        val startOffsetPercentage = if (width > 0) {
            (model.startValue() - model.minValue()) / width
        } else {
            0.0
        }
        startOffsetPosition = IntOffset(
            ((sliderWidthInPx - pinPaddingInPx * 2) * startOffsetPercentage.toFloat()).roundToInt(),
            0
        )
    }

    // The end pin moves within [pin, sliderWidth - pin].
    LaunchedEffect(sliderWidthInPx, model.endValue()) {
        val endOffsetPercentage = if (width > 0) {
            (model.endValue() - model.minValue()) / width
        } else {
            1.0
        }
        // The added pinPaddingInPx shifts the end pin one pin width to the right. With start 25
        // and end 25 it sits at 148px, directly beside the start pin rather than on top of it.
        endOffsetPosition = IntOffset(
            ((sliderWidthInPx - 2 * pinPaddingInPx) * endOffsetPercentage.toFloat() + pinPaddingInPx).roundToInt(),
            0
        )
    }

    val onStartOffsetChange: (Float) -> Unit = { dragAmount ->
        if (width > 0) {
            // Inverse of the offset mapping: pixels divided by the usable width, times the span.
            // With 208px usable and a span of 100, a 20.8px drag changes the value by 10.
            val change = dragAmount / (sliderWidthInPx - pinPaddingInPx * 2) * width
            val newValue = (model.startValue() + change).coerceIn(model.minValue(), model.maxValue())
            // Pushing the start past the end carries the end along with it, so the reported pair
            // never inverts.
            onSelectionChange(newValue, max(newValue, model.endValue()))
        }
    }
    val startDragState = rememberDraggableState(onStartOffsetChange)

    val onEndOffsetChange: (Float) -> Unit = { dragAmount ->
        if (width > 0) {
            val change = dragAmount / (sliderWidthInPx - pinPaddingInPx * 2) * width
            val newValue = (model.endValue() + change).coerceIn(model.minValue(), model.maxValue())
            // Mirror of the start rule: dragging the end below the start pulls the start down with
            // it.
            onSelectionChange(min(newValue, model.startValue()), newValue)
        }
    }
    val endDragState = rememberDraggableState(onEndOffsetChange)

    Column(modifier = modifier) {
        val cornerRadiusInPx = 3 * density.density
        // Both pins start at the Box's top-left and are placed only through their offsets. The
        // Box's height comes from the pin squares, which is why the track is centred vertically on
        // pinPaddingInPx / 2.
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .onGloballyPositioned {
                    // Storing the measured width as state re-keys both LaunchedEffect blocks and
                    // redraws the track.
                    sliderWidthInPx = it.size.width.toDouble()
                    sliderHeightInPx = it.size.height.toDouble()
                }
                .drawBehind {
                    // Track line from the middle of the first pin to the middle of the last pin position
                    drawRoundRect(
                        color = activeColor,
                        topLeft = Offset(pinPaddingInPx / 2, (pinPaddingInPx - trackHeightInPx) / 2),
                        size = Size((sliderWidthInPx - pinPaddingInPx).toFloat(), trackHeightInPx),
                        cornerRadius = CornerRadius(cornerRadiusInPx, cornerRadiusInPx)
                    )
                }
        ) {
            TrackPin(
                state = startDragState,
                offset = startOffsetPosition,
                thumbSize,
                pinPadding,
                onDragStopped = {
                    if (width > 0) {
                        // Stop notifications are dropped when the span is zero, matching the
                        // ignored drags.
                        onDragStopped()
                    }
                },
            )
            TrackPin(
                state = endDragState,
                offset = endOffsetPosition,
                thumbSize,
                pinPadding,
                onDragStopped = {
                    if (width > 0) {
                        onDragStopped()
                    }
                },
            )
        }
    }
}

/**
 * A pinPadding-sized square that receives horizontal drags, with a thumb of thumbSizeInPx (applied
 * as Dp) centred inside it, so the touch target is larger than the visible thumb.
 */
@Composable
fun TrackPin(
    state: DraggableState,
    offset: IntOffset,
    thumbSizeInPx: Dp,
    pinPadding: Dp,
    onDragStopped: () -> Unit
) {
    // The lambda form of offset reads the position at placement time. startDragImmediately = true
    // makes the pin claim the pointer as soon as it goes down.
    Box(
        modifier = Modifier
            .offset { offset }
            .draggable(
                state = state,
                orientation = Orientation.Horizontal,
                startDragImmediately = true,
                onDragStopped = { onDragStopped() }
            )
            .size(pinPadding),
        contentAlignment = Alignment.Center
    ) {
        // The content is empty; the Surface itself draws the white circular thumb with its border
        // and elevation shadow.
        Surface(
            modifier = Modifier.size(thumbSizeInPx),
            shape = CircleShape,
            color = Color.White,
            border = BorderStroke(0.dp, Color.LightGray),
            elevation = 6.dp
        ) {
        }
    }
}
