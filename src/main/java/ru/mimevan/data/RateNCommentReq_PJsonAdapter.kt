/*
 * Reads and writes the nested photo object of RateNCommentReq with keys data and extension.
 * fromJson records in mask0 which defaulted parameters were supplied. It then either calls the
 * constructor directly or, when extension is missing, calls the Kotlin defaults constructor
 * through reflection so that ext gets its declared default. toJson writes both keys on every
 * non-null call.
 */
package ru.mimevan.data

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

public class RateNCommentReq_PJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<RateNCommentReq.P>() {
  private val options: JsonReader.Options = JsonReader.Options.of("data", "extension")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java,
      emptySet(), "data")

  @Volatile
  private var constructorRef: Constructor<RateNCommentReq.P>? = null

  public override fun toString(): String = buildString(39) {
      append("GeneratedJsonAdapter(").append("RateNCommentReq.P").append(')')
  }

  public override fun fromJson(reader: JsonReader): RateNCommentReq.P {
    var data_: String? = null
    var ext: String? = null
    // All bits start set, meaning every parameter uses its default; clearing bit 1 marks ext as
    // supplied.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          data_ = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("data_", "data",
              reader)
          // data has no default, so this mask leaves every bit as it was.
          mask0 = mask0 and 0.inv()
        }
        1 -> {
          ext = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("ext", "extension",
              reader)
          mask0 = mask0 and 2.inv()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // With extension present, mask0 is -1 and ~2, which is 0xfffffffd, and ext is known to be
    // non-null. Without it, mask0 stays -1 and the else path runs, where the set bit 1 makes the
    // constructor substitute "jpg".
    return if (mask0 == 0xfffffffd.toInt()) {
      // All parameters with defaults are set, invoke the constructor directly
      RateNCommentReq.P(
        data_ ?: throw Util.missingProperty("data_", "data", reader),
        ext as String
      )
    } else {
      // Reflectively invoke the synthetic defaults constructor (lazily looked up)
      @Suppress("UNCHECKED_CAST")
      val localConstructor: Constructor<RateNCommentReq.P> =  this.constructorRef ?:
          RateNCommentReq.P::class.java.getDeclaredConstructor(String::class.java,
          String::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER)
          .also { this.constructorRef = it }
      localConstructor.newInstance(
          data_ ?: throw Util.missingProperty("data_", "data", reader),
          ext,
          mask0,
          null
      )
    }
  }

  public override fun toJson(writer: JsonWriter, value_: RateNCommentReq.P?) {
    if (value_ == null) {
        throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("data")
    stringAdapter.toJson(writer, value_.data)
    writer.name("extension")
    stringAdapter.toJson(writer, value_.ext)
    writer.endObject()
  }
}
