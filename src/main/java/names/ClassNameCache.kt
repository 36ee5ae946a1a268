/*
 * Memoizes KClassNames.getClassName per KClass in a map from KClassNames.createMap, computing each
 * name on first lookup.
 */
package names

import kotlin.reflect.KClass
import platform.KClassNames

private val cache: MutableMap<KClass<*>, String> = KClassNames.createMap()

fun KClass<*>.getName(): String {
    return cache[this] ?: computeName()
}

private fun KClass<*>.computeName(): String {
    val name = KClassNames.getClassName(this)
    cache[this] = name
    return name
}
