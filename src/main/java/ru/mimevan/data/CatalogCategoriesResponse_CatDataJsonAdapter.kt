/*
 * Converts CatData to and from a JSON object whose only key is "list", and hands the array itself
 * to a Moshi adapter for List<CatalogRootEntry>. Reading rejects a missing or null "list" and
 * skips any other keys.
 */
package ru.mimevan.data

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

/** JsonAdapter для [CatalogCategoriesResponse.CatData]. */
class CatalogCategoriesResponse_CatDataJsonAdapter(moshi: Moshi) : JsonAdapter<CatalogCategoriesResponse.CatData>() {

  /**
   * selectName maps "list" to 0 and every other name to -1.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("list")

  private val listOfCatalogRootEntryAdapter: JsonAdapter<List<CatalogRootEntry>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, CatalogRootEntry::class.java), emptySet(), "list")

  override fun toJson(writer: JsonWriter, value_: CatalogCategoriesResponse.CatData?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("list")
    listOfCatalogRootEntryAdapter.toJson(writer, value_.list)
    writer.endObject()
  }

  override fun fromJson(reader: JsonReader): CatalogCategoriesResponse.CatData {
    var list_: List<CatalogRootEntry>? = null
    reader.beginObject()
    while (reader.hasNext()) {
      // An unknown key yields -1, and both its name and its value are skipped.
      when (reader.selectName(options)) {
        // A JSON null for "list" throws here; if the key repeats, the last value wins.
        0 -> list_ = listOfCatalogRootEntryAdapter.fromJson(reader) ?: throw Util.unexpectedNull("list", "list", reader)
        -1 -> { reader.skipName(); reader.skipValue() }
      }
    }
    reader.endObject()
    // If "list" never appeared, list_ is still null and missingProperty is thrown.
    return CatalogCategoriesResponse.CatData(
        list = list_ ?: throw Util.missingProperty("list", "list", reader),
    )
  }

  override fun toString(): String = "GeneratedJsonAdapter(${"CatalogCategoriesResponse.CatData"})"
}
