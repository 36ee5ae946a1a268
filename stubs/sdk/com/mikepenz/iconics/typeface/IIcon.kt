// Stand-in for the Android-Iconics library's icon type (com.mikepenz.iconics.typeface.IIcon), which no
// reachable registry serves: an icon known by its name.
package com.mikepenz.iconics.typeface

interface IIcon {
    val name: String
}
