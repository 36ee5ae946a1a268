/*
 * Converts PickupPoint values to and from JSON objects with Moshi, mapping 35 snake_case keys to
 * constructor arguments. fromJson collects each key's value into a local variable through a
 * delegate adapter picked per type and qualifier. It records in two bit masks which of the five
 * defaulted arguments were present. It then calls the constructor directly or through a cached
 * reflective default-arguments constructor. toJson writes every property back under the same keys,
 * in the same order, through the same delegate adapters.
 */
package ru.mimevan.data.ordering

import java.lang.reflect.Constructor

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

import com.squareup.moshi.internal.Util

import ru.mimevan.model.CityInfo
import ru.mimevan.util.HexColor
import ru.mimevan.util.IntToBool

/**
 * Delegate adapters are resolved once from the given Moshi in the field initializers and reused
 * for every read and write, so per-call cost is only the parsing itself.
 */
class PickupPointJsonAdapter(moshi: Moshi) : JsonAdapter<PickupPoint>() {
  /**
   * selectName returns a key's position in this list, so the when branches 0 to 34 in fromJson
   * depend on this exact order; inserting or reordering a key means renumbering those branches and
   * the mask bits.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("not_own_pickup_point",
      "show_full_name_fields", "address", "address_addition", "border_color", "city_info",
      "delivery_date", "delivery_date_time_id", "delivery_name", "delivery_price",
      "delivery_tk_id", "delivery_type_id", "email", "expiration_date", "id", "latitude",
      "longitude", "map_picture", "metro", "min_order_sum", "name", "delivery_tk_days",
      "operator_call_required", "original_delivery_price", "passport_required", "phone",
      "pickup_point_id", "picture", "raise_available", "show_non_contact_delivery",
      "solid_packing", "trip_description", "use_map_in_delivery_price", "work_time",
      "name_background_color")

  /**
   * Shared by the five Boolean keys and chosen by the IntToBool qualifier; the field name string
   * is only the one Moshi reports in errors, even when the adapter reads another key.
   */
  private val booleanAtIntToBoolAdapter: JsonAdapter<Boolean> =
      moshi.adapter(Boolean::class.java, setOf(IntToBool()), "notOwnPickupPoint")

  /**
   * Shared by every plain String key; a JSON null read through it is rejected by the callers, not
   * by this adapter.
   */
  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, setOf(),
      "address")

  /**
   * Qualified by HexColor and used for both border_color and name_background_color.
   */
  private val intAtHexColorAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java,
      setOf(HexColor()),
      "borderColor")

  /**
   * The only delegate whose null result fromJson accepts, so city_info may be explicitly null.
   */
  private val nullableCityInfoAdapter: JsonAdapter<CityInfo?> =
      moshi.adapter(CityInfo::class.java, setOf(), "city")

  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java,
      setOf(),
      "deliveryDateTimeId")

  /**
   * Used only for delivery_price; min_order_sum goes through doubleAdapter instead.
   */
  private val floatAdapter: JsonAdapter<Float> = moshi.adapter(Float::class.java,
      setOf(),
      "deliveryPrice")

  private val doubleAdapter: JsonAdapter<Double> = moshi.adapter(Double::class.java,
        setOf(),
        "minOrderSum")

  private val operatorCallRequiredAdapter: JsonAdapter<OperatorCallRequired> =
      moshi.adapter(OperatorCallRequired::class.java, setOf(), "operatorCallRequired")

  private val passportRequiredAdapter: JsonAdapter<PassportRequired> =
      moshi.adapter(PassportRequired::class.java, setOf(), "passportRequired")

  @Volatile
  private var constructorRef: Constructor<PickupPoint>? = null

  /**
   * The capacity of 33 equals the output length: 21 characters for "GeneratedJsonAdapter(", 11 for
   * "PickupPoint" and 1 for ')'.
   */
  override fun toString(): String = buildString(33) {
      append("GeneratedJsonAdapter(").append("PickupPoint").append(')')
  }

  @Suppress("UncheckedCast")
  override fun fromJson(reader: JsonReader): PickupPoint {
    // The volatile field is read once into a local, so the rest of the call works with one value
    // even if another thread stores into the field meanwhile.
    var localConstructorRef = constructorRef

    // This false, the false below and the 0 for nameBkgColor are placeholders only; when a key is
    // absent, its mask bit stays set and the synthetic constructor substitutes the declared
    // default instead.
    var notOwnPickupPoint: Boolean? = false
    var showFullNameFields: Boolean? = false
    var address: String? = null
    var addressAddition: String? = null
    var borderColor: Int? = null
    var city: CityInfo? = null
    var deliveryDate: String? = null
    var deliveryDateTimeId: Int? = null
    var deliveryName: String? = null
    var deliveryPrice: Float? = null
    var deliveryTkId: Int? = null
    var deliveryTypeId: Int? = null
    var email: String? = null
    var expirationDate: String? = null
    var id: String? = null
    var latitude: String? = null
    var longitude: String? = null
    var mapPicture: String? = null
    var metro: String? = null
    var minOrderSum: Double? = null
    var name: String? = null
    var deliveryTkDays: String? = null
    var operatorCallRequired: OperatorCallRequired? = null
    var originalDeliveryPrice: String? = null
    var passportRequired: PassportRequired? = null
    var phone: String? = null
    var pickupPointId: String? = null
    var picture: String? = null
    // Unlike the two Boolean placeholders above, this starts as null because raise_available has
    // no mask bit and is required.
    var raiseAvailable: Boolean? = null
    var showNonContactDelivery: Boolean? = null
    var solidPacking: String? = null
    var tripDescription: String? = null
    var useMapInDeliveryPrice: Boolean? = null
    var workTime: String? = null
    var nameBkgColor: Int? = 0
    // Each bit stands for one constructor parameter, and a set bit tells the synthetic constructor
    // to use that parameter's default. mask0 covers parameters 0 to 31 and mask1 covers parameters
    // 32 to 34; starting at -1 marks all of them as defaulted until read.
    var mask0 = -1
    var mask1 = -1

    reader.beginObject()
    while (reader.hasNext()) {
      // Returns the index of the current key in options, or -1 for any key not listed there.
      when (reader.selectName(options)) {
            -1 -> {
        // Both the unknown name and its whole value, including nested objects or arrays, are
        // consumed so the loop resumes at the next key.
        reader.skipName()
        reader.skipValue()
      }
            0 -> {
        notOwnPickupPoint =
                booleanAtIntToBoolAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                            "notOwnPickupPoint",
                            "not_own_pickup_point", reader)

        // Clears bit 0 because notOwnPickupPoint is parameter 0.
        mask0 = mask0 and 1.inv()
            }
            1 -> {
        showFullNameFields =
                booleanAtIntToBoolAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                            "showFullNameFields",
                            "show_full_name_fields", reader)

        // Clears bit 1 (value 2) for parameter 1.
        mask0 = mask0 and 2.inv()
            }
            // Required keys like this one have no mask bit; a present null throws here, while
            // absence is only detected when the constructor arguments are built.
            2 -> address =
                stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("address",
                        "address", reader)
            3 -> addressAddition =
                stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("addressAddition",
                        "address_addition", reader)
            4 -> borderColor =
                intAtHexColorAdapter.fromJson(reader) ?: throw Util.unexpectedNull("borderColor",
                        "border_color", reader)
            5 -> {
        // A JSON null is kept, and bit 5 is still cleared, so an explicit null replaces the
        // default rather than falling back to it.
        city = nullableCityInfoAdapter.fromJson(reader)
        mask0 = mask0 and 32.inv()
            }
            6 -> {
        deliveryDate =
                stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("deliveryDate",
                            "delivery_date", reader)

        // Clears bit 6 (value 64) for parameter 6; deliveryDate is therefore non-null whenever
        // this bit is cleared.
        mask0 = mask0 and 64.inv()
            }
            7 -> deliveryDateTimeId =
                intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("deliveryDateTimeId",
                        "delivery_date_time_id", reader)
            8 -> deliveryName =
                stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("deliveryName",
                        "delivery_name", reader)
            9 -> deliveryPrice =
                floatAdapter.fromJson(reader) ?: throw Util.unexpectedNull("deliveryPrice",
                        "delivery_price", reader)
            10 -> deliveryTkId =
                intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("deliveryTkId",
                        "delivery_tk_id", reader)
            11 -> deliveryTypeId =
                intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("deliveryTypeId",
                        "delivery_type_id", reader)
            12 -> email = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("email",
                    "email", reader)
            13 -> expirationDate =
                stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("expirationDate",
                        "expiration_date", reader)
            14 -> id = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id",
                    reader)
            15 -> latitude = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("latitude",
                    "latitude", reader)
            16 -> longitude = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("longitude",
                    "longitude", reader)
            17 -> mapPicture = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("mapPicture",
                    "map_picture", reader)
            18 -> metro = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("metro",
                    "metro", reader)
            19 -> minOrderSum =
                doubleAdapter.fromJson(reader) ?: throw Util.unexpectedNull("minOrderSum",
                        "min_order_sum", reader)
            20 -> name = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("name", "name",
                    reader)
            21 -> deliveryTkDays =
                stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("deliveryTkDays",
                        "delivery_tk_days", reader)
            // Delegates to whatever adapter Moshi supplies for OperatorCallRequired; only a null
            // result is rejected here.
            22 -> operatorCallRequired =
                operatorCallRequiredAdapter.fromJson(reader) ?: throw Util.unexpectedNull("operatorCallRequired",
                        "operator_call_required", reader)
            23 -> originalDeliveryPrice =
                stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("originalDeliveryPrice",
                        "original_delivery_price", reader)
            24 -> passportRequired =
                passportRequiredAdapter.fromJson(reader) ?: throw Util.unexpectedNull("passportRequired",
                        "passport_required", reader)
            25 -> phone = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("phone",
                    "phone", reader)
            26 -> pickupPointId =
                stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("pickupPointId",
                        "pickup_point_id", reader)
            27 -> picture = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("picture",
                    "picture", reader)
            28 -> {
        // raise_available shares the qualified Boolean adapter but, having no default, must appear
        // in every object.
        raiseAvailable =
                booleanAtIntToBoolAdapter.fromJson(reader) ?: throw Util.unexpectedNull("raiseAvailable",
                            "raise_available", reader)
      }
            29 -> {
        showNonContactDelivery =
                booleanAtIntToBoolAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                            "showNonContactDelivery",
                            "show_non_contact_delivery", reader)
      }
            30 -> solidPacking =
                stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("solidPacking",
                        "solid_packing", reader)
            31 -> tripDescription =
                stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("tripDescription",
                        "trip_description", reader)
            32 -> {
        useMapInDeliveryPrice =
                booleanAtIntToBoolAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                            "useMapInDeliveryPrice",
                            "use_map_in_delivery_price", reader)
      }
            33 -> workTime =
                stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("workTime", "work_time",
                        reader)
            34 -> {
        nameBkgColor =
                intAtHexColorAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                            "nameBkgColor",
                            "name_background_color", reader)
        // Parameter 34 is bit 34 - 32 = 2 of mask1, so bit value 4 is cleared.
        mask1 = mask1 and 4.inv()
      }
            else -> { /* no-op */ }
      }
    }
    // Consumes the closing brace, so a later missingProperty error reports the path after the
    // whole object.
    reader.endObject()

    // Each mask equals its all-read value only when all five defaulted keys appeared: mask0 ends
    // as 0xffffff9c with bits 0, 1, 5 and 6 cleared (0x63 removed), and mask1 ends as 0xfffffffb
    // with bit 2 cleared. For example, if the JSON omits city_info, bit 5 stays set, mask0 is
    // 0xffffffbc and the reflective path is taken.
    if (mask0 == 0xffffff9c.toInt() && mask1 == 0xfffffffb.toInt()) {
      // All parameters with defaults are set, invoke the constructor directly
      return PickupPoint(
            notOwnPickupPoint!!,
            showFullNameFields!!,
            address ?: throw Util.missingProperty("address", "address", reader) ,
            addressAddition ?: throw Util.missingProperty("addressAddition", "address_addition",
                    reader),
            borderColor ?: throw Util.missingProperty("borderColor", "border_color", reader),
            city,
            deliveryDate as String,
            deliveryDateTimeId ?: throw Util.missingProperty("deliveryDateTimeId",
                    "delivery_date_time_id", reader),
            deliveryName ?: throw Util.missingProperty("deliveryName", "delivery_name", reader),
            deliveryPrice ?: throw Util.missingProperty("deliveryPrice", "delivery_price",
                    reader),
            deliveryTkId ?: throw Util.missingProperty("deliveryTkId", "delivery_tk_id", reader),
            deliveryTypeId ?: throw Util.missingProperty("deliveryTypeId", "delivery_type_id",
                    reader),
            email ?: throw Util.missingProperty("email", "email", reader),
            expirationDate ?: throw Util.missingProperty("expirationDate", "expiration_date",
                    reader),
            id ?: throw Util.missingProperty("id", "id", reader),
            latitude ?: throw Util.missingProperty("latitude", "latitude", reader),
            longitude ?: throw Util.missingProperty("longitude", "longitude", reader),
            mapPicture ?: throw Util.missingProperty("mapPicture", "map_picture", reader),
            metro ?: throw Util.missingProperty("metro", "metro", reader),
            minOrderSum ?: throw Util.missingProperty("minOrderSum", "min_order_sum", reader),
            name ?: throw Util.missingProperty("name", "name", reader),
            deliveryTkDays ?: throw Util.missingProperty("deliveryTkDays", "delivery_tk_days",
                    reader),
            operatorCallRequired ?: throw Util.missingProperty("operatorCallRequired",
                    "operator_call_required", reader),
            originalDeliveryPrice ?: throw Util.missingProperty("originalDeliveryPrice",
                    "original_delivery_price", reader),
            passportRequired ?: throw Util.missingProperty("passportRequired",
                    "passport_required", reader),
            phone ?: throw Util.missingProperty("phone", "phone", reader),
            pickupPointId ?: throw Util.missingProperty("pickupPointId", "pickup_point_id",
                    reader),
            picture ?: throw Util.missingProperty("picture", "picture", reader),
            raiseAvailable ?: throw Util.missingProperty("raiseAvailable", "raise_available",
                    reader),
            showNonContactDelivery ?: throw Util.missingProperty("showNonContactDelivery",
                    "show_non_contact_delivery", reader),
            solidPacking ?: throw Util.missingProperty("solidPacking", "solid_packing", reader),
            tripDescription ?: throw Util.missingProperty("tripDescription", "trip_description",
                    reader),
            useMapInDeliveryPrice ?: throw Util.missingProperty("useMapInDeliveryPrice",
                    "use_map_in_delivery_price", reader),
            workTime ?: throw Util.missingProperty("workTime", "work_time", reader),
            nameBkgColor!!
      )
    }

    // Reflection instantiation depends on localConstructorRef which is populated in the first call
    if (localConstructorRef == null) {
      // Argument types must match the synthetic constructor exactly: 34 parameters, then
      // Integer.TYPE for the Int nameBkgColor, two Int masks, and the marker type. Primitive types
      // are used where the property is a non-null Kotlin primitive.
      localConstructorRef = PickupPoint::class.java.getDeclaredConstructor(Boolean::class.javaPrimitiveType,
          Boolean::class.javaPrimitiveType, String::class.java, String::class.java, Int::class.javaPrimitiveType,
          CityInfo::class.java, String::class.java, Int::class.javaPrimitiveType, String::class.java,
          Float::class.javaPrimitiveType, Int::class.javaPrimitiveType, Int::class.javaPrimitiveType,
          String::class.java, String::class.java, String::class.java, String::class.java,
          String::class.java, String::class.java, String::class.java, Double::class.javaPrimitiveType,
          String::class.java, String::class.java, OperatorCallRequired::class.java, String::class.java,
          PassportRequired::class.java, String::class.java, String::class.java, String::class.java,
          Boolean::class.javaPrimitiveType, Boolean::class.javaPrimitiveType, String::class.java,
          String::class.java, Boolean::class.javaPrimitiveType, String::class.java,
          Integer.TYPE, Integer.TYPE, Integer.TYPE,
          Util.DEFAULT_CONSTRUCTOR_MARKER)
          .also {
        // Stored only after the lookup succeeds, so later calls skip getDeclaredConstructor.
        constructorRef = it
      }
    }
    // Passes the placeholder values together with the masks; the trailing null fills the marker
    // parameter. Any exception the constructor throws surfaces wrapped by reflection rather than
    // thrown directly.
    return localConstructorRef!!.newInstance(
        notOwnPickupPoint,
        showFullNameFields,
        address ?: throw Util.missingProperty("address", "address", reader),
        addressAddition ?: throw Util.missingProperty("addressAddition", "address_addition",
                reader),
        borderColor ?: throw Util.missingProperty("borderColor", "border_color", reader),
        city,
        deliveryDate,
        deliveryDateTimeId ?: throw Util.missingProperty("deliveryDateTimeId",
                "delivery_date_time_id", reader),
        deliveryName ?: throw Util.missingProperty("deliveryName", "delivery_name", reader),
        deliveryPrice ?: throw Util.missingProperty("deliveryPrice", "delivery_price", reader),
        deliveryTkId ?: throw Util.missingProperty("deliveryTkId", "delivery_tk_id", reader),
        deliveryTypeId ?: throw Util.missingProperty("deliveryTypeId", "delivery_type_id",
                reader),
        email ?: throw Util.missingProperty("email", "email", reader),
        expirationDate ?: throw Util.missingProperty("expirationDate", "expiration_date",
                reader),
        id ?: throw Util.missingProperty("id", "id", reader),
        latitude ?: throw Util.missingProperty("latitude", "latitude", reader),
        longitude ?: throw Util.missingProperty("longitude", "longitude", reader),
        mapPicture ?: throw Util.missingProperty("mapPicture", "map_picture", reader),
        metro ?: throw Util.missingProperty("metro", "metro", reader),
        minOrderSum ?: throw Util.missingProperty("minOrderSum", "min_order_sum", reader),
        name ?: throw Util.missingProperty("name", "name", reader),
        deliveryTkDays ?: throw Util.missingProperty("deliveryTkDays", "delivery_tk_days", reader),
        operatorCallRequired ?: throw Util.missingProperty("operatorCallRequired",
                "operator_call_required", reader),
        originalDeliveryPrice ?: throw Util.missingProperty("originalDeliveryPrice",
                "original_delivery_price", reader),
        passportRequired ?: throw Util.missingProperty("passportRequired",
                "passport_required", reader),
        phone ?: throw Util.missingProperty("phone", "phone", reader),
        pickupPointId ?: throw Util.missingProperty("pickupPointId", "pickup_point_id", reader),
        picture ?: throw Util.missingProperty("picture", "picture", reader),
        raiseAvailable ?: throw Util.missingProperty("raiseAvailable", "raise_available",
                reader),
        showNonContactDelivery ?: throw Util.missingProperty("showNonContactDelivery",
                "show_non_contact_delivery", reader),
        solidPacking ?: throw Util.missingProperty("solidPacking", "solid_packing", reader),
        tripDescription ?: throw Util.missingProperty("tripDescription", "trip_description",
                reader),
        useMapInDeliveryPrice ?: throw Util.missingProperty("useMapInDeliveryPrice",
                "use_map_in_delivery_price", reader),
        workTime ?: throw Util.missingProperty("workTime", "work_time", reader),
        nameBkgColor,
        mask0,
        mask1,
        null
    )
  }

  /**
   * Writes all 35 keys in options order for any non-null value, including city_info, which goes
   * through the nullable adapter.
   */
  override fun toJson(writer: JsonWriter, value_: PickupPoint?) {
    // A null top-level value is refused here; callers wanting null support must wrap this adapter
    // with nullSafe().
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }

    // Keys are written unconditionally, so a round trip through fromJson sees every defaulted key
    // present and takes the direct constructor path.
    writer.beginObject()
    writer.name("not_own_pickup_point")
    booleanAtIntToBoolAdapter.toJson(writer, value_.notOwnPickupPoint)
    writer.name("show_full_name_fields")
    booleanAtIntToBoolAdapter.toJson(writer, value_.showFullNameFields)
    writer.name("address")
    stringAdapter.toJson(writer, value_.address)
    writer.name("address_addition")
    stringAdapter.toJson(writer, value_.addressAddition)
    writer.name("border_color")
    intAtHexColorAdapter.toJson(writer, value_.borderColor)
    writer.name("city_info")
    // When city is null, what appears in the output depends on the writer's null-serialization
    // setting.
    nullableCityInfoAdapter.toJson(writer, value_.city)
    writer.name("delivery_date")
    stringAdapter.toJson(writer, value_.deliveryDate)
    writer.name("delivery_date_time_id")
    intAdapter.toJson(writer, value_.deliveryDateTimeId)
    writer.name("delivery_name")
    stringAdapter.toJson(writer, value_.deliveryName)
    writer.name("delivery_price")
    floatAdapter.toJson(writer, value_.deliveryPrice)
    writer.name("delivery_tk_id")
    intAdapter.toJson(writer, value_.deliveryTkId)
    writer.name("delivery_type_id")
    intAdapter.toJson(writer, value_.deliveryTypeId)
    writer.name("email")
    stringAdapter.toJson(writer, value_.email)
    writer.name("expiration_date")
    stringAdapter.toJson(writer, value_.expirationDate)
    writer.name("id")
    stringAdapter.toJson(writer, value_.id)
    writer.name("latitude")
    stringAdapter.toJson(writer, value_.latitude)
    writer.name("longitude")
    stringAdapter.toJson(writer, value_.longitude)
    writer.name("map_picture")
    stringAdapter.toJson(writer, value_.mapPicture)
    writer.name("metro")
    stringAdapter.toJson(writer, value_.metro)
    writer.name("min_order_sum")
    doubleAdapter.toJson(writer, value_.minOrderSum)
    writer.name("name")
    stringAdapter.toJson(writer, value_.name)
    writer.name("delivery_tk_days")
    stringAdapter.toJson(writer, value_.deliveryTkDays)
    writer.name("operator_call_required")
    operatorCallRequiredAdapter.toJson(writer, value_.operatorCallRequired)
    writer.name("original_delivery_price")
    stringAdapter.toJson(writer, value_.originalDeliveryPrice)
    writer.name("passport_required")
    passportRequiredAdapter.toJson(writer, value_.passportRequired)
    writer.name("phone")
    stringAdapter.toJson(writer, value_.phone)
    writer.name("pickup_point_id")
    stringAdapter.toJson(writer, value_.pickupPointId)
    writer.name("picture")
    stringAdapter.toJson(writer, value_.picture)
    writer.name("raise_available")
    booleanAtIntToBoolAdapter.toJson(writer, value_.raiseAvailable)
    writer.name("show_non_contact_delivery")
    booleanAtIntToBoolAdapter.toJson(writer, value_.showNonContactDelivery)
    writer.name("solid_packing")
    stringAdapter.toJson(writer, value_.solidPacking)
    writer.name("trip_description")
    stringAdapter.toJson(writer, value_.tripDescription)
    writer.name("use_map_in_delivery_price")
    booleanAtIntToBoolAdapter.toJson(writer, value_.useMapInDeliveryPrice)
    writer.name("work_time")
    stringAdapter.toJson(writer, value_.workTime)
    writer.name("name_background_color")
    // Written through the HexColor-qualified adapter, so fromJson reads it back with the same
    // conversion.
    intAtHexColorAdapter.toJson(writer, value_.nameBkgColor)
    writer.endObject()
  }
}
