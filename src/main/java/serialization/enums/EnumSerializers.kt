/*
 * Builds kotlinx.serialization serializers for enum types. The full variant fills a descriptor
 * with class annotations, one element per constant and per-entry annotations. The simple variant
 * passes only the name and constants.
 */
@file:JvmName("EnumSerializers")

package serialization.enums

import kotlinx.serialization.KSerializer

fun <T: Enum<T>> createEnumSerializer(
    serialName: String,
    values: Array<out T>,
    names: Array<out String?>,
    entryAnnotations: Array<out Array<Annotation>?>,
    annotations: Array<Annotation>?
): KSerializer<T> {
    val descriptor = EnumSerialDescriptor(serialName, values.size).apply {
        annotations?.forEach { a -> pushClassAnnotation(a) }
        for ((i, e) in values.withIndex()) {
            // A null or missing name falls back to the constant's own name. Annotations are pushed
            // right after addElement, so they attach to that element.
            addElement(names.getOrNull(i) ?: e.name)
            entryAnnotations.getOrNull(i)?.forEach { a -> pushAnnotation(a) }
        }
    }
    return EnumSerializer(serialName, values, descriptor)
}

fun <T : Enum<T>> createSimpleEnumSerializer(serialName: String, values: Array<out T>): KSerializer<T> = EnumSerializer(serialName, values)
