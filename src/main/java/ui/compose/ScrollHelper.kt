/*
 * Keeps a focused composable visible inside a scrollable container. ProvideScrollHelper publishes
 * the container's ScrollState through scrollRequesterLocal, and Modifier.scrollHelper reads it
 * back, so the modifier works only beneath that provider. The modifier stores the focus flag, the
 * root's size, the element's top in root pixels and the element's size in shared state. Gaining or
 * losing focus, or a change in the root's size, reruns a check that scrolls when the element
 * touches or crosses the root's top or bottom. A ScrollRequester lets other code trigger the same
 * scroll directly, without that check.
 */
package ui.compose

import android.util.Log
import androidx.compose.foundation.ScrollState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.ProvidableCompositionLocal
import androidx.compose.runtime.compositionLocalOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.compose.ui.focus.FocusEventModifier
import androidx.compose.ui.focus.FocusState
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.layout.LayoutCoordinates
import androidx.compose.ui.layout.OnGloballyPositionedModifier
import androidx.compose.ui.layout.positionInRoot
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.LocalView
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.IntSize
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * With no provider above, reading this throws, so every scrollHelper use needs an enclosing
 * ProvideScrollHelper.
 */
val scrollRequesterLocal: ProvidableCompositionLocal<ScrollStateHolder> = compositionLocalOf {
    throw IllegalStateException("Scroll container is not provided!")
}

@Composable
fun ProvideScrollHelper(scrollState: ScrollState, content: @Composable () -> Unit) {
    val view = LocalView.current
    // Only logs attach and detach, keyed on the view.
    DisposableEffect(view) {
        Log.d("ScrollHelper", "Init $view")
        object: DisposableEffectResult {
            override fun dispose() {
                Log.d("ScrollHelper", "Dispose $view")
            }
        }
    }

    // Wraps the given ScrollState so descendants reach it through scrollRequesterLocal.
    CompositionLocalProvider(scrollRequesterLocal provides ScrollStateHolder(scrollState), content = content)
}

/**
 * Remembered so the same requester, and the action installed into it, survives recomposition.
 */
@Composable
fun rememberScrollRequester(): ScrollRequester {
    return remember { ScrollRequester() }
}

fun Modifier.scrollHelper(
    enabled: Boolean = true,
    edge: Dp = Dp(24F),
    requester: ScrollRequester = ScrollRequester()
): Modifier = composed {
    // These values are written by the modifier callbacks below: focusItemSize holds the root's
    // bounds, focusItemIndex holds the element's top in root pixels and focusItemPosition holds
    // the element's own size.
    val hasFocus = remember { mutableStateOf(false) }
    val focusItemIndex = remember { mutableStateOf(0) }
    val focusItemSize = remember { mutableStateOf(Rect.Zero) }
    val focusItemPosition = remember { mutableStateOf(IntSize.Zero) }

    val scope = rememberCoroutineScope()
    val scrollState = scrollRequesterLocal.current.getScrollState()
    val density = LocalDensity.current

    // Points the requester at an unconditional scroll for this element, then resets it to a no-op
    // on dispose so a stale requester cannot launch into a scope that is gone.
    DisposableEffect(requester) {
        requester.setAction { launchScroll(scope, focusItemSize, edge, density, scrollState, focusItemIndex, focusItemPosition) }
        object: DisposableEffectResult {
            override fun dispose() {
                requester.setAction {}
            }
        }
    }

    // Restarts whenever focus flips or the root's size changes; a move of the element alone does
    // not rerun it.
    LaunchedEffect(hasFocus.value, focusItemSize.value) {
        if (isFlagSet(hasFocus)) {
            scrollWithOffset(focusItemSize, focusItemIndex, focusItemPosition, scope, edge, density, scrollState)
        }
    }

    object: FocusEventModifier, OnGloballyPositionedModifier {
        lateinit var layoutCoordinates: LayoutCoordinates

        override fun onFocusEvent(focusState: FocusState) {
            setFlag(hasFocus, focusState.isFocused)
        }

        override fun onGloballyPositioned(coordinates: LayoutCoordinates) {
            layoutCoordinates = coordinates
            // The size of the topmost coordinates stands for the visible area that the element is
            // checked against.
            val root = findTail(coordinates)

            setSize(focusItemSize, Rect(Offset.Zero, Size(root.size.width.toFloat(), root.size.height.toFloat())))

            // Truncated to whole pixels, and negative once the element lies above the root's top.
            setIndex(focusItemIndex, coordinates.positionInRoot().y.toInt())
            setOffset(focusItemPosition, coordinates.size)
        }

        // Walks up the parent chain to the topmost layout coordinates
        private fun findTail(coordinates: LayoutCoordinates): LayoutCoordinates {
            var current = coordinates
            var next = current.parentLayoutCoordinates

            while (next != null) {
                current = next
                next = current.parentLayoutCoordinates
            }

            return current
        }

    }
}

private fun isFlagSet(flag: MutableState<Boolean>) = flag.value
private fun getOffset(offset: MutableState<IntSize>) = offset.value
private fun setOffset(offset: MutableState<IntSize>, value: IntSize) { offset.value = value }
private fun setFlag(flag: MutableState<Boolean>, value: Boolean) { flag.value = value }
private fun getIndex(index: MutableState<Int>) = index.value
private fun setIndex(index: MutableState<Int>, value: Int) { index.value = value }
private fun getSize(size: MutableState<Rect>) = size.value
private fun setSize(size: MutableState<Rect>, value: Rect) { size.value = value }

private fun scrollWithOffset(
    focusItemSize: MutableState<Rect>,
    focusItemIndex: MutableState<Int>,
    focusItemPosition: MutableState<IntSize>,
    scope: CoroutineScope,
    edge: Dp,
    density: Density,
    scrollState: ScrollState
) {
    val rootTop = 0
    val rootBottom = rootTop + getSize(focusItemSize).height
    val itemTop: Int = getIndex(focusItemIndex)
    // Example: a top of 900 and a height of 150 in a root 1000 high give a bottom of 1050, past
    // the root's bottom, so a scroll is launched.
    val itemBottom = itemTop + getOffset(focusItemPosition).height

    // Scroll only when the item is not fully inside the visible area
    val isOut = itemTop <= 0 || itemBottom >= getSize(focusItemSize).height

    Log.d("ScrollHelper", "${getIndex(focusItemIndex)} ($itemTop-${itemBottom}) (${rootTop}-${rootBottom})")

    if (isOut) {
        launchScroll(scope, focusItemSize, edge, density, scrollState, focusItemIndex, focusItemPosition)
    }
}
private fun launchScroll(
    scope: CoroutineScope,
    focusItemSize: MutableState<Rect>,
    edge: Dp,
    density: Density,
    scrollState: ScrollState,
    focusItemIndex: MutableState<Int>,
    focusItemPosition: MutableState<IntSize>
) {
    Log.d("ScrollHelper", getSize(focusItemSize).toString())
    scope.launch {
        // Converts edge from dp to pixels, e.g. 24dp at density 2 gives 48.
        val offset = edge.value * density.density
        // Places the element's bottom edge pixels above the root's bottom: scroll 100, top 900,
        // root height 1000, element height 150 and edge 48 give 100 + 900 - 1000 + 150 + 48 = 198.
        val destination = scrollState.value + getIndex(focusItemIndex) - getSize(focusItemSize).height +
            getOffset(focusItemPosition).height + offset

        // Truncates the fractional destination to whole pixels before animating.
        scrollState.animateScrollTo(destination.toInt())
    }
}
