/*
 * Converts the JSON object for OrderHistoryItem.PayInAddition to and from the Kotlin class through
 * Moshi. The constructor asks the given Moshi once for one delegate adapter per field type, and
 * both fromJson and toJson route each field through them. fromJson matches keys against a fixed
 * option list and holds each value in a local. It builds the object only after the whole JSON
 * object is read, so all nine fields must be present and non-null. toJson writes the same nine
 * keys in list order.
 */
package ru.mimevan.data

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import ru.mimevan.util.HexColor
import ru.mimevan.util.IntToBool

class OrderHistoryItem_PayInAdditionJsonAdapter(moshi: Moshi) : JsonAdapter<OrderHistoryItem.PayInAddition>() {
  /**
   * selectName returns a key's position in this list, so the order here must match the numbered
   * branches in fromJson; moving or adding a key means renumbering those branches.
   */
  private val options: JsonReader.Options =
    JsonReader.Options.of("date", "paid", "pay_id", "pay_name", "products", "products_amount", "products_count", "status_color", "status_name")

  /**
   * One String adapter serves date, pay_id, pay_name and status_name; the last argument only names
   * the property for Moshi's lookup errors.
   */
  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "date")

  /**
   * paid goes through whatever adapter the Moshi instance has for Boolean qualified with
   * IntToBool, so building this class fails if no such adapter is registered.
   */
  private val booleanAtIntToBoolAdapter: JsonAdapter<Boolean> =
      moshi.adapter(Boolean::class.java, setOf(IntToBool()), "paid")

  private val listOfProductAdapter: JsonAdapter<List<OrderHistoryItem.Product>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, OrderHistoryItem.Product::class.java), emptySet(),
      "products")

  private val doubleAdapter: JsonAdapter<Double> = moshi.adapter(Double::class.java,
      emptySet(), "products_amount")

  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(),
      "products_count")

  /**
   * status_color is read and written through the HexColor-qualified Int adapter, not the plain
   * intAdapter used for products_count.
   */
  private val intAtHexColorAdapter: JsonAdapter<Int> =
      moshi.adapter(Int::class.java, setOf(HexColor()), "status_color")

  override fun toString(): String = buildString(52) {
      append("GeneratedJsonAdapter(").append("OrderHistoryItem.PayInAddition").append(')') }

  /**
   * Each local stays null until its key is seen, and a repeated key overwrites the earlier value;
   * keys outside the option list are skipped, so extra keys in the object are tolerated.
   */
  override fun fromJson(reader: JsonReader): OrderHistoryItem.PayInAddition {
    var date: String? = null
    var paid: Boolean? = null
    var payId: String? = null
    var payName: String? = null
    var products: List<OrderHistoryItem.Product>? = null
    var productsAmount: Double? = null
    var productsCount: Int? = null
    var statusColor: Int? = null
    var statusName: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // An explicit JSON null throws unexpectedNull naming the key, which is a different error
        // from the missingProperty thrown after the loop when the key never appears.
        0 -> date = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("date", "date",
            reader)
        1 -> paid = booleanAtIntToBoolAdapter.fromJson(reader) ?: throw Util.unexpectedNull("paid",
            "paid", reader)
        2 -> payId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("pay_id", "pay_id",
            reader)
        3 -> payName = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("pay_name",
            "pay_name", reader)
        4 -> products = listOfProductAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
            "products", "products", reader)
        5 -> productsAmount = doubleAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
            "products_amount", "products_amount", reader)
        6 -> productsCount = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
            "products_count", "products_count", reader)
        7 -> statusColor = intAtHexColorAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
            "status_color", "status_color", reader)
        8 -> statusName = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("status_name",
            "status_name", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    // Consuming the closing brace before validating means every key in the object has been read
    // before any missing field is reported.
    reader.endObject()
    // Presence is checked only here, so an object lacking, for example, products fails with
    // missingProperty for products even when the other eight keys were read.
    return OrderHistoryItem.PayInAddition(
        date = date ?: throw Util.missingProperty("date", "date", reader),
        paid = paid ?: throw Util.missingProperty("paid", "paid", reader),
        pay_id = payId ?: throw Util.missingProperty("pay_id", "pay_id", reader),
        pay_name = payName ?: throw Util.missingProperty("pay_name", "pay_name", reader),
        products = products ?: throw Util.missingProperty("products", "products", reader),
        products_amount = productsAmount ?:
            throw Util.missingProperty("products_amount", "products_amount", reader),
        products_count = productsCount ?:
            throw Util.missingProperty("products_count", "products_count", reader),
        status_color = statusColor ?:
            throw Util.missingProperty("status_color", "status_color", reader),
        status_name = statusName ?:
            throw Util.missingProperty("status_name", "status_name", reader)
    )
  }

  /**
   * A null value is rejected instead of being written as JSON null, so nullable output needs the
   * nullSafe wrapper.
   */
  override fun toJson(writer: JsonWriter, value: OrderHistoryItem.PayInAddition?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    // Keys are written in the same order as the option list, and every field is written on each
    // call.
    writer.beginObject()
    writer.name("date")
    stringAdapter.toJson(writer, value.date)
    writer.name("paid")
    booleanAtIntToBoolAdapter.toJson(writer, value.paid)
    writer.name("pay_id")
    stringAdapter.toJson(writer, value.pay_id)
    writer.name("pay_name")
    stringAdapter.toJson(writer, value.pay_name)
    writer.name("products")
    listOfProductAdapter.toJson(writer, value.products)
    writer.name("products_amount")
    doubleAdapter.toJson(writer, value.products_amount)
    writer.name("products_count")
    intAdapter.toJson(writer, value.products_count)
    writer.name("status_color")
    intAtHexColorAdapter.toJson(writer, value.status_color)
    writer.name("status_name")
    stringAdapter.toJson(writer, value.status_name)
    writer.endObject()
  }
}
