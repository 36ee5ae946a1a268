package ru.mimevan.data

/**
 * One live-search hit: the server id of the found object and the name shown in the suggestions.
 * The subclass tells what was found (product, brand or category).
 */
abstract class ASearchResult(val id: String, val name: String)
