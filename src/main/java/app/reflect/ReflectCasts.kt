package app.reflect

import kotlin.reflect.KClass

object ReflectCasts {
    /**
     * Returns o unchanged only when c accepts it; null or mismatches give null.
     */
    fun safeCast(c: KClass<*>, o: Any?): Any? =
        if (c.isInstance(o)) o else null
}
