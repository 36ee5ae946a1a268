/*
 * Models one serializable home-page section: a type, an image, a name and a string map of
 * parameters that goes through a custom serializer.
 */
package ru.mimevan.data.homePage

import kotlinx.serialization.Serializable
import ru.mimevan.data.core.StringMap
import ru.mimevan.util.serializers.StringMapSerializer

@Serializable
data class MainPageSectionNew(
    val type: Type,
    val image: String,
    val name: String,
    @Serializable(with = StringMapSerializer::class)
    val parameters: StringMap,
) {

    /**
     * Constant names are the serialized values, so renaming one breaks decoding.
     */
    enum class Type {
        best_sales,
        shop,
        all_brands,
        product_guide,
        callback,
        landing,
        certificates,
    }
}
