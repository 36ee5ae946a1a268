/*
 * Appends the classes via f and e on second's c() result, then calls first.h with one key per
 * class.
 */
package app.modules

import xe.c_2

fun Pair<kg.a_2, ig.c_2<*>>.register(vararg classes: c_2<*>): Pair<kg.a_2, ig.c_2<*>> =
    apply {
        val avatar = second.c()
        avatar.f(
            avatar.e() + classes
        )
        classes.forEach {
            val key = gg.b_2.a(it, second.c().c(), second.c().d())
            first.h(key, second, true)
        }
    }
