/*
 * Converts SignInResponse to and from JSON, including the errors property it inherits. fromJson
 * marks in a bit mask which defaulted constructor fields appeared. If all three appeared, it calls
 * the constructor directly. Otherwise it calls the synthetic defaults constructor through
 * reflection so Kotlin defaults fill the gaps. errors is assigned afterwards because it is not a
 * constructor parameter.
 */
package ru.mimevan.data

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import com.squareup.moshi.internal.Util.unexpectedNull

import java.lang.reflect.Constructor

import ru.mimevan.util.ServErrorList

class SignInResponseJsonAdapter(moshi: Moshi) : JsonAdapter<SignInResponse>() {
  /**
   * Positions 0 to 3 match the when branches in fromJson.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("access_token", "refresh_token",
      "expires_in", "errors")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "accessToken")

  private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.java, emptySet(),
      "expiresIn")

  private val servErrorListAdapter: JsonAdapter<ServErrorList> =
      moshi.adapter(ServErrorList::class.java, emptySet(), "errors")

  /**
   * Caches the reflective constructor after the first lookup; it is shared across threads, and a
   * race only repeats the lookup.
   */
  @Volatile
  private var constructorRef: Constructor<SignInResponse>? = null

  override fun toString(): String = buildString(36) {
      append("GeneratedJsonAdapter(").append("SignInResponse").append(')') }

  override fun fromJson(reader: JsonReader): SignInResponse {
    var accessToken: String? = null
    var refreshToken: String? = null
    var expiresIn: Long? = 0L
    var errors: ServErrorList? = null
    // All bits start set; bits 0, 1 and 2 are cleared when access_token, refresh_token and
    // expires_in are read.
    var mask = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          accessToken = stringAdapter.fromJson(reader)
              ?: throw unexpectedNull("accessToken", "access_token", reader)
          mask = mask and 1.inv()
        }
        1 -> {
          refreshToken = stringAdapter.fromJson(reader)
              ?: throw unexpectedNull("refreshToken", "refresh_token", reader)
          mask = mask and 2.inv()
        }
        2 -> {
          expiresIn = longAdapter.fromJson(reader)
              ?: throw unexpectedNull("expiresIn", "expires_in", reader)
          mask = mask and 4.inv()
        }
        3 -> {
          // errors takes no mask bit because it is assigned after construction rather than passed
          // to the constructor.
          errors = servErrorListAdapter.fromJson(reader)
              ?: throw unexpectedNull("errors", "errors", reader)
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // 0xfffffff8 is -1 with its low three bits cleared, meaning every defaulted field was read.
    // Example: JSON with only access_token leaves mask at -2, so the reflective path fills
    // refreshToken with an empty string and expiresIn with 0.
    val result = if (mask == 0xfffffff8.toInt()) {
      // All parameters with defaults are present.
      SignInResponse(
          accessToken = accessToken as String,
          refreshToken = refreshToken as String,
          expiresIn = expiresIn!!
      )
    } else {
      // Reflectively invoke the synthetic defaults constructor.
      val localConstructor = this.constructorRef ?:
          SignInResponse::class.java.getDeclaredConstructor(String::class.java,
          String::class.java, Long::class.javaPrimitiveType, Integer.TYPE, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
          this.constructorRef = it}
      // The mask tells the synthetic constructor which arguments to replace with defaults; the
      // null fills the marker parameter.
      localConstructor.newInstance(
          accessToken,
          refreshToken,
          expiresIn,
          mask,
          null
      )
    }
    // When the JSON has no errors field, the instance keeps whatever errors value it had after
    // construction.
    result.errors = errors ?: result.errors
    return result
  }

  override fun toJson(writer: JsonWriter, value_: SignInResponse?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("access_token")
    stringAdapter.toJson(writer, value_.accessToken)
    writer.name("refresh_token")
    stringAdapter.toJson(writer, value_.refreshToken)
    writer.name("expires_in")
    longAdapter.toJson(writer, value_.expiresIn)
    writer.name("errors")
    servErrorListAdapter.toJson(writer, value_.errors)
    writer.endObject()
  }
}
