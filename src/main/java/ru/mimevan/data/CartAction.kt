/*
 * Enumerates the four constants add, remove, update and fullclean, named in lowercase as written.
 */
package ru.mimevan.data

enum class CartAction {
    add,
    remove,
    update,
    fullclean
}
