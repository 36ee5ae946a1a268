/*
 * Reads and writes TallavioResponse.BagInfo with Moshi, enforcing that cats and main_bag are both
 * present and non-null. fromJson walks the object once, sending index 0 to the category list
 * adapter and index 1 to the main bag adapter, and skips other keys. An explicit null fails at
 * once with unexpectedNull. An absent key is caught only after endObject, via missingProperty.
 */
package ru.mimevan.data.tallavio

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

public class TallavioResponse_BagInfoJsonAdapter(
  moshi: Moshi
) : JsonAdapter<TallavioResponse.BagInfo>() {
  private val options: JsonReader.Options = JsonReader.Options.of("cats", "main_bag")

  private val listOfTallavioCategoryAdapter: JsonAdapter<List<TallavioCategory>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, TallavioCategory::class.java),
      emptySet(), "categories")

  private val mainBagAdapter: JsonAdapter<TallavioResponse.BagInfo.MainBag> =
      moshi.adapter(TallavioResponse.BagInfo.MainBag::class.java, emptySet(), "mainBag")

  public override fun toString(): String = buildString(45) {
      append("GeneratedJsonAdapter(").append("TallavioResponse.BagInfo").append(')') }

  public override fun fromJson(reader: JsonReader): TallavioResponse.BagInfo {
    var categories: List<TallavioCategory>? = null
    var mainBag: TallavioResponse.BagInfo.MainBag? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // For example {"cats": null} throws here, naming both the Kotlin property and the JSON
        // key.
        0 -> categories = listOfTallavioCategoryAdapter.fromJson(reader) ?:
            throw Util.unexpectedNull("categories", "cats", reader)
        1 -> mainBag = mainBagAdapter.fromJson(reader) ?:
            throw Util.unexpectedNull("mainBag", "main_bag", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // Skipping keeps the reader aligned so later known keys are still matched.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return TallavioResponse.BagInfo(
        categories = categories ?: throw Util.missingProperty("categories", "cats", reader),
        mainBag = mainBag ?: throw Util.missingProperty("mainBag", "main_bag", reader)
    )
  }

  public override fun toJson(writer: JsonWriter, value_: TallavioResponse.BagInfo?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("cats")
    // Both keys are always written, in the same order that options expects when reading.
    listOfTallavioCategoryAdapter.toJson(writer, value_.categories)
    writer.name("main_bag")
    mainBagAdapter.toJson(writer, value_.mainBag)
    writer.endObject()
  }
}
