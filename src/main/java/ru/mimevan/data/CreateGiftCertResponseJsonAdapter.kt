/*
 * Reads and writes CreateGiftCertResponse JSON with the keys data and errors. fromJson tracks in a
 * bit mask whether data appeared, then builds the object with the plain constructor or with a
 * cached reflective defaults constructor. Only after that does it assign errors, which is a
 * mutable property rather than a constructor argument.
 */
package ru.mimevan.data

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor
import ru.mimevan.util.ServErrorList

class CreateGiftCertResponseJsonAdapter(moshi: Moshi) : JsonAdapter<CreateGiftCertResponse>() {
  private val options: JsonReader.Options = JsonReader.Options.of("data", "errors")

  /**
   * This adapter is nullable, so an explicit data: null is accepted and passed on as null instead
   * of triggering the default.
   */
  private val nullableDataAdapter: JsonAdapter<CreateGiftCertResponse.Data?> =
      moshi.adapter(CreateGiftCertResponse.Data::class.java, emptySet(), "data")

  private val servErrorListAdapter: JsonAdapter<ServErrorList> =
      moshi.adapter(ServErrorList::class.java, emptySet(), "errors")

  @Volatile
  private var constructorRef: Constructor<CreateGiftCertResponse>? = null

  override fun toString(): String = buildString(44) {
      append("GeneratedJsonAdapter(").append("CreateGiftCertResponse").append(')')
  }

  override fun fromJson(reader: JsonReader): CreateGiftCertResponse {
    var data: CreateGiftCertResponse.Data? = null
    var errors: ServErrorList? = null
    // Only bit 0 is used, for data, and it is cleared even when the value read is null.
    var mask = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          data = nullableDataAdapter.fromJson(reader)
          mask = mask and 0xfffffffe.toInt()
        }
        1 -> errors = servErrorListAdapter.fromJson(reader) ?: throw Util.unexpectedNull("errors",
            "errors", reader)
        -1 -> {
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    val result: CreateGiftCertResponse
    // Matches only when a data key was present. A body holding just errors leaves the mask at -1,
    // so data goes through the defaults constructor and gets its declared default.
    if (mask == 0xfffffffe.toInt()) {
      // All parameters with defaults are non-null, we can call the constructor
      result = CreateGiftCertResponse(
          data = data
      )
    } else {
      // Reflectively invoke the synthetic defaults constructor, then update the non-null fields
      val localConstructor = this.constructorRef ?:
          CreateGiftCertResponse::class.java.getDeclaredConstructor(CreateGiftCertResponse.Data::class.java,
          Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef =
          it }
      result = localConstructor.newInstance(
          /* data = */data,
          /* mask = */mask,
          /* constructorMarker = */ null
      )
    }
    // When the errors key was absent, this keeps whatever errors value the constructed object
    // already holds; an explicit null has already thrown while reading.
    result.errors = errors ?: result.errors
    return result
  }

  override fun toJson(writer: JsonWriter, value_: CreateGiftCertResponse?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("data")
    nullableDataAdapter.toJson(writer, value_.data)
    writer.name("errors")
    servErrorListAdapter.toJson(writer, value_.errors)
    writer.endObject()
  }
}
