/*
 * Qualifier keyed by a class, whose value is the class name; equality and hashing use only that
 * name.
 */
package app.model

import names.ClassNameCache
import app.reflect.KClass

internal class TypeToken(
    val type: KClass<*>,
) : Qualifier {
    override val value: String = ClassNameCache.getName(type)

    override fun equals(other: Any?): Boolean =
        when {
            this === other -> true
            other == null -> false
            this::class != other::class -> false
            // Two tokens whose classes yield the same name compare equal even if the KClass
            // objects differ.
            value != (other as TypeToken).value -> false
            else -> true
        }

    override fun hashCode(): Int = value.hashCode()

    override fun toString(): String = "q:'$value'"
}
