/*
 * Builds a horizontal tab strip of equal-width buttons and forwards their clicks to one callback.
 * Every constructor runs configure, and addTab creates each TabBarButton, copies the bar's tag
 * onto it and routes its click through onButtonClicked to onTabSelected.
 */
package com.tallebex.mimevan.android.widget

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import ru.mimevan.util.dip

public class TabBarView : LinearLayout {
    public constructor(context: Context): super(context) {
        configure()
    }

    public constructor(context: Context, attrs: AttributeSet): super(context, attrs) {
        configure()
    }

    public constructor(context: Context, attrs: AttributeSet, defStyle: Int): super(context, attrs, defStyle) {
        configure()
    }

    public var onTabSelected: ((TabBarButton) -> Unit)? = null

    private fun onButtonClicked(tabBar: TabBarView, view: View) {
        // A null callback makes clicks do nothing; the cast relies on addTab attaching this
        // listener only to TabBarButtons.
        tabBar.onTabSelected?.invoke(view as TabBarButton)
    }

    public fun addTab(drawableId: Int, stringId: Int): TabBarButton {
        val ctx = getContext()

        val button = TabBarButton(ctx)

        // Zero width plus weight 1 splits space evenly, so three tabs each get a third of the
        // width left after padding.
        val lp = LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1f)
        button.setLayoutParams(lp)

        button.set(drawableId, stringId)
        button.setTag(getTag())

        addView(button)

        button.setOnClickListener { view -> onButtonClicked(this, view) }

        return button
    }

    public fun configure() {
        this.setGravity(Gravity.CENTER_VERTICAL)
        this.setPadding(dip(12), 0, dip(12), 0)
    }
}
