/*
 * A rounded, bordered FancyButton used for gift certificate presets, switching between two colour
 * sets. setActive picks the primary fill with white text, or a white fill with primary text. Each
 * colour is resolved from resources on first use.
 */
package ru.mimevan.ui.certificates.widget

import android.content.Context
import android.util.AttributeSet
import androidx.core.content.ContextCompat
import com.tallebex.mimevan.android.R
import mehdi.sakout.fancybuttons.FancyButton
import ru.mimevan.util.dip

class GiftCertGenericButton @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : FancyButton(context, attrs) {
    private val colorBkgActive by lazy { ContextCompat.getColor(context, R.color.colorPrimary) }
    private val colorBkgInactive by lazy { ContextCompat.getColor(context, android.R.color.white) }
    private val colorTextActive by lazy { ContextCompat.getColor(context, android.R.color.white) }
    private val colorTextInactive by lazy { ContextCompat.getColor(context, R.color.text_primary) }
    private val colorBorderActive by lazy { ContextCompat.getColor(context, R.color.colorPrimaryDark) }
    private val colorBorderInactive by lazy { ContextCompat.getColor(context, R.color.text_primary) }

    override fun onFinishInflate() {
        super.onFinishInflate()
        setRadius(dip(2))
        setBorderWidth(dip(1f))
        // The custom font is skipped in the layout editor preview, where isInEditMode is true.
        if (!isInEditMode) {
            setCustomTextFont(R.font.rf_tone_regular)
        }
        setFocusBackgroundColor(ContextCompat.getColor(context, R.color.button_gray_focus))
        // Every inflated button starts inactive until the selector marks the preset matching the
        // current amount.
        setActive(false)
    }

    /**
     * This sets the background, text and border colours together, so any state this button shows
     * uses one consistent colour set.
     */
    fun setActive(active: Boolean) {
        if (active) {
            this.setBackgroundColor(colorBkgActive)
            this.setTextColor(colorTextActive)
            this.setBorderColor(colorBorderActive)
        } else {
            this.setBackgroundColor(colorBkgInactive)
            this.setTextColor(colorTextInactive)
            this.setBorderColor(colorBorderInactive)
        }
    }
}
