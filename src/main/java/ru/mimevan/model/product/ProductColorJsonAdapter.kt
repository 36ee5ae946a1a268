/*
 * Converts ProductColor to and from a JSON object for Moshi. fromJson matches each key against the
 * options table and decodes its value with a delegate adapter fetched at construction. It records
 * in a bitmask which defaulted properties were present. If all of them were present, the primary
 * constructor is called directly; otherwise a cached reflective default-arguments constructor gets
 * the mask so Kotlin fills the gaps. toJson writes all twelve keys back in a fixed order.
 */
package ru.mimevan.model.product

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import ru.mimevan.util.IntToBool
import java.lang.reflect.Constructor

public class ProductColorJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<ProductColor>() {
  /**
   * The index of each name is what selectName returns and what the when branches in fromJson
   * match, so reordering this list breaks every branch.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("id", "name", "description",
      "price", "original_price", "card_discount", "picture", "picture_catalog", "color_active",
      "picture_catalog_medium", "filter_colors", "bonus_points")

  /**
   * Delegates are resolved once per adapter instance. stringAdapter then serves all five String
   * properties and floatAdapter all three Float ones, so the name argument only labels Moshi's
   * lookup errors.
   */
  private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.java, emptySet(), "id")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "name")

  private val floatAdapter: JsonAdapter<Float> = moshi.adapter(Float::class.java, emptySet(),
      "price")

  /**
   * Requested with the IntToBool qualifier, so color_active uses whatever adapter moshi has
   * registered for that annotation instead of the plain Boolean one.
   */
  private val booleanAtIntToBoolAdapter: JsonAdapter<Boolean> =
      moshi.adapter(Boolean::class.java, setOf(IntToBool()), "isActive")

  private val listOfLongAdapter: JsonAdapter<List<Long>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, Long::class.javaObjectType),
      emptySet(), "filter_colors")

  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(),
      "bonusPoints")

  @Volatile
  private var constructorRef: Constructor<ProductColor>? = null

  /**
   * Capacity 34 is the exact length of GeneratedJsonAdapter(ProductColor): 21 + 12 + 1 characters.
   */
  override fun toString(): String = buildString(34) {
      append("GeneratedJsonAdapter(").append("ProductColor").append(')')
  }

  override fun fromJson(reader: JsonReader): ProductColor {
    var id: Long? = null
    var name: String? = null
    var description: String? = null
    var price: Float? = null
    var original_price: Float? = null
    var card_discount: Float? = null
    var picture: String? = null
    var picture_catalog: String? = null
    // Placeholder only: when a defaulted key is absent, its mask bit stays set and the constructor
    // uses the declared default true instead of this value.
    var isActive: Boolean? = false
    var picture_catalog_medium: String? = null
    var filter_colors: List<Long>? = null
    var bonusPoints: Int? = 0
    // Starts with every bit set. Bit i stands for constructor parameter i and is cleared once that
    // defaulted property is read; for example, description clears 0x4.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          id = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id", reader)
        }
        1 -> {
          name = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("name", "name",
              reader)
        }
        2 -> {
          description = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("description",
              "description", reader)
          mask0 = mask0 and 0x00000004.inv()
        }
        3 -> {
          price = floatAdapter.fromJson(reader) ?: throw Util.unexpectedNull("price", "price",
              reader)
        }
        4 -> {
          original_price = floatAdapter.fromJson(reader) ?:
              throw Util.unexpectedNull("original_price", "original_price", reader)
          continue
        }
        5 -> {
          card_discount = floatAdapter.fromJson(reader) ?:
              throw Util.unexpectedNull("card_discount", "card_discount", reader)
        }
        6 -> {
          picture = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("picture",
              "picture", reader)
        }
        7 -> {
          picture_catalog = stringAdapter.fromJson(reader) ?:
              throw Util.unexpectedNull("picture_catalog", "picture_catalog", reader)
        }
        8 -> {
          isActive = booleanAtIntToBoolAdapter.fromJson(reader) ?:
              throw Util.unexpectedNull("isActive", "color_active", reader)

          // Clears bit 8 for isActive. An explicit JSON null has already thrown above rather than
          // falling back to the default.
          mask0 = mask0 and 0x00000100.inv()
        }
        9 -> {
          picture_catalog_medium = stringAdapter.fromJson(reader) ?:
              throw Util.unexpectedNull("picture_catalog_medium", "picture_catalog_medium",
              reader)

          mask0 = mask0 and 0x00000200.inv()
        }
        10 -> {
          filter_colors = listOfLongAdapter.fromJson(reader) ?:
              throw Util.unexpectedNull("filter_colors", "filter_colors", reader)

          mask0 = mask0 and 0x00000400.inv()
        }
        11 -> {
          bonusPoints = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("bonusPoints",
              "bonus_points", reader)
          mask0 = mask0 and 0x00000800.inv()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // 0xFFFFF0FB is -1 with bits 2, 8, 9, 10 and 11 cleared, so all five defaulted keys were read.
    // The casts below hold because each was assigned a non-null value.
    if (mask0 == 0xFFFFF0FB.toInt()) {
      // All parameters with defaults are set, invoke the constructor directly
      return ProductColor(
          id = id ?: throw Util.missingProperty("id", "id", reader),
          name = name ?: throw Util.missingProperty("name", "name", reader),
          description = description as String,
          price = price ?: throw Util.missingProperty("price", "price", reader),
          original_price = original_price ?: throw Util.missingProperty("original_price",
              "original_price", reader),
          card_discount = card_discount ?: throw Util.missingProperty("card_discount",
              "card_discount", reader),
          picture = picture ?: throw Util.missingProperty("picture", "picture", reader),
          picture_catalog = picture_catalog ?: throw Util.missingProperty("picture_catalog",
              "picture_catalog", reader),
          isActive = isActive as Boolean,
          picture_catalog_medium = picture_catalog_medium as String,
          filter_colors = filter_colors as List<Long>,
          bonusPoints = bonusPoints as Int
      )
    }
    // The synthetic constructor takes the twelve properties, one Int mask and a
    // DefaultConstructorMarker. List is given as MutableList::class.java because both are
    // java.util.List at runtime. Example: if only bonus_points is missing, mask0 is 0xFFFFF8FB
    // with bit 11 set, so bonusPoints becomes 0.
    val localConstructor: Constructor<ProductColor> = this.constructorRef ?:
        ProductColor::class.java.getDeclaredConstructor(Long::class.java, String::class.java,
        String::class.java, Float::class.javaPrimitiveType, Float::class.javaPrimitiveType,
        Float::class.javaPrimitiveType, String::class.java, String::class.java,
        Boolean::class.javaPrimitiveType, String::class.java, MutableList::class.java,
        Int::class.javaPrimitiveType, Int::class.javaPrimitiveType,
        Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
    // Required values are still checked one by one, so a missing key throws missingProperty naming
    // that key; the trailing null fills the marker slot.
    return localConstructor.newInstance(
        id ?: throw Util.missingProperty("id", "id", reader),
        name ?: throw Util.missingProperty("name", "name", reader),
        description,
        price ?: throw Util.missingProperty("price", "price", reader),
        original_price ?: throw Util.missingProperty("original_price", "original_price", reader),
        card_discount ?: throw Util.missingProperty("card_discount", "card_discount", reader),
        picture ?: throw Util.missingProperty("picture", "picture", reader),
        picture_catalog ?: throw Util.missingProperty("picture_catalog", "picture_catalog",
            reader),
        isActive,
        picture_catalog_medium,
        filter_colors,
        bonusPoints,
        mask0,
        null
    )
  }

  /**
   * A null value must be handled by wrapping this adapter with nullSafe(). Every property is
   * written, including ones equal to their defaults.
   */
  override fun toJson(writer: JsonWriter, value_: ProductColor?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("id")
    longAdapter.toJson(writer, value_.id)
    writer.name("name")
    stringAdapter.toJson(writer, value_.name)
    writer.name("description")
    stringAdapter.toJson(writer, value_.description)
    writer.name("price")
    floatAdapter.toJson(writer, value_.price)
    writer.name("original_price")
    floatAdapter.toJson(writer, value_.original_price)
    writer.name("card_discount")
    floatAdapter.toJson(writer, value_.card_discount)
    writer.name("picture")
    stringAdapter.toJson(writer, value_.picture)
    writer.name("picture_catalog")
    stringAdapter.toJson(writer, value_.picture_catalog)
    writer.name("color_active")
    // Written through the qualified adapter, so the output form of color_active depends on the
    // IntToBool adapter registered with moshi.
    booleanAtIntToBoolAdapter.toJson(writer, value_.isActive)
    writer.name("picture_catalog_medium")
    stringAdapter.toJson(writer, value_.picture_catalog_medium)
    writer.name("filter_colors")
    listOfLongAdapter.toJson(writer, value_.filter_colors)
    writer.name("bonus_points")
    intAdapter.toJson(writer, value_.bonusPoints)
    writer.endObject()
  }
}
