package welvevo

/**
 * Something that may take the back press before the activity does, such as a fragment that closes
 * a panel first or a stack of fragments that pops its top screen.
 */
interface BackPressHandler {
    /**
     * Returns true when the press was handled here, false to let the caller go back itself.
     */
    fun onBackPressed(): Boolean
}
