/*
 * Declares plain, formatted and plural string lookups by resource id, which ContextResourceStrings
 * answers from a Context.
 */
package resources

import androidx.annotation.PluralsRes
import androidx.annotation.StringRes

/**
 * Android string resources seen through an interface, so that view models and formatters can
 * read texts without holding a Context.
 */
interface ResourceStrings {

    /**
     * Returns the resource text as stored, with no placeholders filled.
     */
    fun getString(@StringRes id: Int): String

    /**
     * ContextResourceStrings fills the placeholders here exactly as it does in getFormattedString.
     */
    fun getString(@StringRes id: Int, vararg formatArgs: Any): String

    /** The string resource [id] with [formatArgs] put into its placeholders. */
    fun getFormattedString(@StringRes id: Int, vararg formatArgs: Any): String

    /** The plural form of [id] for [quantity], with [formatArgs] put into its placeholders. */
    fun getPluralString(@PluralsRes id: Int, quantity: Int, vararg formatArgs: Any): String
}
