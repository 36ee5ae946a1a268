/*
 * Converts ParamsForCreationAnOrder to and from a JSON object, using reflection only for one
 * cached constructor lookup. fromJson matches each key to a position in options, reads it with one
 * of four delegate adapters from the Moshi instance, and rejects an explicit JSON null for any
 * field. Only use_own_pickup_points and use_map_for_delivery may be absent. mask0 records whether
 * they were read, and that decides between the plain constructor and Kotlin's synthetic
 * default-argument constructor. Every other key must be present, or a missing-property error is
 * thrown after the object closes.
 */
package ru.mimevan.data.ordering

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import ru.mimevan.data.PaymentMethod
import ru.mimevan.util.IntToBool
import java.lang.reflect.Constructor

/**
 * Adapter for [ParamsForCreationAnOrder].
 */
@Suppress("ktlint:standard:function-naming")
internal class ParamsForCreationAnOrderJsonAdapter(moshi: Moshi) : JsonAdapter<ParamsForCreationAnOrder>() {
  /**
   * The order of this list matters: selectName returns a key's position here, and the when
   * branches in fromJson rely on it, so 0 is delivery_cost and 13 is form_for_region. Inserting a
   * key shifts every later index.
   */
  private val options: JsonReader.Options = JsonReader.Options.of(
    "delivery_cost", "delivery_cost_from_price", "delivery_cost_before_price",
    "min_cost_for_pickup", "min_cost_for_courier_delivery", "use_own_pickup_points",
    "use_map_for_delivery", "total_weight", "city_center_latitude",
    "city_center_longitude", "courier_payment_methods", "self_delivery_payment_methods",
    "city_delivery_km_info", "form_for_region"
  )

  /**
   * One Double adapter is shared by all eight Double fields, and the name argument is just the
   * first of them.
   */
  private val doubleAdapter: JsonAdapter<Double> = moshi.adapter(Double::class.java, emptySet(), "deliveryCost")

  /**
   * This adapter is looked up with the IntToBool qualifier, so Moshi supplies the adapter
   * registered for that annotation instead of its plain Boolean one. All three flag fields go
   * through it, both when reading and when writing.
   */
  private val booleanAtIntToBoolAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java,
      setOf(IntToBool()), "useOwnPickupPoints")

  /**
   * Both payment-method lists share this adapter, and the PaymentMethod element adapter comes from
   * the same Moshi instance.
   */
  private val listOfPaymentMethodAdapter: JsonAdapter<List<PaymentMethod>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, PaymentMethod::class.java), emptySet(),
      "courierPaymentMethods")

  private val cityDeliveryDistanceInfoAdapter: JsonAdapter<ParamsForCreationAnOrder.CityDeliveryDistanceInfo> =
      moshi.adapter(ParamsForCreationAnOrder.CityDeliveryDistanceInfo::class.java, emptySet(),
      "cityDeliveryDistanceInfo")

  /**
   * Holds the synthetic constructor once a fromJson call has needed it. Volatile makes a stored
   * value visible across threads. If two threads race, each may look it up and store it, which
   * only repeats the lookup.
   */
  @Volatile
  private var constructorRef: Constructor<ParamsForCreationAnOrder>? = null

  /**
   * The capacity of 46 is exactly the finished length: 21 chars for "GeneratedJsonAdapter(", 24
   * for the class name and 1 for ")".
   */
  override fun toString(): String = buildString(46) {
    append("GeneratedJsonAdapter(").append("ParamsForCreationAnOrder").append(')') }

  override fun fromJson(reader: JsonReader): ParamsForCreationAnOrder {
    // Starts as -1 with all bits set. A cleared bit i means parameter i was supplied. Only bits 5
    // and 6 are ever cleared here, matching the two flags that may be absent.
    var mask0 = -1
    var deliveryCost: Double? = null
    var minOrderPriceForDelivery: Double? = null
    var minOrderPriceForFreeDelivery: Double? = null
    var minOrderPriceForPickup: Double? = null
    var minOrderPriceForCourierDelivery: Double? = null
    // The false values for the two flags are only placeholders for the synthetic constructor when
    // a key is absent. Their mask bits stay set in that case, so the constructor uses the declared
    // defaults instead.
    var useOwnPickupPoints: Boolean? = false
    var useMapForDelivery: Boolean? = false
    var totalWeight: Double? = null
    var cityCenterLatitude: Double? = null
    var cityCenterLongitude: Double? = null
    var courierPaymentMethods: List<PaymentMethod>? = null
    var selfDeliveryPaymentMethods: List<PaymentMethod>? = null
    var cityDeliveryDistanceInfo: ParamsForCreationAnOrder.CityDeliveryDistanceInfo? = null
    var formForRegion: Boolean? = null

    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(this.options)) {
        // A key that is present but null fails at once with unexpectedNull. A key that is absent
        // is caught only after endObject, by missingProperty.
        0 -> deliveryCost = doubleAdapter.fromJson(reader) ?: throw Util.unexpectedNull("deliveryCost",
            "delivery_cost", reader)

        1 -> minOrderPriceForDelivery = doubleAdapter.fromJson(reader)
            ?: throw Util.unexpectedNull("minOrderPriceForDelivery", "delivery_cost_from_price", reader)

        2 -> minOrderPriceForFreeDelivery = doubleAdapter.fromJson(reader)
            ?: throw Util.unexpectedNull("minOrderPriceForFreeDelivery", "delivery_cost_before_price", reader)

        3 -> minOrderPriceForPickup = doubleAdapter.fromJson(reader)
            ?: throw Util.unexpectedNull("minOrderPriceForPickup", "min_cost_for_pickup", reader)

        4 -> minOrderPriceForCourierDelivery = doubleAdapter.fromJson(reader)
            ?: throw Util.unexpectedNull("minOrderPriceForCourierDelivery", "min_cost_for_courier_delivery", reader)

        // Unlike the required fields, reading this flag also clears its bit in mask0. If the key
        // appears twice, the last value wins and the same bit is cleared again.
        5 -> {
          useOwnPickupPoints = booleanAtIntToBoolAdapter.fromJson(reader)
              ?: throw Util.unexpectedNull("useOwnPickupPoints", "use_own_pickup_points", reader)

          // $mask = inv(1 shl 5)
          mask0 = mask0 and 0xffffffdf.toInt()
        }

        6 -> {
          useMapForDelivery = booleanAtIntToBoolAdapter.fromJson(reader)
              ?: throw Util.unexpectedNull("useMapForDelivery", "use_map_for_delivery", reader)

          // $mask = inv(1 shl 6)
          mask0 = mask0 and 0xffffffbf.toInt()
        }

        7 -> totalWeight = doubleAdapter.fromJson(reader)
            ?: throw Util.unexpectedNull("totalWeight", "total_weight", reader)

        8 -> cityCenterLatitude = doubleAdapter.fromJson(reader)
            ?: throw Util.unexpectedNull("cityCenterLatitude", "city_center_latitude", reader)

        9 -> cityCenterLongitude = doubleAdapter.fromJson(reader)
            ?: throw Util.unexpectedNull("cityCenterLongitude", "city_center_longitude", reader)

        10 -> courierPaymentMethods = listOfPaymentMethodAdapter.fromJson(reader)
            ?: throw Util.unexpectedNull("courierPaymentMethods", "courier_payment_methods", reader)

        11 -> selfDeliveryPaymentMethods = listOfPaymentMethodAdapter.fromJson(reader)
            ?: throw Util.unexpectedNull("selfDeliveryPaymentMethods", "self_delivery_payment_methods", reader)

        12 -> cityDeliveryDistanceInfo = cityDeliveryDistanceInfoAdapter.fromJson(reader)
            ?: throw Util.unexpectedNull("cityDeliveryDistanceInfo", "city_delivery_km_info", reader)

        // form_for_region uses the IntToBool adapter too, but it clears no mask bit, so an absent
        // key fails with missingProperty instead of falling back to a default.
        13 -> formForRegion =
            booleanAtIntToBoolAdapter.fromJson(reader) ?: throw Util.unexpectedNull("formForRegion", "form_for_region", reader)

        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // Calling skipName and then skipValue discards an unknown key together with its whole
          // value, nested structures included, so extra keys do not stop parsing.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // 0xffffff9f is -1 with bits 5 and 6 cleared, so this test passes only when both flags were
    // read. Example: if only use_own_pickup_points is present, mask0 is 0xffffffdf, the test
    // fails, and the reflective path runs with bit 6 still set.
    if (mask0 == 0xffffff9f.toInt()) {
      // All parameters with defaults are set, invoke the constructor directly
      return ParamsForCreationAnOrder(deliveryCost = deliveryCost?.let {
        it } ?: throw Util.missingProperty("deliveryCost", "delivery_cost",
          reader), minOrderPriceForDelivery = minOrderPriceForDelivery?.let {
        it } ?: throw Util.missingProperty("minOrderPriceForDelivery", "delivery_cost_from_price",
          reader), minOrderPriceForFreeDelivery = minOrderPriceForFreeDelivery?.let {
        it } ?: throw Util.missingProperty("minOrderPriceForFreeDelivery", "delivery_cost_before_price",
          reader), minOrderPriceForPickup = minOrderPriceForPickup?.let {
        it } ?: throw Util.missingProperty("minOrderPriceForPickup", "min_cost_for_pickup",
          reader), minOrderPriceForCourierDelivery = minOrderPriceForCourierDelivery?.let {
        // The !! on the two flags cannot fail in this branch: reaching it means both were
        // assigned, and a null read would already have thrown.
        it } ?: throw Util.missingProperty("minOrderPriceForCourierDelivery",
        "min_cost_for_courier_delivery", reader), useOwnPickupPoints =
          useOwnPickupPoints!!,
          useMapForDelivery = useMapForDelivery!!,
          totalWeight = totalWeight?.let {
        it } ?: throw Util.missingProperty("totalWeight", "total_weight",
          reader), cityCenterLatitude = cityCenterLatitude?.let {
        it } ?: throw Util.missingProperty("cityCenterLatitude", "city_center_latitude",
          reader), cityCenterLongitude = cityCenterLongitude?.let {
        it } ?: throw Util.missingProperty("cityCenterLongitude", "city_center_longitude",
          reader), courierPaymentMethods = courierPaymentMethods
          ?: throw Util.missingProperty("courierPaymentMethods", "courier_payment_methods", reader),
        selfDeliveryPaymentMethods = selfDeliveryPaymentMethods
          ?: throw Util.missingProperty("selfDeliveryPaymentMethods", "self_delivery_payment_methods", reader),
        cityDeliveryDistanceInfo = cityDeliveryDistanceInfo
          ?: throw Util.missingProperty("cityDeliveryDistanceInfo", "city_delivery_km_info", reader),
        formForRegion = formForRegion ?: throw Util.missingProperty("formForRegion", "form_for_region", reader)
      )
    } else {
      // The constructor is resolved with the 14 property types in declaration order, then an Int
      // for the mask and DefaultConstructorMarker, which together match Kotlin's synthetic
      // default-argument constructor.
      @Suppress("UNCHECKED_CAST")
      val localConstructor: Constructor<ParamsForCreationAnOrder> = this.constructorRef
        ?: ParamsForCreationAnOrder::class.java.getDeclaredConstructor(Double::class.javaPrimitiveType,
            Double::class.javaPrimitiveType, Double::class.javaPrimitiveType, Double::class.javaPrimitiveType,
            Double::class.javaPrimitiveType, Boolean::class.javaPrimitiveType, Boolean::class.javaPrimitiveType,
            Double::class.javaPrimitiveType, Double::class.javaPrimitiveType, Double::class.javaPrimitiveType,
            List::class.java, List::class.java, ParamsForCreationAnOrder.CityDeliveryDistanceInfo::class.java,
            Boolean::class.javaPrimitiveType, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
          this.constructorRef = it }
      // Arguments follow the same order, and the required fields still throw missingProperty
      // before the call. mask0 tells the constructor which flag placeholders to replace with
      // defaults, and the trailing null fills the marker slot.
      return localConstructor.newInstance(deliveryCost?.let {
        it } ?: throw Util.missingProperty("deliveryCost", "delivery_cost",
          reader), minOrderPriceForDelivery?.let {
        it } ?: throw Util.missingProperty("minOrderPriceForDelivery", "delivery_cost_from_price",
          reader), minOrderPriceForFreeDelivery?.let {
        it } ?: throw Util.missingProperty("minOrderPriceForFreeDelivery", "delivery_cost_before_price",
          reader), minOrderPriceForPickup?.let {
        it } ?: throw Util.missingProperty("minOrderPriceForPickup", "min_cost_for_pickup",
          reader), minOrderPriceForCourierDelivery?.let {
        it } ?: throw Util.missingProperty("minOrderPriceForCourierDelivery",
        "min_cost_for_courier_delivery", reader), useOwnPickupPoints,
          useMapForDelivery, totalWeight?.let {
        it } ?: throw Util.missingProperty("totalWeight", "total_weight",
          reader), cityCenterLatitude?.let {
        it } ?: throw Util.missingProperty("cityCenterLatitude", "city_center_latitude",
          reader), cityCenterLongitude?.let {
        it } ?: throw Util.missingProperty("cityCenterLongitude", "city_center_longitude",
          reader), courierPaymentMethods ?:
            throw Util.missingProperty("courierPaymentMethods", "courier_payment_methods",
          reader), selfDeliveryPaymentMethods ?: throw Util.missingProperty("selfDeliveryPaymentMethods",
        "self_delivery_payment_methods", reader), cityDeliveryDistanceInfo ?:
            throw Util.missingProperty("cityDeliveryDistanceInfo", "city_delivery_km_info",
          reader), formForRegion ?: throw Util.missingProperty("formForRegion", "form_for_region",
          reader), mask0, null)
    }
  }

  /**
   * Writes all 14 keys, both flags included, in the same order as options.
   */
  override fun toJson(writer: JsonWriter, value_: ParamsForCreationAnOrder?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("delivery_cost")
    doubleAdapter.toJson(writer, value_.deliveryCost)
    writer.name("delivery_cost_from_price")
    doubleAdapter.toJson(writer, value_.minOrderPriceForDelivery)
    writer.name("delivery_cost_before_price")
    doubleAdapter.toJson(writer, value_.minOrderPriceForFreeDelivery)
    writer.name("min_cost_for_pickup")
    doubleAdapter.toJson(writer, value_.minOrderPriceForPickup)
    writer.name("min_cost_for_courier_delivery")
    doubleAdapter.toJson(writer, value_.minOrderPriceForCourierDelivery)
    writer.name("use_own_pickup_points")
    booleanAtIntToBoolAdapter.toJson(writer, value_.useOwnPickupPoints)
    writer.name("use_map_for_delivery")
    booleanAtIntToBoolAdapter.toJson(writer, value_.useMapForDelivery)
    writer.name("total_weight")
    doubleAdapter.toJson(writer, value_.totalWeight)
    writer.name("city_center_latitude")
    doubleAdapter.toJson(writer, value_.cityCenterLatitude)
    writer.name("city_center_longitude")
    doubleAdapter.toJson(writer, value_.cityCenterLongitude)
    writer.name("courier_payment_methods")
    listOfPaymentMethodAdapter.toJson(writer, value_.courierPaymentMethods)
    writer.name("self_delivery_payment_methods")
    listOfPaymentMethodAdapter.toJson(writer, value_.selfDeliveryPaymentMethods)
    writer.name("city_delivery_km_info")
    cityDeliveryDistanceInfoAdapter.toJson(writer, value_.cityDeliveryDistanceInfo)
    writer.name("form_for_region")
    booleanAtIntToBoolAdapter.toJson(writer, value_.formForRegion)
    writer.endObject()
  }
}
