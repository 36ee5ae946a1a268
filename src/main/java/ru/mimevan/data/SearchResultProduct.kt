/*
 * Product search result whose logo image URL is built from its id.
 */
package ru.mimevan.data

class SearchResultProduct(id: String, name: String) : ASearchResult(id, name) {

    companion object {
        private const val TAG = "SearchResultProduct"
        private val LOGO_PATTERN = "${bootstrap.AppBootstrap.endpoint}/images/magaz/im%s.jpg"
    }

    /**
     * The id fills the %s slot, so id 42 gives a URL ending in /images/magaz/im42.jpg.
     */
    val logoURL = String.format(LOGO_PATTERN, id)
}
