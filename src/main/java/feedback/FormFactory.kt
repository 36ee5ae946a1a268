/*
 * Each function returns a fixed id from 1 to 6, one id per kind of feedback form.
 */
package feedback

/** The feedback type id that each form sends as feed_type_id, in the order the forms are offered. */
object FormFactory {
    fun exchangeReturnParams() = 1
    fun problemParams() = 2
    fun contactParams() = 3
    fun claimParams() = 4
    fun appNotesParams() = 5
    fun documentsParams() = 6
}
