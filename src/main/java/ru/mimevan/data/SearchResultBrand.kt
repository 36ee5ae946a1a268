/*
 * Brand search result; a null id or name throws NullPointerException.
 */
package ru.mimevan.data

class SearchResultBrand     (id: String?, name: String?) : ASearchResult(id!!, name!!)
