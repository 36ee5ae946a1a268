/*
 * Holds stateless view helpers grouped by concern. It adds touch feedback tinted with the theme's
 * colorPrimary. It hides and shows the soft keyboard through InputMethodManager, either directly
 * or from a touch listener installed across a view tree. It delegates tablet checks to App. It
 * sets fonts on a Toolbar's private title and subtitle TextViews by reflection. It fades views out
 * and then removes them from layout.
 */
package welvevo

import android.app.Activity
import android.content.Context
import android.os.Build
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import app.ui.drawable.SelectorDrawables
import androidx.appcompat.R
import com.tallebex.mimevan.android.ui.BaseActivity
import fonts.FontCache
import ru.mimevan.App
import viewstyle.ViewStyling

object KeyboardUtils {

    fun applyPrimaryTint(foregroundView: View) {
        val primary = ViewStyling.resolveThemeColor(foregroundView.context, R.attr.colorPrimary)

        when (foregroundView) {
            is FrameLayout -> {
                // Below API 23 a FrameLayout gets no feedback at all: View.setForeground needs API
                // 23, and the background is left untouched.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    foregroundView.foreground = SelectorDrawables.createPressedDrawable(foregroundView.context,
                            SelectorDrawables.withAlpha(primary, 100), 50, true)
                }
            }
            else -> {
                ViewStyling.setBackgroundDrawableCompat(foregroundView,
                        SelectorDrawables.createStateDrawable(foregroundView.context, primary, true))
            }
        }
    }

    fun hideKeyboardFromActivity(activity: Activity) {
        // A null currentFocus, when nothing has focus, makes this a no-op.
        hideKeyboardIfAttached(activity.currentFocus)
    }

    fun hideKeyboardFromFocus(view: View) {
        // findFocus searches only this view's subtree and returns null when it holds no focus, in
        // which case nothing happens.
        hideKeyboardIfAttached(view.findFocus())
    }

    fun hideKeyboardFromView(view: View) {
        val imm = (view.context.getSystemService(Context.INPUT_METHOD_SERVICE)) as InputMethodManager
        imm.hideSoftInputFromWindow(view.windowToken, 0)
    }

    /**
     * Unlike hideKeyboardFromView, this accepts null and then does nothing.
     */
    fun hideKeyboardIfAttached(viewAttachedToWindow: View?) {
        viewAttachedToWindow?.let {
            val imm = (viewAttachedToWindow.context.getSystemService(Context.INPUT_METHOD_SERVICE)) as InputMethodManager
            imm.hideSoftInputFromWindow(viewAttachedToWindow.windowToken, 0)
        }
    }

    fun isTablet(view: View): Boolean {
        return App.isTablet(view.context)
    }

    fun isTablet(activity: BaseActivity): Boolean {
        return App.isTablet(activity)
    }

    fun setSubtitleFont(toolbar: Toolbar, fontId: Int, textSize: Float) {
        applyToolbarTextFont(toolbar, "mSubtitleTextView", fontId, textSize)
    }

    // Toolbar keeps its title views in private fields, so they are reached by reflection.
    fun applyToolbarTextFont(toolbar: Toolbar, fieldTextView: String, fontId: Int, textSize: Float) {
        val font = FontCache.getTypeface(toolbar.context, fontId)

        val toolbarClass = androidx.appcompat.widget.Toolbar::class.java
        // getDeclaredField throws NoSuchFieldException if Toolbar has no field of that name. The
        // field stays null until a title or subtitle has been set, and then nothing is changed.
        val field = toolbarClass.getDeclaredField(fieldTextView)
        field.isAccessible = true
        val textView = field.get(toolbar) as TextView?
        textView?.let {
            it.typeface = font
            // TextView.setTextSize(float) reads the value as sp.
            it.textSize = textSize
        }
    }

    fun setTitleFont(toolbar: Toolbar, fontId: Int, textSize: Float) {
        applyToolbarTextFont(toolbar, "mTitleTextView", fontId, textSize)
    }

    fun showKeyboardFor(view: View) {
        val imm = (view.context.getSystemService(Context.INPUT_METHOD_SERVICE)) as InputMethodManager
        imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT)
    }

    fun fadeOutAndHide(viewIcon: View, durationMillis: Long = 100) {
        // Made visible first so the fade is seen even on a hidden view. Alpha remains 0 after the
        // end action, so showing the view again needs its alpha restored.
        viewIcon.visibility = View.VISIBLE
        viewIcon.animate().setDuration(durationMillis).alpha(0f).withEndAction { hideView(viewIcon) }.start()
    }

    fun hideView(viewIcon: View) {
        viewIcon.visibility = View.GONE
    }

    /**
     * Touching [view] (or, for a container, any of its children) hides the keyboard, except on text
     * fields, which keep it. The touch is not consumed, so clicks still work.
     */
    fun setupUI(view: View) {
        if (view !is EditText) {
            // This replaces any touch listener already set on the view.
            view.setOnTouchListener { v, _ ->
                hideKeyboardFromView(v)
                false
            }
        }
        if (view is ViewGroup) {
            for (i in 0 until view.childCount) setupUI(view.getChildAt(i))
        }
    }

    fun styleToolbarTitle(toolbar: Toolbar) {
        setTitleFont(toolbar, 8, 20f)
        setSubtitleFont(toolbar, 5, 14f)

        val toolbarClass = androidx.appcompat.widget.Toolbar::class.java
        val title = toolbarClass.getDeclaredField("mTitleTextView")
        title.isAccessible = true
        val titleTextView = title.get(toolbar) as TextView?
        titleTextView?.let {
            // getDimension returns pixels as a float, and toInt truncates the fraction. Setting a
            // max width limits the title to that width in the toolbar.
            it.maxWidth = toolbar.resources.getDimension(com.tallebex.mimevan.android.R.dimen.toolbar_title_max_width).toInt()
        }
    }
}

/** The primary-colour touch feedback of [KeyboardUtils.applyPrimaryTint] on this view. */
fun View.applyPrimaryTint() = KeyboardUtils.applyPrimaryTint(this)
