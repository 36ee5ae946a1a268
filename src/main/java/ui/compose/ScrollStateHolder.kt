/*
 * Wraps a ScrollState so it can be passed around and read back.
 */
package ui.compose

import androidx.compose.foundation.ScrollState

class ScrollStateHolder(private val scrollState : ScrollState) {

    fun getScrollState() : ScrollState {
        return scrollState
    }
}
