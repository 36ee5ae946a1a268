/*
 * Subclasses MaterialEditText with no added behavior; the @JvmOverloads constructor lets it be
 * inflated from XML layouts.
 */
package com.tallebex.mimevan.android.octo

import android.content.Context
import android.util.AttributeSet
import com.rengwuxian.materialedittext.MaterialEditText

class MyMaterialEditText @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : MaterialEditText(context, attrs, defStyleAttr)
