/*
 * The base of the content screens: each runs its own configureScreen whenever the parent class
 * reports the fragment attached, after that parent's own attach work.
 */
package ru.mimevan.ui.base

import android.content.Context
import welvevo.BaseFragment2

/**
 * A screen of the main content container that names its title and section to the navigator
 * ([screenHost]) once attached ([configureScreen]).
 */
abstract class BaseFragment : BaseFragment2() {

    override fun onFragmentAttached(context: Context) {
        super.onFragmentAttached(context)
        configureScreen(context)
    }

    /** Sets the screen's title and section through the navigator. */
    open fun configureScreen(context: Context) {}

    /** Loads the screen's data again. */
    open fun onRefresh() {}
}
