/*
 * Reads and writes ProductChassis as a JSON object and keeps the Kotlin defaults of the four
 * optional properties when their keys are absent. fromJson collects each value into a nullable
 * local. mask0 starts with every bit set, and reading a defaulted parameter clears the bit at that
 * parameter's position. When all four default bits are cleared it calls the normal constructor.
 * Otherwise it passes mask0 to Kotlin's synthetic defaults constructor, which is looked up by
 * reflection once and cached in constructorRef, and which uses the default wherever a bit is still
 * set.
 */
package ru.mimevan.model.product

import java.lang.reflect.Constructor

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

import com.squareup.moshi.internal.Util
import com.squareup.moshi.internal.Util.missingProperty
import com.squareup.moshi.internal.Util.unexpectedNull

class ProductChassisJsonAdapter(moshi: Moshi) : JsonAdapter<ProductChassis>() {
  /**
   * Keys follow constructor parameter order, so a branch index equals the parameter position used
   * as the mask0 bit, e.g. description is index 2 and bit 2.
   */
  private val options: JsonReader.Options =
      JsonReader.Options.of("id", "name", "description", "price", "original_price", "card_discount",
      "picture", "picture_catalog", "isActive", "filter_colors")

  private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.java, emptySet(), "id")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "name")

  private val floatAdapter: JsonAdapter<Float> = moshi.adapter(Float::class.java, emptySet(),
      "price")

  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java, emptySet(),
      "isActive")

  /**
   * The element type is the boxed Integer class, because a Set cannot hold primitive ints.
   */
  private val setOfIntAdapter: JsonAdapter<Set<Int>> =
      moshi.adapter(Types.newParameterizedType(Set::class.java, Int::class.javaObjectType),
      emptySet(), "filterColors")

  /**
   * Caches the reflected constructor after its first lookup so later decodes skip
   * getDeclaredConstructor; volatile makes a stored value visible to other threads.
   */
  @Volatile
  private var constructorRef: Constructor<ProductChassis>? = null

  override fun toString(): String = buildString(36) {
      append("GeneratedJsonAdapter(").append("ProductChassis").append(')')
  }

  override fun fromJson(reader: JsonReader): ProductChassis {
    var id: Long? = null
    var name: String? = null
    var description: String? = null
    var price: Float? = null
    var original_price: Float? = null
    var card_discount: Float? = null
    var picture: String? = null
    var picture_catalog: String? = null
    // If isActive is absent, bit 8 stays set and the synthetic constructor uses the default true,
    // ignoring this false.
    var isActive: Boolean? = false
    var filterColors: Set<Int>? = null
    // -1 has all 32 bits set, meaning every parameter is treated as using its default until its
    // key is read.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> id = longAdapter.fromJson(reader) ?: throw unexpectedNull("id", "id", reader)
        1 -> name = stringAdapter.fromJson(reader) ?: throw unexpectedNull("name", "name", reader)
        2 -> {
          description = stringAdapter.fromJson(reader) ?: throw unexpectedNull("description",
              "description", reader)
          // 0xfffffffb is ~4, clearing bit 2 for description; the later masks clear bits 6, 7 and
          // 8 the same way.
          mask0 = mask0 and 0xfffffffb.toInt()
        }
        3 -> price = floatAdapter.fromJson(reader) ?: throw unexpectedNull("price", "price",
            reader)
        4 -> original_price = floatAdapter.fromJson(reader) ?: throw unexpectedNull("original_price",
            "original_price", reader)
        5 -> card_discount = floatAdapter.fromJson(reader) ?: throw unexpectedNull("card_discount",
            "card_discount", reader)
        6 -> {
          picture = stringAdapter.fromJson(reader) ?: throw unexpectedNull("picture", "picture",
              reader)
          mask0 = mask0 and 0xffffffbf.toInt()
        }
        7 -> {
          picture_catalog = stringAdapter.fromJson(reader) ?: throw
              unexpectedNull("picture_catalog", "picture_catalog", reader)
          mask0 = mask0 and 0xffffff7f.toInt()
        }
        8 -> {
          isActive = booleanAdapter.fromJson(reader) ?: throw unexpectedNull("isActive", "isActive",
              reader)
          mask0 = mask0 and 0xfffffeff.toInt()
        }
        9 -> filterColors = setOfIntAdapter.fromJson(reader) ?: throw unexpectedNull("filterColors",
            "filter_colors", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // 0xfffffe3b is ~(4+64+128+256), i.e. -1 with bits 2, 6, 7 and 8 cleared, so equality holds
    // only when all four defaulted keys were read. That makes the casts and the !! below non-null.
    if (mask0 == 0xfffffe3b.toInt()) {
      // All parameters with defaults are set, invoke the constructor directly
      return ProductChassis(
          id = id ?: throw missingProperty("id", "id", reader),
          name = name ?: throw missingProperty("name", "name", reader),
          description = description as String,
          price = price ?: throw missingProperty("price", "price", reader),
          original_price = original_price ?: throw missingProperty("original_price",
              "original_price", reader),
          card_discount = card_discount ?: throw missingProperty("card_discount", "card_discount",
          reader),
          picture = picture as String,
          picture_catalog = picture_catalog as String,
          isActive = isActive!!,
          filterColors = filterColors ?: throw missingProperty("filterColors", "filter_colors",
          reader)
      )
    } else {
      // Reflectively invoke the synthetic defaults constructor
      @Suppress("UNCHECKED_CAST")
      val localConstructor: Constructor<ProductChassis> = this.constructorRef ?:
          ProductChassis::class.java.getDeclaredConstructor(Long::class.java, String::class.java,
          String::class.java, Float::class.javaPrimitiveType, Float::class.javaPrimitiveType,
          Float::class.javaPrimitiveType, String::class.java, String::class.java,
          Boolean::class.javaPrimitiveType, Set::class.java, Int::class.javaPrimitiveType,
          Util.DEFAULT_CONSTRUCTOR_MARKER).also {
        // Stores the constructor so the next decode takes it from constructorRef.
        this.constructorRef = it
      }
      // Required parameters still throw missingProperty before the reflective call; mask0 fills
      // the Int slot and the trailing null fills the DefaultConstructorMarker slot.
      return localConstructor.newInstance(
          id ?: throw missingProperty("id", "id", reader),
          name ?: throw missingProperty("name", "name", reader),
          description,
          price ?: throw missingProperty("price", "price", reader),
          original_price ?: throw missingProperty("original_price", "original_price", reader),
          card_discount ?: throw missingProperty("card_discount", "card_discount", reader),
          picture,
          picture_catalog,
          isActive,
          filterColors ?: throw missingProperty("filterColors", "filter_colors", reader),
          mask0,
          null
      )
    }
  }

  /**
   * Writes all ten keys, including properties that still hold their defaults, so decoding the
   * output needs no defaults; a null value throws unless the adapter is wrapped with nullSafe.
   */
  override fun toJson(writer: JsonWriter, value_: ProductChassis?) {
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
    writer.name("isActive")
    booleanAdapter.toJson(writer, value_.isActive)
    writer.name("filter_colors")
    setOfIntAdapter.toJson(writer, value_.filterColors)
    writer.endObject()
  }
}
