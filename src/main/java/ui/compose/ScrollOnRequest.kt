package ui.compose

import androidx.compose.ui.Modifier

/** Scrolls the field into view when [requester] runs (see [scrollHelper]). */
fun Modifier.scrollOnRequest(requester: ScrollRequester): Modifier = scrollHelper(requester = requester)
