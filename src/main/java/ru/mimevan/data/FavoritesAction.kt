/*
 * Four favorites actions with lowercase constant names, so name() and valueOf() use these exact
 * spellings.
 */
package ru.mimevan.data

enum class FavoritesAction {
    add, remove, remove_tovars, fullclean
}
