/*
 * A MaterialAutoCompleteTextView with no added behavior. The one- and two-argument constructors
 * pass null attributes and style 0 to the three-argument one.
 */
package ru.mimevan.ui.widget

import android.content.Context
import android.util.AttributeSet
import com.rengwuxian.materialedittext.MaterialAutoCompleteTextView

class StreetAutoCompleteTextView : MaterialAutoCompleteTextView {
    constructor(context: Context) : this(context, null, 0)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(
        context,
        attrs,
        defStyle
    )

}
