/*
 * Converts ProductInList to and from JSON objects with Moshi, passing each property to a nested
 * adapter fetched once from the Moshi instance when this adapter is built. fromJson walks the
 * object's keys and matches them against a fixed name table. It stores each value in a local
 * variable and records in a bit mask which defaulted properties were seen. Once the object closes,
 * it calls the primary constructor if nothing was missing; otherwise it calls a defaults
 * constructor found by reflection and cached in constructorRef. toJson writes every property back
 * under the same JSON names, several of which differ from the Kotlin names, such as
 * defective_tovars for defectiveProducts and picture for _splitPreviewImageUrls.
 */
package ru.mimevan.model.product

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import com.squareup.moshi.internal.Util.missingProperty
import com.squareup.moshi.internal.Util.unexpectedNull
import java.lang.reflect.Constructor
import ru.mimevan.util.FallbackToJsonObject

class ProductInListJsonAdapter(moshi: Moshi) : JsonAdapter<ProductInList>() {
  /**
   * JSON key table: selectName returns the position of the matched key, and that position is the
   * case number in fromJson, so reordering or inserting names here requires renumbering the cases
   * and their mask bits.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("id",
      "typePrefix", "vendor", "model", "price", "original_price", "card_discount",
      "preferred_picture_id", "preferred_size_id", "defective_id", "colors", "sizes", "badges",
      "defective_tovars", "cat_name", "picture", "picture_catalog", "chassisOptions",
      "origin_tovar_color_id", "origin_tovar_size_id")

  /**
   * Shared by id, preferred_picture_id, preferred_size_id, defective_id and both origin ids; the
   * last argument is only the field name Moshi attaches to its messages.
   */
  private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.java, emptySet(), "id")

  /**
   * Shared by every String property, not only typePrefix.
   */
  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "typePrefix")

  /**
   * Shared by price, original_price and card_discount.
   */
  private val floatAdapter: JsonAdapter<Float> = moshi.adapter(Float::class.java, emptySet(),
      "price")

  private val listOfProductColorAdapter: JsonAdapter<List<ProductColor>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, ProductColor::class.java),
      emptySet(), "colors")

  /**
   * Map keys use the boxed Long class because generic type arguments must be object types; the
   * FallbackToJsonObject qualifier makes Moshi look up an adapter registered for that qualifier
   * and this map type.
   */
  private val mapOfLongMapOfLongProductSizeAtFallbackToJsonObjectAdapter:
      JsonAdapter<Map<Long, Map<Long, ProductSize>>> =
      moshi.adapter(Types.newParameterizedType(Map::class.java, Long::class.javaObjectType,
      Types.newParameterizedType(Map::class.java, Long::class.javaObjectType,
      ProductSize::class.java)), setOf(FallbackToJsonObject()), "sizes")

  private val listOfBadgeEntryAdapter: JsonAdapter<List<BadgeEntry>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, BadgeEntry::class.java),
      emptySet(), "badges")

  /**
   * The name passed is the Kotlin property, while the JSON key read and written for it is
   * defective_tovars.
   */
  private val listOfProductDefectiveVariantAdapter:
      JsonAdapter<List<ProductDefectiveVariant>> =
      moshi.adapter(Types.newParameterizedType(List::class.java,
      ProductDefectiveVariant::class.java), emptySet(), "defectiveProducts")

  private val listOfProductChassisAdapter: JsonAdapter<List<ProductChassis>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, ProductChassis::class.java),
      emptySet(), "chassisOptions")

  @Volatile
  private var constructorRef: Constructor<ProductInList>? = null

  override fun toString(): String = buildString(35) {
      append("GeneratedJsonAdapter(").append("ProductInList").append(')')
  }

  /**
   * Reads one JSON object; keys may come in any order, and a repeated key keeps its last value
   * because each case simply overwrites its variable.
   */
  override fun fromJson(reader: JsonReader): ProductInList {
    var id: Long? = null
    var typePrefix: String? = null
    var vendor: String? = null
    var model: String? = null
    // Primitive-typed defaulted properties start at zero rather than null, so they can be unboxed
    // into the defaults constructor's primitive parameters even when absent; the zero is then
    // ignored because the property's mask bit stays set.
    var price: Float? = 0f
    var original_price: Float? = 0f
    var card_discount: Float? = 0f
    var preferred_picture_id: Long? = 0L
    var preferred_size_id: Long? = 0L
    var defective_id: Long? = 0L
    // Reference-typed properties start as null; if one is still null when the defaults constructor
    // runs, its bit is still set, so the property's default replaces it.
    var colors: List<ProductColor>? = null
    var sizes: Map<Long, Map<Long, ProductSize>>? = null
    var badges: List<BadgeEntry>? = null
    var defectiveProducts: List<ProductDefectiveVariant>? = null
    var categoryName: String? = null
    var _splitPreviewImageUrls: String? = null
    var catalogPictureUrl: String? = null
    var chassisOptions: List<ProductChassis>? = null
    var originColorId: Long? = 0L
    var originSizeId: Long? = 0L
    // Starts with all 32 bits set; reading the property of case n (1 to 19) clears bit n, so a set
    // bit in that range means the property needs its default, while bit 0 (id) and bits 20 to 31
    // are never cleared.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      // A key not in options yields -1.
      when (reader.selectName(options)) {
        // id has no default, so it clears no bit; an explicit JSON null here, as for every other
        // key, throws instead of falling back to a default.
        0 -> id = longAdapter.fromJson(reader) ?: throw unexpectedNull("id", "id", reader)
        1 -> {
          typePrefix = stringAdapter.fromJson(reader) ?: throw
              unexpectedNull("typePrefix", "typePrefix", reader)
          // Example: 0xfffffffd clears only bit 1, turning -1 (0xffffffff) into 0xfffffffd.
          mask0 = mask0 and 0xfffffffd.toInt()
        }
        2 -> {
          vendor = stringAdapter.fromJson(reader) ?: throw unexpectedNull("vendor", "vendor",
              reader)
          mask0 = mask0 and 0xfffffffb.toInt()
        }
        3 -> {
          model = stringAdapter.fromJson(reader) ?: throw unexpectedNull("model", "model", reader)
          mask0 = mask0 and 0xfffffff7.toInt()
        }
        4 -> {
          price = floatAdapter.fromJson(reader) ?: throw unexpectedNull("price", "price", reader)
          mask0 = mask0 and 0xffffffef.toInt()
        }
        5 -> {
          original_price = floatAdapter.fromJson(reader) ?: throw
              unexpectedNull("original_price", "original_price", reader)
          mask0 = mask0 and 0xffffffdf.toInt()
        }
        6 -> {
          card_discount = floatAdapter.fromJson(reader) ?: throw
              unexpectedNull("card_discount", "card_discount", reader)
          mask0 = mask0 and 0xffffffbf.toInt()
        }
        7 -> {
          preferred_picture_id = longAdapter.fromJson(reader) ?: throw
              unexpectedNull("preferred_picture_id", "preferred_picture_id", reader)
          mask0 = mask0 and 0xffffff7f.toInt()
        }
        8 -> {
          preferred_size_id = longAdapter.fromJson(reader) ?: throw
              unexpectedNull("preferred_size_id", "preferred_size_id", reader)
          mask0 = mask0 and 0xfffffeff.toInt()
        }
        9 -> {
          defective_id = longAdapter.fromJson(reader) ?: throw
              unexpectedNull("defective_id", "defective_id", reader)
          mask0 = mask0 and 0xfffffdff.toInt()
        }
        10 -> {
          colors = listOfProductColorAdapter.fromJson(reader) ?: throw
              unexpectedNull("colors", "colors", reader)
          mask0 = mask0 and 0xfffffbff.toInt()
        }
        11 -> {
          sizes = mapOfLongMapOfLongProductSizeAtFallbackToJsonObjectAdapter.fromJson(reader)
              ?: throw unexpectedNull("sizes", "sizes", reader)
          mask0 = mask0 and 0xfffff7ff.toInt()
        }
        12 -> {
          badges = listOfBadgeEntryAdapter.fromJson(reader) ?: throw
              unexpectedNull("badges", "badges", reader)
          mask0 = mask0 and 0xffffefff.toInt()
        }
        13 -> {
          // The error carries both the Kotlin property name and its differing JSON key.
          defectiveProducts = listOfProductDefectiveVariantAdapter.fromJson(reader) ?: throw
              unexpectedNull("defectiveProducts", "defective_tovars", reader)
          mask0 = mask0 and 0xffffdfff.toInt()
        }
        14 -> {
          categoryName = stringAdapter.fromJson(reader) ?: throw unexpectedNull("categoryName",
              "cat_name", reader)
          mask0 = mask0 and 0xffffbfff.toInt()
        }
        15 -> {
          _splitPreviewImageUrls = stringAdapter.fromJson(reader) ?: throw
              unexpectedNull("_splitPreviewImageUrls", "picture", reader)
          mask0 = mask0 and 0xffff7fff.toInt()
        }
        16 -> {
          catalogPictureUrl = stringAdapter.fromJson(reader) ?: throw
              unexpectedNull("catalogPictureUrl", "picture_catalog", reader)
          mask0 = mask0 and 0xfffeffff.toInt()
        }
        17 -> {
          chassisOptions = listOfProductChassisAdapter.fromJson(reader) ?: throw
              unexpectedNull("chassisOptions", "chassisOptions", reader)
          mask0 = mask0 and 0xfffdffff.toInt()
        }
        18 -> {
          originColorId = longAdapter.fromJson(reader) ?: throw
              unexpectedNull("originColorId", "origin_tovar_color_id", reader)
          mask0 = mask0 and 0xfffbffff.toInt()
        }
        19 -> {
          originSizeId = longAdapter.fromJson(reader) ?: throw
              unexpectedNull("originSizeId", "origin_tovar_size_id", reader)
          mask0 = mask0 and 0xfff7ffff.toInt()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    // A missing id is reported only after the object is closed, in either branch below.
    reader.endObject()
    // Every property with a default value was present in the JSON
    if (mask0 == 0xfff00001.toInt()) {
      // Reached only when all 19 defaulted properties were read, since 0xfff00001 is exactly bit 0
      // plus the untouched bits 20 to 31; each variable then holds a non-null adapter result, so
      // the casts and !! cannot fail.
      @Suppress("UNCHECKED_CAST")
      return ProductInList(
        id = id ?: throw missingProperty("id", "id", reader),
        typePrefix = typePrefix as String,
        vendor = vendor as String,
        model = model as String,
        price = price!!,
        original_price = original_price!!,
        card_discount = card_discount!!,
        preferred_picture_id = preferred_picture_id!!,
        preferred_size_id = preferred_size_id!!,
        defective_id = defective_id!!,
        colors = colors as List<ProductColor>,
        sizes = sizes as Map<Long, Map<Long, ProductSize>>,
        badges = badges as List<BadgeEntry>,
        defectiveProducts = defectiveProducts as List<ProductDefectiveVariant>,
        categoryName = categoryName as String,
        _splitPreviewImageUrls = _splitPreviewImageUrls as String,
        catalogPictureUrl = catalogPictureUrl as String,
        chassisOptions = chassisOptions as List<ProductChassis>,
        originColorId = originColorId!!,
        originSizeId = originSizeId!!
      )
    } else {
      // Some defaults are needed: go through the synthetic defaults constructor
      val localConstructor: Constructor<ProductInList> = constructorRef
          ?: ProductInList::class.java.getDeclaredConstructor(Long::class.javaPrimitiveType,
          String::class.java, String::class.java, String::class.java,
          Float::class.javaPrimitiveType, Float::class.javaPrimitiveType,
          Float::class.javaPrimitiveType, Long::class.javaPrimitiveType,
          Long::class.javaPrimitiveType, Long::class.javaPrimitiveType, List::class.java,
          Map::class.java, List::class.java, List::class.java, String::class.java,
          String::class.java, String::class.java, List::class.java, Long::class.javaPrimitiveType,
          Long::class.javaPrimitiveType, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
      // The lookup above asks for the 20 property types, then the Int mask and the marker class,
      // and getDeclaredConstructor throws if ProductInList's parameters no longer match. Example:
      // JSON lacking only badges leaves bit 12 set, giving mask0 0xfff01001, so this branch runs
      // and badges receives its default while the null passed for it is ignored.
      return localConstructor.newInstance(
          id ?: throw missingProperty("id", "id", reader),
          typePrefix,
          vendor,
          model,
          price,
          original_price,
          card_discount,
          preferred_picture_id,
          preferred_size_id,
          defective_id,
          colors,
          sizes,
          badges,
          defectiveProducts,
          categoryName,
          _splitPreviewImageUrls,
          catalogPictureUrl,
          chassisOptions,
          originColorId,
          originSizeId,
          mask0,
          /*DefaultConstructorMarker*/null)
    }
  }

  /**
   * Writes all twenty properties in a fixed order, including values equal to their defaults; a
   * null root value throws, so callers needing null output must wrap this adapter with nullSafe().
   */
  override fun toJson(writer: JsonWriter, value_: ProductInList?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("id")
    longAdapter.toJson(writer, value_.id)
    writer.name("typePrefix")
    stringAdapter.toJson(writer, value_.typePrefix)
    writer.name("vendor")
    stringAdapter.toJson(writer, value_.vendor)
    writer.name("model")
    stringAdapter.toJson(writer, value_.model)
    writer.name("price")
    floatAdapter.toJson(writer, value_.price)
    writer.name("original_price")
    floatAdapter.toJson(writer, value_.original_price)
    writer.name("card_discount")
    floatAdapter.toJson(writer, value_.card_discount)
    writer.name("preferred_picture_id")
    longAdapter.toJson(writer, value_.preferred_picture_id)
    writer.name("preferred_size_id")
    longAdapter.toJson(writer, value_.preferred_size_id)
    writer.name("defective_id")
    longAdapter.toJson(writer, value_.defective_id)
    writer.name("colors")
    listOfProductColorAdapter.toJson(writer, value_.colors)
    writer.name("sizes")
    mapOfLongMapOfLongProductSizeAtFallbackToJsonObjectAdapter.toJson(writer, value_.sizes)
    writer.name("badges")
    listOfBadgeEntryAdapter.toJson(writer, value_.badges)
    writer.name("defective_tovars")
    // This key must match options entry 13, or the output would not read back into
    // defectiveProducts.
    listOfProductDefectiveVariantAdapter.toJson(writer, value_.defectiveProducts)
    writer.name("cat_name")
    stringAdapter.toJson(writer, value_.categoryName)
    writer.name("picture")
    // Written under picture, matching options entry 15.
    stringAdapter.toJson(writer, value_._splitPreviewImageUrls)
    writer.name("picture_catalog")
    stringAdapter.toJson(writer, value_.catalogPictureUrl)
    writer.name("chassisOptions")
    listOfProductChassisAdapter.toJson(writer, value_.chassisOptions)
    writer.name("origin_tovar_color_id")
    longAdapter.toJson(writer, value_.originColorId)
    writer.name("origin_tovar_size_id")
    longAdapter.toJson(writer, value_.originSizeId)
    writer.endObject()
  }
}
