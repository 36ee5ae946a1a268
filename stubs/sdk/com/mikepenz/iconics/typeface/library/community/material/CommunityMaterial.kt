// Stand-in for the Community Material icon font of the Android-Iconics library, which no reachable registry
// serves: the icons the app names, without their glyphs.
package com.mikepenz.iconics.typeface.library.community.material

import com.mikepenz.iconics.typeface.IIcon

object CommunityMaterial {
    /** The second half of the font's icons, as the library splits them. */
    enum class Icon2 : IIcon {
        cmd_thumb_down, cmd_thumb_up
    }
}
