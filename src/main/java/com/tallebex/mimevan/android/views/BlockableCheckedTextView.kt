package com.tallebex.mimevan.android.views

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatCheckedTextView

/**
 * A filter option row whose check mark can be locked ([setBlockedForChange]): a locked option keeps
 * its state when tapped and is drawn faded.
 */
class BlockableCheckedTextView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = android.R.attr.checkedTextViewStyle,
) : AppCompatCheckedTextView(context, attrs, defStyleAttr) {

    private var blockedForChange = false

    fun setBlockedForChange(blocked: Boolean) {
        blockedForChange = blocked
        alpha = if (blocked) 0.5f else 1f
    }

    override fun toggle() {
        if (!blockedForChange) super.toggle()
    }
}
