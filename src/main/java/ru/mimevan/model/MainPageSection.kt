/*
 * Describes one main-page section read from JSON; type must match a Type constant name, and
 * parameters is read through the SerializeAsMap qualifier.
 */
package ru.mimevan.model

import com.squareup.moshi.JsonClass
import ru.mimevan.util.SerializeAsMap

@JsonClass(generateAdapter = true)
data class MainPageSection(
  val type: Type,
  val image: String,
  val name: String,
  @SerializeAsMap(String::class) val parameters: Map<String, String>
) {
  enum class Type {
    best_sales,
    shop,
    all_brands,
    product_guide,
    callback,
    landing,
    certificates
  }
}
