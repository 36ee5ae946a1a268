// Stand-in for the Google Material icon font of the Android-Iconics library, which no reachable registry
// serves: the icons the app names, without their glyphs.
package com.mikepenz.iconics.typeface.library.googlematerial

import com.mikepenz.iconics.typeface.IIcon

object GoogleMaterial {
    enum class Icon : IIcon {
        gmd_help_outline, gmd_remove
    }
}
