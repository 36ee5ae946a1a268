package app.validation

import android.content.Context

open class MandatoryValidator(
    errorMessage: String
) : ed.b_2(errorMessage) {
    /**
     * Resolves the string resource id to text once, at construction.
     */
    constructor(ctx: Context, error: Int) : this(
        ctx.resources.getString(error)
    )

    /**
     * Returns false whenever focus is gained, whatever the text is.
     */
    override fun b(text: CharSequence, isFocusGained: Boolean): Boolean {
        return !isFocusGained
    }
}
