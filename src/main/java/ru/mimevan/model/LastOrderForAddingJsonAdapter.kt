/*
 * Converts LastOrderForAdding to and from a JSON object with Moshi. Reading records in a bit mask
 * which keys appeared, then calls the plain constructor when all four did, and otherwise a cached
 * reflective constructor that fills the absent ones with their declared defaults; writing emits
 * all four names in a fixed order.
 */
package ru.mimevan.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class LastOrderForAddingJsonAdapter(moshi: Moshi) : JsonAdapter<LastOrderForAdding>() {
  /**
   * Key order here sets the indexes selectName returns: 0 for order_id through 3 for amount, and
   * -1 for any other key.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("order_id", "full_order_id",
      "delivery_date", "amount")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "orderId")

  private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType, emptySet(),
      "amount")

  @Volatile
  private var constructorRef: Constructor<LastOrderForAdding>? = null

  override fun toString(): String = buildString(40) {
      append("GeneratedJsonAdapter(").append("LastOrderForAdding").append(')') }

  override fun fromJson(reader: JsonReader): LastOrderForAdding {
    var orderId: String? = null
    var fullOrderId: String? = null
    var deliveryDate: String? = null
    var amount: Int? = null
    // Starts with all bits set, and each key seen clears its bit (bit 0 order_id, bit 1
    // full_order_id, bit 2 delivery_date, bit 3 amount), so a bit still set means that property
    // was absent.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          orderId = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffe.toInt()
        }
        1 -> {
          fullOrderId = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffd.toInt()
        }
        2 -> {
          deliveryDate = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffb.toInt()
        }
        3 -> {
          amount = nullableIntAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffff7.toInt()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Example: with only order_id and amount present the mask ends as 0xfffffff6; bits 1 and 2
    // stay set, so those two properties take their defaults on the reflective path.
    if (mask0 == 0xfffffff0.toInt()) {
      // All parameters with defaults are set, invoke the constructor directly
      return LastOrderForAdding(
          orderId = orderId,
          fullOrderId = fullOrderId,
          deliveryDate = deliveryDate,
          amount = amount
      )
    } else {
      // Reflectively invoke the synthetic defaults constructor
      val localConstructor = constructorRef ?: LastOrderForAdding::class.java.getDeclaredConstructor(
          String::class.java, String::class.java, String::class.java, Int::class.javaObjectType,
          Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also { constructorRef = it
          }
      // A missing amount comes out as 0 here, while an explicit JSON null reaches the constructor
      // as null and stays null; the trailing null fills the marker parameter.
      return localConstructor.newInstance(
          orderId,
          fullOrderId,
          deliveryDate,
          amount,
          mask0,
          null
      )
    }
  }

  override fun toJson(writer: JsonWriter, value_: LastOrderForAdding?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("order_id")
    nullableStringAdapter.toJson(writer, value_.orderId)
    writer.name("full_order_id")
    nullableStringAdapter.toJson(writer, value_.fullOrderId)
    writer.name("delivery_date")
    nullableStringAdapter.toJson(writer, value_.deliveryDate)
    writer.name("amount")
    nullableIntAdapter.toJson(writer, value_.amount)
    writer.endObject()
  }
}
