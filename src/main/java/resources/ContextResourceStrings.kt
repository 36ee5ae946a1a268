/*
 * Implements ResourceStrings by handing every lookup straight to the Context given at
 * construction, so texts follow that Context's locale and configuration; plain and formatted
 * lookups both go through Context.getString.
 */
package resources

import android.content.Context

/** [ResourceStrings] read from the app's own resources through [context]. */
class ContextResourceStrings(private val context: Context) : ResourceStrings {

    override fun getString(id: Int): String = context.getString(id)

    override fun getString(id: Int, vararg formatArgs: Any): String = context.getString(id, *formatArgs)

    override fun getFormattedString(id: Int, vararg formatArgs: Any): String = context.getString(id, *formatArgs)

    override fun getPluralString(id: Int, quantity: Int, vararg formatArgs: Any): String =
        context.resources.getQuantityString(id, quantity, *formatArgs)
}
