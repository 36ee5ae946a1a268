/*
 * Converts a catalog Item to and from a JSON object with three required string keys: id, name and
 * url. fromJson gathers the values in any order into nullable locals, skips unknown keys, and
 * constructs the Item after the object closes. toJson writes the keys back in the fixed order id,
 * name, url. A JSON null value throws as soon as it is read, a missing key throws once the object
 * is closed, and a null Item passed to toJson throws before anything is written.
 */
package ru.mimevan.data

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

import com.squareup.moshi.internal.Util

public class WelveVoCatalogResponse_ItemJsonAdapter(moshi: Moshi) :
    JsonAdapter<WelveVoCatalogResponse.Item>() {
  /**
   * The index of each name is the case number matched in fromJson, so 0 is id, 1 is name and 2 is
   * url.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("id", "name", "url")

  /**
   * A single String adapter decodes and encodes all three fields.
   */
  private val stringAdapter: JsonAdapter<String> =
      moshi.adapter(String::class.java, emptySet(), "id")

  public override fun toString(): String = buildString(54) {
      append("GeneratedJsonAdapter(").append("WelveVoCatalogResponse.Item").append(')') }

  public override fun fromJson(reader: JsonReader): WelveVoCatalogResponse.Item {
    var id: String? = null
    var name: String? = null
    var url: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(this.options)) {
        // A null JSON value throws at once; an empty string is accepted as a valid id, name or
        // url.
        0 -> id = this.stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id",
            reader)
        1 -> name = this.stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("name", "name",
            reader)
        2 -> url = this.stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("url", "url",
            reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // The checks run in order, so an object with only a url reports id as missing first.
    return WelveVoCatalogResponse.Item(
        id = id ?: throw Util.missingProperty("id", "id", reader),
        name = name ?: throw Util.missingProperty("name", "name", reader),
        url = url ?: throw Util.missingProperty("url", "url", reader)
    )
  }

  public override fun toJson(writer: JsonWriter, value_: WelveVoCatalogResponse.Item?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    // Writing always emits all three keys, since none of the properties can be null.
    writer.beginObject()
    writer.name("id")
    this.stringAdapter.toJson(writer, value_.id)
    writer.name("name")
    this.stringAdapter.toJson(writer, value_.name)
    writer.name("url")
    this.stringAdapter.toJson(writer, value_.url)
    writer.endObject()
  }
}
