/*
 * Converts one OrderHistoryItem to and from JSON by hand, using one member adapter per field type
 * that is taken from the Moshi instance at construction. fromJson reads the object once and
 * matches each key against options to pick a branch. It keeps the values in local variables and
 * builds the item only after endObject, so a missing required key is found at the end. toJson
 * writes every key in the same fixed order as options, through the same member adapters used for
 * reading, so the qualifier-driven formats (HexColor, IntToBool, FallbackToJsonObject) apply both
 * ways.
 */
package ru.mimevan.data

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import ru.mimevan.util.FallbackToJsonObject
import ru.mimevan.util.HexColor
import ru.mimevan.util.IntToBool

/**
 * Reads and writes one order of the history list. raise_sum_val, credit_info, is_credit and
 * pay_in_addition may be absent and then keep the class defaults; every other key is required.
 */
class OrderHistoryItemJsonAdapter(moshi: Moshi) : JsonAdapter<OrderHistoryItem>() {
  /**
   * The order of these names fixes the indexes that selectName returns, so the when branches in
   * fromJson must change with it.
   */
  private val options: JsonReader.Options = JsonReader.Options.of(      "order_id", "order_name", "button_action", "button_title", "button_background_color",
      "button_title_color", "date", "delivery_cost", "delivery_name", "delivery_time",
      "track_number", "track_link", "raise_sum_val", "credit_info", "is_credit", "is_tf", "paid",
      "pay_in_addition", "payment_status_color", "payment_status_name", "products",
      "products_amount", "products_count", "show_button", "show_delivery_info", "status_color",
      "status_id", "status_name", "total_amount", "use_new_webview", "year")

  /**
   * Looked up once per adapter instance. The third argument only labels the lookup in Moshi's
   * error messages, and this one instance serves the only Long field, order_id.
   */
  private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.java, emptySet(),
      "order_id")

  /**
   * Reused for every required text field, not just order_name.
   */
  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "order_name")

  private val buttonActionAdapter: JsonAdapter<OrderHistoryItem.ButtonAction> =
      moshi.adapter(OrderHistoryItem.ButtonAction::class.java, emptySet(), "button_action")

  /**
   * Colors are held as Ints, but their JSON form is set by the adapter registered for HexColor.
   */
  private val intAtHexColorAdapter: JsonAdapter<Int> =
      moshi.adapter(Int::class.java, setOf(HexColor()), "button_background_color")

  /**
   * Reads and writes both delivery_cost and products_amount.
   */
  private val doubleAdapter: JsonAdapter<Double> = moshi.adapter(Double::class.java,
      emptySet(), "delivery_cost")

  /**
   * Looked up with the same type and qualifiers as stringAdapter. Only fromJson treats it
   * differently: it stores its null for raise_sum_val instead of throwing.
   */
  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "raise_sum_val")

  /**
   * Any non-object credit_info (null, [], "") is read as an empty object through the
   * FallbackToJsonObject adapter.
   */
  private val creditInfoAtFallbackToJsonObjectAdapter: JsonAdapter<OrderHistoryItem.CreditInfo> =
      moshi.adapter(OrderHistoryItem.CreditInfo::class.java, setOf(FallbackToJsonObject()),
      "credit_info")

  /**
   * Uses the boxed Integer type (javaObjectType) rather than the primitive one behind intAdapter,
   * so that is_credit can be read as null.
   */
  private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
      emptySet(), "is_credit")

  /**
   * Shared by is_tf, paid and show_button; their JSON form is whatever the adapter registered for
   * the IntToBool qualifier reads and writes.
   */
  private val booleanAtIntToBoolAdapter: JsonAdapter<Boolean> =
      moshi.adapter(Boolean::class.java, setOf(IntToBool()), "is_tf")

  /**
   * The element type is passed through Types.newParameterizedType so that Moshi's list support
   * picks the PayInAddition adapter for each element; an empty JSON array gives an empty list.
   */
  private val listOfPayInAdditionAdapter: JsonAdapter<List<OrderHistoryItem.PayInAddition>> =
      moshi.adapter(Types.newParameterizedType(List::class.java,
      OrderHistoryItem.PayInAddition::class.java), emptySet(), "pay_in_addition")

  /**
   * Built the same way as the PayInAddition list adapter, with Product as the element type.
   */
  private val listOfProductAdapter: JsonAdapter<List<OrderHistoryItem.Product>> =
      moshi.adapter(Types.newParameterizedType(List::class.java,
      OrderHistoryItem.Product::class.java), emptySet(), "products")

  /**
   * Shared by products_count, status_id and year.
   */
  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(),
      "products_count")

  /**
   * The capacity 38 is exactly the length of the text built: 21 characters of the prefix with its
   * parenthesis, 16 of the class name and 1 closing parenthesis.
   */
  override fun toString(): String = buildString(38) {
      append("GeneratedJsonAdapter(").append("OrderHistoryItem").append(')') }

  /**
   * A JSON null for a non-null field throws unexpectedNull at once, and a required field left out
   * throws missingProperty after the whole object has been read.
   */
  override fun fromJson(reader: JsonReader): OrderHistoryItem {
    // Each required field starts as null, meaning not yet seen; the null checks in the constructor
    // call below are what detect a missing key.
    var orderId: Long? = null
    var orderName: String? = null
    var buttonAction: OrderHistoryItem.ButtonAction? = null
    var buttonTitle: String? = null
    var buttonBackgroundColor: Int? = null
    var buttonTitleColor: Int? = null
    var date: String? = null
    var deliveryCost: Double? = null
    var deliveryName: String? = null
    var deliveryTime: String? = null
    var trackNumber: String? = null
    var trackLink: String? = null
    // raise_sum_val, credit_info, is_credit and pay_in_addition start at the class defaults, which
    // are kept when the key is absent.
    var raiseSumVal: String? = null
    var creditInfo: OrderHistoryItem.CreditInfo = OrderHistoryItem.CreditInfo()
    // A present "is_credit": null overwrites this 0 with null, so only an absent key keeps 0.
    var isCredit: Int? = 0
    var isTf: Boolean? = null
    var paid: Boolean? = null
    // Unlike raise_sum_val, an explicit null here throws unexpectedNull; only an absent key keeps
    // the empty list.
    var payInAddition: List<OrderHistoryItem.PayInAddition> = emptyList()
    var paymentStatusColor: String? = null
    var paymentStatusName: String? = null
    var products: List<OrderHistoryItem.Product>? = null
    var productsAmount: Double? = null
    var productsCount: Int? = null
    var showButton: Boolean? = null
    var showDeliveryInfo: String? = null
    var statusColor: Int? = null
    var statusId: Int? = null
    var statusName: String? = null
    var totalAmount: String? = null
    var useNewWebview: String? = null
    var year: Int? = null
    // Must come first, because hasNext and selectName work only inside the object; the matching
    // endObject follows the loop.
    reader.beginObject()
    // Keys may arrive in any order, and a repeated key is simply read again, so its last value
    // wins.
    while (reader.hasNext()) {
      // Returns the key's index in options, e.g. "paid" gives 16, or -1 when the key is not listed
      // there.
      when (reader.selectName(options)) {
        // Each required branch throws unexpectedNull as soon as its adapter returns null, passing
        // the field's name and the reader for the error position.
        0 -> orderId = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("order_id",
            "order_id", reader)
        1 -> orderName = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("order_name",
            "order_name", reader)
        2 -> buttonAction = buttonActionAdapter.fromJson(reader) ?: throw Util.unexpectedNull("button_action",
            "button_action", reader)
        3 -> buttonTitle = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("button_title",
            "button_title", reader)
        4 -> buttonBackgroundColor = intAtHexColorAdapter.fromJson(reader) ?: throw Util.unexpectedNull("button_background_color",
            "button_background_color", reader)
        5 -> buttonTitleColor = intAtHexColorAdapter.fromJson(reader) ?: throw Util.unexpectedNull("button_title_color",
            "button_title_color", reader)
        6 -> date = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("date",
            "date", reader)
        7 -> deliveryCost = doubleAdapter.fromJson(reader) ?: throw Util.unexpectedNull("delivery_cost",
            "delivery_cost", reader)
        8 -> deliveryName = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("delivery_name",
            "delivery_name", reader)
        9 -> deliveryTime = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("delivery_time",
            "delivery_time", reader)
        10 -> trackNumber = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("track_number",
            "track_number", reader)
        11 -> trackLink = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("track_link",
            "track_link", reader)
        // Together with is_credit, the only key whose JSON null is stored rather than rejected.
        12 -> raiseSumVal = nullableStringAdapter.fromJson(reader)
        13 -> creditInfo = creditInfoAtFallbackToJsonObjectAdapter.fromJson(reader) ?: throw Util.unexpectedNull("credit_info",
            "credit_info", reader)
        14 -> isCredit = nullableIntAdapter.fromJson(reader)
        15 -> isTf = booleanAtIntToBoolAdapter.fromJson(reader) ?: throw Util.unexpectedNull("is_tf",
            "is_tf", reader)
        16 -> paid = booleanAtIntToBoolAdapter.fromJson(reader) ?: throw Util.unexpectedNull("paid",
            "paid", reader)
        17 -> payInAddition = listOfPayInAdditionAdapter.fromJson(reader) ?: throw Util.unexpectedNull("pay_in_addition",
            "pay_in_addition", reader)
        18 -> paymentStatusColor = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("payment_status_color",
            "payment_status_color", reader)
        19 -> paymentStatusName = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("payment_status_name",
            "payment_status_name", reader)
        20 -> products = listOfProductAdapter.fromJson(reader) ?: throw Util.unexpectedNull("products",
            "products", reader)
        21 -> productsAmount = doubleAdapter.fromJson(reader) ?: throw Util.unexpectedNull("products_amount",
            "products_amount", reader)
        22 -> productsCount = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("products_count",
            "products_count", reader)
        23 -> showButton = booleanAtIntToBoolAdapter.fromJson(reader) ?: throw Util.unexpectedNull("show_button",
            "show_button", reader)
        24 -> showDeliveryInfo = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("show_delivery_info",
            "show_delivery_info", reader)
        25 -> statusColor = intAtHexColorAdapter.fromJson(reader) ?: throw Util.unexpectedNull("status_color",
            "status_color", reader)
        26 -> statusId = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("status_id",
            "status_id", reader)
        27 -> statusName = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("status_name",
            "status_name", reader)
        28 -> totalAmount = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("total_amount",
            "total_amount", reader)
        29 -> useNewWebview = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("use_new_webview",
            "use_new_webview", reader)
        30 -> year = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("year",
            "year", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // selectName leaves an unmatched name unconsumed, so skipName removes it. skipValue then
          // drops the whole value, nested objects and arrays included, and the next hasNext sees
          // the following key.
          reader.skipValue()
        }
      }
    }
    // Consumes the closing brace, so the caller's reader stands after this object, for example at
    // the next element of the history list.
    reader.endObject()
    // Required fields are checked in argument order, so when several keys are missing, only the
    // first of them in this order (order_id before order_name, and so on) is reported.
    return OrderHistoryItem(
        order_id = orderId ?: throw Util.missingProperty("order_id", "order_id", reader),
        order_name = orderName ?: throw Util.missingProperty("order_name", "order_name", reader),
        button_action = buttonAction ?: throw Util.missingProperty("button_action", "button_action", reader),
        button_title = buttonTitle ?: throw Util.missingProperty("button_title", "button_title", reader),
        button_background_color = buttonBackgroundColor ?: throw Util.missingProperty("button_background_color", "button_background_color", reader),
        button_title_color = buttonTitleColor ?: throw Util.missingProperty("button_title_color", "button_title_color", reader),
        date = date ?: throw Util.missingProperty("date", "date", reader),
        delivery_cost = deliveryCost ?: throw Util.missingProperty("delivery_cost", "delivery_cost", reader),
        delivery_name = deliveryName ?: throw Util.missingProperty("delivery_name", "delivery_name", reader),
        delivery_time = deliveryTime ?: throw Util.missingProperty("delivery_time", "delivery_time", reader),
        track_number = trackNumber ?: throw Util.missingProperty("track_number", "track_number", reader),
        track_link = trackLink ?: throw Util.missingProperty("track_link", "track_link", reader),
        raise_sum_val = raiseSumVal,
        credit_info = creditInfo,
        is_credit = isCredit,
        is_tf = isTf ?: throw Util.missingProperty("is_tf", "is_tf", reader),
        paid = paid ?: throw Util.missingProperty("paid", "paid", reader),
        pay_in_addition = payInAddition,
        payment_status_color = paymentStatusColor ?: throw Util.missingProperty("payment_status_color", "payment_status_color", reader),
        payment_status_name = paymentStatusName ?: throw Util.missingProperty("payment_status_name", "payment_status_name", reader),
        products = products ?: throw Util.missingProperty("products", "products", reader),
        products_amount = productsAmount ?: throw Util.missingProperty("products_amount", "products_amount", reader),
        products_count = productsCount ?: throw Util.missingProperty("products_count", "products_count", reader),
        show_button = showButton ?: throw Util.missingProperty("show_button", "show_button", reader),
        show_delivery_info = showDeliveryInfo ?: throw Util.missingProperty("show_delivery_info", "show_delivery_info", reader),
        status_color = statusColor ?: throw Util.missingProperty("status_color", "status_color", reader),
        status_id = statusId ?: throw Util.missingProperty("status_id", "status_id", reader),
        status_name = statusName ?: throw Util.missingProperty("status_name", "status_name", reader),
        total_amount = totalAmount ?: throw Util.missingProperty("total_amount", "total_amount", reader),
        use_new_webview = useNewWebview ?: throw Util.missingProperty("use_new_webview", "use_new_webview", reader),
        year = year ?: throw Util.missingProperty("year", "year", reader)
    )
  }

  /**
   * This adapter does not write null. Callers with nullable values must wrap it in nullSafe().
   */
  override fun toJson(writer: JsonWriter, value: OrderHistoryItem?) {
    // Throws before beginObject, so nothing at all is written for a null value.
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    // Keys go out in the same order as options, and every key is written, the optional ones
    // included.
    writer.beginObject()
    writer.name("order_id")
    longAdapter.toJson(writer, value.order_id)
    writer.name("order_name")
    stringAdapter.toJson(writer, value.order_name)
    writer.name("button_action")
    buttonActionAdapter.toJson(writer, value.button_action)
    writer.name("button_title")
    stringAdapter.toJson(writer, value.button_title)
    writer.name("button_background_color")
    intAtHexColorAdapter.toJson(writer, value.button_background_color)
    writer.name("button_title_color")
    intAtHexColorAdapter.toJson(writer, value.button_title_color)
    writer.name("date")
    stringAdapter.toJson(writer, value.date)
    writer.name("delivery_cost")
    doubleAdapter.toJson(writer, value.delivery_cost)
    writer.name("delivery_name")
    stringAdapter.toJson(writer, value.delivery_name)
    writer.name("delivery_time")
    stringAdapter.toJson(writer, value.delivery_time)
    writer.name("track_number")
    stringAdapter.toJson(writer, value.track_number)
    writer.name("track_link")
    stringAdapter.toJson(writer, value.track_link)
    writer.name("raise_sum_val")
    // A null raise_sum_val is written as null only when the writer serializes nulls; otherwise
    // Moshi's JsonWriter drops the key together with the value, and the same holds for is_credit
    // below.
    nullableStringAdapter.toJson(writer, value.raise_sum_val)
    writer.name("credit_info")
    creditInfoAtFallbackToJsonObjectAdapter.toJson(writer, value.credit_info)
    writer.name("is_credit")
    nullableIntAdapter.toJson(writer, value.is_credit)
    writer.name("is_tf")
    booleanAtIntToBoolAdapter.toJson(writer, value.is_tf)
    writer.name("paid")
    booleanAtIntToBoolAdapter.toJson(writer, value.paid)
    writer.name("pay_in_addition")
    listOfPayInAdditionAdapter.toJson(writer, value.pay_in_addition)
    writer.name("payment_status_color")
    stringAdapter.toJson(writer, value.payment_status_color)
    writer.name("payment_status_name")
    stringAdapter.toJson(writer, value.payment_status_name)
    writer.name("products")
    listOfProductAdapter.toJson(writer, value.products)
    writer.name("products_amount")
    doubleAdapter.toJson(writer, value.products_amount)
    writer.name("products_count")
    intAdapter.toJson(writer, value.products_count)
    writer.name("show_button")
    booleanAtIntToBoolAdapter.toJson(writer, value.show_button)
    writer.name("show_delivery_info")
    stringAdapter.toJson(writer, value.show_delivery_info)
    writer.name("status_color")
    intAtHexColorAdapter.toJson(writer, value.status_color)
    writer.name("status_id")
    intAdapter.toJson(writer, value.status_id)
    writer.name("status_name")
    stringAdapter.toJson(writer, value.status_name)
    writer.name("total_amount")
    stringAdapter.toJson(writer, value.total_amount)
    writer.name("use_new_webview")
    stringAdapter.toJson(writer, value.use_new_webview)
    writer.name("year")
    intAdapter.toJson(writer, value.year)
    writer.endObject()
  }
}
