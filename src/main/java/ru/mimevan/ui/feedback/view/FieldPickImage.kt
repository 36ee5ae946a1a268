/*
 * A form field that pairs a pick-photo button with a thumbnail. The caller does the picking
 * through setOnButtonClicked and hands back both the thumbnail and its Base64 text through
 * setImage. Only the Base64 text is sent, under the name from setFieldName. The photo is optional,
 * so validate always passes.
 */
package ru.mimevan.ui.feedback.view

import android.content.Context
import android.graphics.Bitmap
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import com.google.gson.JsonObject
import com.tallebex.mimevan.android.R
import feedback.FormField

/** A photo attached to a form: the button that picks it and its thumbnail; sent as Base64 when there is one. */
class FieldPickImage(context: Context) : LinearLayout(context), FormField {

    private var fieldName = ""
    /**
     * Null until setImage runs and again after clear; while it is null nothing is sent.
     */
    private var base64: String? = null
    private val button = Button(context).apply { setText(R.string.button_pick_photo_not_required) }
    private val thumb = ImageView(context)

    init {
        orientation = HORIZONTAL
        addView(button)
        addView(thumb, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT))
    }

    fun setFieldName(name: String) {
        fieldName = name
    }

    fun setOnButtonClicked(listener: () -> Unit) = button.setOnClickListener { listener() }

    fun setImage(thumbnail: Bitmap, base64: String) {
        thumb.setImageBitmap(thumbnail)
        // A second image replaces the first in both the thumbnail and the value sent.
        this.base64 = base64
    }

    override fun setVisible(visible: Boolean) {
        visibility = if (visible) VISIBLE else GONE
    }

    override fun getVisible() = visibility == VISIBLE

    override fun validate() = true

    override fun appendValue(parent: JsonObject) {
        base64?.let { parent.addProperty(fieldName, it) }
    }

    override fun clear() {
        base64 = null
        thumb.setImageDrawable(null)
    }

    override fun reset() = clear()

    override fun onHidden() = Unit
}
