/*
 * A single callback that takes the request number the server gave an accepted report.
 */
package feedback

/** The feedback screen's host: shows the page that the report was accepted, under the number the server gave. */
interface FeedFragListener {
    fun showAcceptedScreen(requestId: Int)
}
