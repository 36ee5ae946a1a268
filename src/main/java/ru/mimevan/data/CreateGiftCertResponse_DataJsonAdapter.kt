/*
 * Reads and writes CreateGiftCertResponse.Data JSON with the string keys id, status and
 * payment_url, all through one String adapter. id and status are required, while payment_url may
 * be omitted and then takes the default declared on Data. A bit mask records whether payment_url
 * was read and chooses between the plain constructor and the cached reflective one.
 */
package ru.mimevan.data

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor
import ru.mimevan.data.CreateGiftCertResponse.Data

class CreateGiftCertResponse_DataJsonAdapter(moshi: Moshi) : JsonAdapter<Data>() {
  private val options: JsonReader.Options = JsonReader.Options.of("id", "status", "payment_url")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "id")

  @Volatile
  private var constructorRef: Constructor<Data>? = null

  override fun toString(): String = buildString(49) {
      append("GeneratedJsonAdapter(").append("CreateGiftCertResponse.Data")
      append(')')
  }

  override fun fromJson(reader: JsonReader): Data {
    var id: String? = null
    var status: String? = null
    var payment_url: String? = null
    // Bit 2 belongs to payment_url, matching its place as the third constructor parameter; id and
    // status have no bits because they have no defaults.
    var mask = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // An explicit null for any key throws unexpectedNull, unlike an absent key, which either
        // throws missingProperty or falls back to a default.
        0 -> id = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id",
            reader)
        1 -> status = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("status",
            "status", reader)
        2 -> {
          payment_url = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("payment_url",
              "payment_url", reader)
          mask = mask and 0xfffffffb.toInt()
        }
        -1 -> {
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // True only if payment_url was read. For example, {"id":"a","status":"b"} leaves the mask at
    // -1, so the reflective call receives a null payment_url with bit 2 set and the constructor
    // substitutes the default.
    if (mask == 0xfffffffb.toInt()) {
      // All parameters with defaults are non-null, we can call the constructor
      return Data(
          id = id ?: throw Util.missingProperty("id", "id", reader),
          status = status ?: throw Util.missingProperty("status", "status", reader),
          payment_url = payment_url!!
      )
    }

    // Reflectively invoke the synthetic defaults constructor
    val localConstructor = this.constructorRef ?:
        Data::class.java.getDeclaredConstructor(String::class.java, String::class.java,
        String::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
        this.constructorRef = it }
    // A missing id or status throws missingProperty here too, while the arguments are built, so
    // this path never creates a Data without them.
    val result = localConstructor.newInstance(
        /* id = */id ?: throw Util.missingProperty("id", "id", reader),
        /* status = */status ?: throw Util.missingProperty("status", "status", reader),
        /* payment_url = */payment_url,
        /* mask = */mask,
        /* constructorMarker = */ null
    )

    return result
  }

  override fun toJson(writer: JsonWriter, value_: Data?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("id")
    stringAdapter.toJson(writer, value_.id)
    writer.name("status")
    stringAdapter.toJson(writer, value_.status)
    writer.name("payment_url")
    stringAdapter.toJson(writer, value_.payment_url)
    writer.endObject()
  }
}
