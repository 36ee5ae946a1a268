/*
 * Reads and writes TallavioResponse with Moshi, delegating each field to an adapter built once in
 * the constructor. fromJson matches keys through options, so selectName index 0 is bagsList and 1
 * is bagInfo. Missing, null or unknown keys never fail here; the first two leave a field null.
 */
package ru.mimevan.data.tallavio

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import ru.mimevan.data.tallavio.TallavioResponse.BagInfo

public class TallavioResponseJsonAdapter(
  moshi: Moshi
) : JsonAdapter<TallavioResponse>() {
  private val options: JsonReader.Options = JsonReader.Options.of("bagsList", "bagInfo")

  /**
   * The last argument names the property only for Moshi's error messages.
   */
  private val nullableListOfTallavioHeaderItemAdapter: JsonAdapter<List<TallavioHeaderItem>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java, TallavioHeaderItem::class.java),
      emptySet(), "headerItems")

  private val nullableBagInfoAdapter: JsonAdapter<BagInfo?> = moshi.adapter(BagInfo::class.java,
      emptySet(), "currentBagInfo")

  public override fun toString(): String = buildString(37) {
      append("GeneratedJsonAdapter(").append("TallavioResponse").append(')') }

  public override fun fromJson(reader: JsonReader): TallavioResponse {
    var headerItems: List<TallavioHeaderItem>? = null
    var currentBagInfo: BagInfo? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // If a key repeats, the last value read wins.
        0 -> headerItems = nullableListOfTallavioHeaderItemAdapter.fromJson(reader)
        1 -> currentBagInfo = nullableBagInfoAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // Both the unknown name and its whole value, even a nested object, are consumed, so the
          // loop resumes at the next key.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return TallavioResponse(
        headerItems = headerItems,
        currentBagInfo = currentBagInfo
    )
  }

  public override fun toJson(writer: JsonWriter, value_: TallavioResponse?) {
    if (value_ == null) {
      // Nullable top-level values must go through nullSafe(); fields inside are still handled by
      // their own adapters.
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("bagsList")
    nullableListOfTallavioHeaderItemAdapter.toJson(writer, value_.headerItems)
    writer.name("bagInfo")
    nullableBagInfoAdapter.toJson(writer, value_.currentBagInfo)
    writer.endObject()
  }
}
