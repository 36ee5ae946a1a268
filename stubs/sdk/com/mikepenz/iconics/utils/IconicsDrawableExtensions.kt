// Stand-in for the Android-Iconics library's drawable extensions (com.mikepenz.iconics.utils), which no
// reachable registry serves: the size in dp and the colour of an IconicsDrawable.
package com.mikepenz.iconics.utils

import com.mikepenz.iconics.IconicsDrawable

var IconicsDrawable.sizeDp: Int
    get() = intrinsicWidth
    set(value) = setSizeDp(value)

var IconicsDrawable.colorInt: Int
    get() = color
    set(value) { color = value }
