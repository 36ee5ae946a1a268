package app.reflect

import kotlin.reflect.KClass

object ReflectCasts {
    /**
     * Returns value unchanged only when type accepts it; null or mismatches give null.
     */
    fun safeCast(type: KClass<*>, value: Any?): Any? =
        if (type.isInstance(value)) value else null
}
