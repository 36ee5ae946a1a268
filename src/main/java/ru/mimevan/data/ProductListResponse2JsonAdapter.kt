/*
 * Converts ProductListResponse2 to and from JSON for Moshi. While reading, a bit mask records
 * which of the six keys were seen. If all six were seen, the normal constructor is called.
 * Otherwise Kotlin's synthetic defaults constructor is called through reflection, so absent fields
 * take the defaults declared in the data class; that constructor is looked up once and cached in
 * constructorRef. Writing emits all six keys in a fixed order.
 */
package ru.mimevan.data

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor
import ru.mimevan.model.product.ProductInList

class ProductListResponse2JsonAdapter(
  moshi: Moshi
) : JsonAdapter<ProductListResponse2>() {
  /**
   * Index n here matches the when branch in fromJson that clears bit value 1 shl n in mask0.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("filter_values", "sheet_goods",
      "searched_goods", "row_count", "pages_count", "title")

  private val anyAdapter: JsonAdapter<Any> = moshi.adapter(Any::class.java, emptySet(),
      "filterValues")

  private val nullableListOfProductInListAdapter: JsonAdapter<List<ProductInList>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java,
      ProductInList::class.java), emptySet(), "sheetGoods")

  /**
   * javaObjectType selects the boxed Integer adapter, so a JSON null is accepted for row_count and
   * pages_count.
   */
  private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
      emptySet(), "rowCount")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "title")

  @Volatile
  private var constructorRef: Constructor<ProductListResponse2>? = null

  /**
   * Capacity 42 is the exact length of GeneratedJsonAdapter(ProductListResponse2): 21 + 20 + 1
   * characters.
   */
  override fun toString(): String = buildString(42) {
      append("GeneratedJsonAdapter(").append("ProductListResponse2").append(')') }

  override fun fromJson(reader: JsonReader): ProductListResponse2 {
    var filterValues: Any? = null
    var sheetGoods: List<ProductInList>? = null
    var searchedGoods: List<ProductInList>? = null
    var rowCount: Int? = null
    var pagesCount: Int? = null
    var title: String? = null
    // Starts at -1 with all bits set; under Kotlin's defaults-constructor convention a set bit
    // means use the declared default, so each key found clears its bit.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          // filterValues
          filterValues = anyAdapter.fromJson(reader) ?: throw Util.unexpectedNull("filterValues",
              "filter_values", reader)
          mask0 = mask0 and (1.inv())
        }
        1 -> {
          // sheetGoods
          sheetGoods = nullableListOfProductInListAdapter.fromJson(reader)
          mask0 = mask0 and (2.inv())
        }
        2 -> {
          // searchedGoods
          searchedGoods = nullableListOfProductInListAdapter.fromJson(reader)
          mask0 = mask0 and (4.inv())
        }
        3 -> {
          // rowCount
          rowCount = nullableIntAdapter.fromJson(reader)
          mask0 = mask0 and (8.inv())
        }
        4 -> {
          // pagesCount
          pagesCount = nullableIntAdapter.fromJson(reader)
          mask0 = mask0 and (16.inv())
        }
        5 -> {
          // title
          title = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and (32.inv())
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // 0xffffffc0 is -1 with its low six bits cleared, meaning all six keys were seen; if only
    // title is missing, bit value 32 stays set, the mask is 0xffffffe0 and the reflective path
    // runs.
    if (mask0 == 0xffffffc0.toInt()) {
      // All parameters with defaults are set, invoke the constructor directly
      return ProductListResponse2(
          filterValues = filterValues as Any,
          sheetGoods = sheetGoods,
          searchedGoods = searchedGoods,
          rowCount = rowCount,
          pagesCount = pagesCount,
          title = title
      )
    } else {
      // Reflectively invoke the synthetic defaults constructor
      @Suppress("UNCHECKED_CAST")
      val localConstructor: Constructor<ProductListResponse2> = this.constructorRef ?:
          ProductListResponse2::class.java.getDeclaredConstructor(Any::class.java,
          List::class.java, List::class.java, Int::class.javaObjectType,
          Int::class.javaObjectType, String::class.java, Int::class.javaPrimitiveType,
          Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
      // The trailing null fills the DefaultConstructorMarker slot; absent values are passed as
      // null and replaced by defaults, because their bits in mask0 remain set.
      return localConstructor.newInstance(filterValues, sheetGoods, searchedGoods, rowCount,
          pagesCount, title, mask0, null)
    }
  }

  /**
   * As in the kit adapter, a null response is refused, while null field values are handed on to
   * the nullable adapters.
   */
  override fun toJson(writer: JsonWriter, value_: ProductListResponse2?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("filter_values")
    anyAdapter.toJson(writer, value_.filterValues)
    writer.name("sheet_goods")
    nullableListOfProductInListAdapter.toJson(writer, value_.sheetGoods)
    writer.name("searched_goods")
    nullableListOfProductInListAdapter.toJson(writer, value_.searchedGoods)
    writer.name("row_count")
    nullableIntAdapter.toJson(writer, value_.rowCount)
    writer.name("pages_count")
    nullableIntAdapter.toJson(writer, value_.pagesCount)
    writer.name("title")
    nullableStringAdapter.toJson(writer, value_.title)
    writer.endObject()
  }
}
