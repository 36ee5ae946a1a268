/*
 * Converts between order-history JSON objects and OrderHistoryEntryInfo. Moshi supplies one
 * delegate adapter per field type, and each is created once in the constructor. fromJson walks the
 * object's names and matches each one against the options table by index. It decodes the value
 * through the matching delegate and clears that field's bit in a 32-bit mask. If all 15 fields
 * were present, the primary constructor is called; otherwise a reflective constructor that takes
 * the mask fills in the Kotlin defaults for the bits still set. toJson writes every property back
 * under its JSON name in one fixed order.
 */
package ru.mimevan.data.orderhistory

import java.lang.reflect.Constructor
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import ru.mimevan.util.FallbackToJsonObject
import ru.mimevan.util.IntToBool

class OrderHistoryEntryInfoJsonAdapter(moshi: Moshi) : JsonAdapter<OrderHistoryEntryInfo>() {
    /**
     * Each position in this table is the index selectName returns, so it must stay aligned with
     * the when branches in fromJson and with the mask bits. Index n clears bit 1 shl n; for
     * example, "tovars" at index 12 clears 0x1000.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "order_id", "order_status_id", "zakaz_payment_status", "payment_button_text",
        "order_cost", "total_price", "order_delivery_sum", "delivery_name", "status_name", "order_date",
        "show_delivery_info", "isMoscowRegion", "tovars", "is_credit", "credit_info"
    )

    /**
     * This one delegate serves order_id, order_status_id and is_credit; the third argument only
     * names the property in Moshi's error messages. If the JSON value is null, fromJson throws
     * through unexpectedNull.
     */
    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType!!, emptySet(), "mOrderId")

    /**
     * This non-null String delegate is reused for zakaz_payment_status, payment_button_text and
     * status_name.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "_paymentStatus")

    /**
     * The boxed Float type lets a JSON null come back as null; the three price fields store the
     * result without a null check.
     */
    private val nullableFloatAdapter: JsonAdapter<Float?> = moshi.adapter(Float::class.javaObjectType, emptySet(), "orderPriceRub")

    /**
     * Serves delivery_name and order_date, and a JSON null is kept as null.
     */
    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "deliveryType")

    /**
     * Moshi resolves this from whatever adapter is registered for Boolean under the IntToBool
     * qualifier, and that adapter decides how the JSON value maps to true or false.
     */
    private val booleanAtIntToBoolAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.javaPrimitiveType!!,
            setOf(IntToBool()), "showDeliveryInfo")

    /**
     * The map is keyed by String and looked up with the FallbackToJsonObject qualifier, so the
     * adapter registered for that qualifier decodes the whole tovars value.
     */
    private val mapOfStringOrderHistoryEntryGoodsItemAtFallbackToJsonObjectAdapter:
            JsonAdapter<Map<String, OrderHistoryEntryGoodsItem>> = moshi.adapter(Types.newParameterizedType(Map::class.java, String::class.java,
            OrderHistoryEntryGoodsItem::class.java), setOf(FallbackToJsonObject()),
            "mOrderHistoryEntryGoodsItems")

    /**
     * Also looked up with the FallbackToJsonObject qualifier, so credit_info is decoded by that
     * qualified adapter and not directly by the CreditInfo adapter.
     */
    private val creditInfoAtFallbackToJsonObjectAdapter: JsonAdapter<OrderHistoryEntryInfo.CreditInfo> =
        moshi.adapter(OrderHistoryEntryInfo.CreditInfo::class.java, setOf(FallbackToJsonObject()), "credit_info")

    @Volatile
    private var constructorRef: Constructor<OrderHistoryEntryInfo>? = null

    /**
     * The resulting text, GeneratedJsonAdapter(OrderHistoryEntryInfo), is exactly 43 characters
     * long, and that length is used as the builder's initial capacity.
     */
    override fun toString(): String = buildString(43) {
            append("GeneratedJsonAdapter(").append("OrderHistoryEntryInfo").append(')') }

    override fun fromJson(reader: JsonReader): OrderHistoryEntryInfo {
        reader.beginObject()
        // Primitive-backed fields start at 0 or false rather than null, so the defaults
        // constructor, which takes primitive int and boolean, still gets a value when the key was
        // absent. That placeholder is ignored wherever the field's mask bit is still set.
        var mOrderId: Int? = 0
        var statusId: Int? = 0
        var _paymentStatus: String? = null
        var paymentButtonText: String? = null
        var orderPriceRub: Float? = null
        var totalPriceRub: Float? = null
        var deliveryPriceRub: Float? = null
        var deliveryType: String? = null
        var _orderStatus: String? = null
        var mOrderDateString: String? = null
        var showDeliveryInfo: Boolean? = false
        var isMskRegion: Boolean? = false
        var mOrderHistoryEntryGoodsItems: Map<String, OrderHistoryEntryGoodsItem>? = null
        var is_credit: Int? = 0
        var credit_info: OrderHistoryEntryInfo.CreditInfo? = null
        // Starts with all 32 bits set, and a set bit n means field n has not been read yet. Bits
        // 15 to 31 never change.
        var mask0 = -1
        // Names may arrive in any order. A repeated name replaces the earlier value, and its bit
        // is already clear.
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    // A key that is present with a JSON null fails here at once and does not fall
                    // back to a default.
                    mOrderId = intAdapter.fromJson(reader) ?: throw Util
                        .unexpectedNull("mOrderId", "order_id", reader)

                    mask0 = mask0 and 0x00000001.inv()
                }
                1 -> {
                    statusId = intAdapter.fromJson(reader) ?: throw Util
                        .unexpectedNull("statusId", "order_status_id", reader)

                    mask0 = mask0 and 0x00000002.inv()
                }
                2 -> {
                    _paymentStatus = stringAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("_paymentStatus", "zakaz_payment_status", reader)

                    mask0 = mask0 and 0x00000004.inv()
                }
                3 -> {
                    paymentButtonText = stringAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("paymentButtonText", "payment_button_text", reader)

                    mask0 = mask0 and 0x00000008.inv()
                }
                4 -> {
                    // Null is accepted and still clears the bit, so an explicit null for
                    // order_cost replaces whatever default the constructor would have used.
                    orderPriceRub = nullableFloatAdapter.fromJson(reader)
                    mask0 = mask0 and 0x00000010.inv()
                }
                5 -> {
                    totalPriceRub = nullableFloatAdapter.fromJson(reader)
                    mask0 = mask0 and 0x00000020.inv()
                }
                6 -> {
                    deliveryPriceRub = nullableFloatAdapter.fromJson(reader)
                    mask0 = mask0 and 0x00000040.inv()
                }
                7 -> {
                    deliveryType = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x00000080.inv()
                }
                8 -> {
                    _orderStatus = stringAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("_orderStatus", "status_name", reader)

                    mask0 = mask0 and 0x00000100.inv()
                }
                9 -> {
                    mOrderDateString = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x00000200.inv()
                }
                10 -> {
                    showDeliveryInfo = booleanAtIntToBoolAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("showDeliveryInfo", "show_delivery_info", reader)

                    mask0 = mask0 and 0x00000400.inv()
                }
                11 -> {
                    isMskRegion = booleanAtIntToBoolAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("isMskRegion", "isMoscowRegion",
                            reader)

                    mask0 = mask0 and 0x00000800.inv()
                }
                12 -> {
                    mOrderHistoryEntryGoodsItems =
                        mapOfStringOrderHistoryEntryGoodsItemAtFallbackToJsonObjectAdapter
                            .fromJson(reader) ?: throw Util.unexpectedNull("mOrderHistoryEntryGoodsItems",
                            "tovars", reader)

                    mask0 = mask0 and 0x00001000.inv()
                }
                13 -> {
                    is_credit = intAdapter.fromJson(reader) ?:
                        throw Util.unexpectedNull("is_credit", "is_credit", reader)

                    mask0 = mask0 and 0x00002000.inv()
                }
                14 -> {
                    credit_info = creditInfoAtFallbackToJsonObjectAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("credit_info", "credit_info", reader)

                    mask0 = mask0 and 0x00004000.inv()
                }
                else -> {
                    // Unknown name, skip it.
                }
            }
        }
        // Consumes the closing brace before construction, which leaves the reader just past this
        // object even if the call below throws.
        reader.endObject()
        // Exactly bits 0 to 14 cleared means all 15 names were seen. If order_date is missing, for
        // example, bit 9 stays set, mask0 becomes 0xFFFF8200 and the else branch runs. The !!
        // assertions hold because every non-null field was assigned in a branch that throws on
        // null.
        if (mask0 == 0xFFFF8000.toInt()) {
            // All parameters with defaults are set, invoke the constructor directly
            return OrderHistoryEntryInfo(
                mOrderId!!,
                statusId!!,
                _paymentStatus!!,
                paymentButtonText!!,
                orderPriceRub,
                totalPriceRub,
                deliveryPriceRub,
                deliveryType,
                _orderStatus!!,
                mOrderDateString,
                showDeliveryInfo!!,
                isMskRegion!!,
                mOrderHistoryEntryGoodsItems!!,
                is_credit!!,
                credit_info!!
            )
        } else {
            // Some fields were absent: use the synthetic defaults constructor with the mask
            @Suppress("UNCHECKED_CAST")
            val localConstructor: Constructor<OrderHistoryEntryInfo> = this.
                constructorRef ?:
                    OrderHistoryEntryInfo::class.java.getDeclaredConstructor(
                    Int::class.javaPrimitiveType,
                    Int::class.javaPrimitiveType,
                    String::class.java,
                    String::class.java,
                    Float::class.javaObjectType,
                    Float::class.javaObjectType,
                    Float::class.javaObjectType,
                    String::class.java,
                    String::class.java,
                    String::class.java,
                    Boolean::class.javaPrimitiveType,
                    Boolean::class.javaPrimitiveType,
                    Map::class.java,
                    Int::class.javaPrimitiveType,
                    OrderHistoryEntryInfo.CreditInfo::class.java,
                    Int::class.javaPrimitiveType,
                    Util.DEFAULT_CONSTRUCTOR_MARKER)
                    .also { this.constructorRef = it }
            // The arguments follow property order, then the mask, then a null
            // DefaultConstructorMarker. For each parameter whose bit is still set, the constructor
            // uses the Kotlin default instead of the passed value, so with mask 0xFFFF8200 the
            // order date takes its declared default.
            return localConstructor.newInstance(
                mOrderId,
                statusId,
                _paymentStatus,
                paymentButtonText,
                orderPriceRub,
                totalPriceRub,
                deliveryPriceRub,
                deliveryType,
                _orderStatus,
                mOrderDateString,
                showDeliveryInfo,
                isMskRegion,
                mOrderHistoryEntryGoodsItems,
                is_credit,
                credit_info,
                mask0,
                null)
        }
    }

    /**
     * Always writes all fifteen names in the same order as options, nullable ones included. How a
     * null price or date appears depends on the writer's null handling. A null entry is rejected
     * rather than written as JSON null.
     */
    override fun toJson(writer: JsonWriter, value_: OrderHistoryEntryInfo?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("order_id")
        intAdapter.toJson(writer, value_.mOrderId)
        writer.name("order_status_id")
        intAdapter.toJson(writer, value_.statusId)
        writer.name("zakaz_payment_status")
        stringAdapter.toJson(writer, value_._paymentStatus)
        writer.name("payment_button_text")
        stringAdapter.toJson(writer, value_.paymentButtonText)
        writer.name("order_cost")
        nullableFloatAdapter.toJson(writer, value_.orderPriceRub)
        writer.name("total_price")
        nullableFloatAdapter.toJson(writer, value_.totalPriceRub)
        writer.name("order_delivery_sum")
        nullableFloatAdapter.toJson(writer, value_.deliveryPriceRub)
        writer.name("delivery_name")
        nullableStringAdapter.toJson(writer, value_.deliveryType)
        writer.name("status_name")
        stringAdapter.toJson(writer, value_._orderStatus)
        writer.name("order_date")
        nullableStringAdapter.toJson(writer, value_.mOrderDateString)
        writer.name("show_delivery_info")
        // The Boolean is encoded by the same IntToBool-qualified adapter that is used when
        // reading.
        booleanAtIntToBoolAdapter.toJson(writer, value_.showDeliveryInfo)
        writer.name("isMoscowRegion")
        booleanAtIntToBoolAdapter.toJson(writer, value_.isMskRegion)
        writer.name("tovars")
        mapOfStringOrderHistoryEntryGoodsItemAtFallbackToJsonObjectAdapter.toJson(writer, value_.mOrderHistoryEntryGoodsItems)
        writer.name("is_credit")
        intAdapter.toJson(writer, value_.is_credit)
        writer.name("credit_info")
        creditInfoAtFallbackToJsonObjectAdapter.toJson(writer, value_.credit_info)
        writer.endObject()
    }
}
