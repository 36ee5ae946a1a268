/*
 * A MaterialEditText validator that fails on empty input. Its message is given directly or loaded
 * from a string resource id.
 */
package app.validation

import com.rengwuxian.materialedittext.validation.METValidator

import android.content.Context

open class MandatoryValidator(
    errorMessage: String
) : METValidator(errorMessage) {
    constructor(ctx: Context, error: Int) : this(
        ctx.resources.getString(error)
    )

    /**
     * Returns false whenever the text is empty.
     */
    override fun isValid(text: CharSequence, isEmpty: Boolean): Boolean {
        return !isEmpty
    }
}
