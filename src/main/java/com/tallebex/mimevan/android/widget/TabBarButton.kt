package com.tallebex.mimevan.android.widget

import android.content.Context
import android.view.Gravity
import androidx.appcompat.widget.AppCompatTextView

/** One tab of a [TabBarView]: its icon over its label. */
class TabBarButton(context: Context) : AppCompatTextView(context) {
    init {
        gravity = Gravity.CENTER
    }

    fun set(drawableId: Int, stringId: Int) {
        setText(stringId)
        setCompoundDrawablesWithIntrinsicBounds(0, drawableId, 0, 0)
    }
}
