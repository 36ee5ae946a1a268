/*
 * Converts CityInfoDetailed to and from a JSON object for Moshi, mapping JSON keys such as city,
 * oblast and codei onto the class's properties. The value adapters are obtained from the Moshi
 * instance when this adapter is constructed, and the flag properties and the background color go
 * through qualifier-annotated adapters. fromJson collects values into nullable locals and records
 * in a bit mask whether city_coordinates was seen. It then calls the plain constructor, or, when
 * that key is absent, the Kotlin defaults constructor, which it finds once by reflection and
 * caches.
 */
package ru.mimevan.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import ru.mimevan.util.HexColor
import ru.mimevan.util.IntToBool
import java.lang.reflect.Constructor

class CityInfoDetailedJsonAdapter(moshi: Moshi) : JsonAdapter<CityInfoDetailed>() {
  /**
   * A name's position in this list is the index selectName returns, so the order must match the
   * when branches in fromJson; inserting a name in the middle would shift every later branch.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("city", "code", "oblast",
      "codei", "city_coordinates", "moscow_region", "mobile_show_first", "is_bold",
      "show_delivery_content", "delivery_cost", "delivery_icon", "delivery_background_color",
      "sort")

  /**
   * One String adapter serves every String property; the trailing name is only the label Moshi
   * uses if the lookup fails.
   */
  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "name")

  private val nullableCityCoordinatesAdapter: JsonAdapter<CityInfoDetailed.CityCoordinates?> =
      moshi.adapter(CityInfoDetailed.CityCoordinates::class.java, emptySet(), "cityCoordinates")

  /**
   * Looked up with the IntToBool qualifier, so Moshi uses the adapter registered for that
   * annotation on Boolean rather than its standard one; all four flag properties share it for
   * reading and writing.
   */
  private val booleanAtIntToBoolAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java,
      setOf(IntToBool()), "isMoscowRegion")

  /**
   * Plain Int adapter shared by deliveryCost and sort; deliveryBackgroundColor uses the
   * HexColor-qualified adapter below instead.
   */
  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(),
      "deliveryCost")

  private val intAtHexColorAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java,
      setOf(HexColor()), "deliveryBackgroundColor")

  @Volatile
  private var constructorRef: Constructor<CityInfoDetailed>? = null

  override fun toString(): String = buildString(38) {
      append("GeneratedJsonAdapter(").append("CityInfoDetailed").append(')')
    }

  /**
   * Writes every property under its JSON key in a fixed order; a null root value throws instead of
   * writing JSON null, so callers that need nulls wrap this adapter with nullSafe().
   */
  override fun toJson(writer: JsonWriter, value_: CityInfoDetailed?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("city")
    stringAdapter.toJson(writer, value_.name)
    writer.name("code")
    stringAdapter.toJson(writer, value_.code)
    writer.name("oblast")
    stringAdapter.toJson(writer, value_.regionName)
    writer.name("codei")
    stringAdapter.toJson(writer, value_.regionCode)
    writer.name("city_coordinates")
    nullableCityCoordinatesAdapter.toJson(writer, value_.cityCoordinates)
    writer.name("moscow_region")
    booleanAtIntToBoolAdapter.toJson(writer, value_.isMoscowRegion)
    writer.name("mobile_show_first")
    booleanAtIntToBoolAdapter.toJson(writer, value_.isMobileShowFirst)
    writer.name("is_bold")
    booleanAtIntToBoolAdapter.toJson(writer, value_.isBold)
    writer.name("show_delivery_content")
    booleanAtIntToBoolAdapter.toJson(writer, value_.showDeliveryContent)
    writer.name("delivery_cost")
    intAdapter.toJson(writer, value_.deliveryCost)
    writer.name("delivery_icon")
    stringAdapter.toJson(writer, value_.deliveryIconUrl)
    writer.name("delivery_background_color")
    // The color Int goes through the HexColor-qualified adapter, so its JSON form is whatever that
    // adapter produces.
    intAtHexColorAdapter.toJson(writer, value_.deliveryBackgroundColor)
    writer.name("sort")
    intAdapter.toJson(writer, value_.sort)
    writer.endObject()
  }

  /**
   * Reads one JSON object, accepting keys in any order and skipping unknown ones; a repeated key
   * overwrites the earlier value. Every property except cityCoordinates must be present and
   * non-null, otherwise a JsonDataException naming the property, the JSON key and the reader path
   * is thrown.
   */
  override fun fromJson(reader: JsonReader): CityInfoDetailed {
    var name: String? = null
    var code: String? = null
    var regionName: String? = null
    var regionCode: String? = null
    var cityCoordinates: CityInfoDetailed.CityCoordinates? = null
    var isMoscowRegion: Boolean? = null
    var isMobileShowFirst: Boolean? = null
    var isBold: Boolean? = null
    var showDeliveryContent: Boolean? = null
    var deliveryCost: Int? = null
    var deliveryIconUrl: String? = null
    var deliveryBackgroundColor: Int? = null
    var sort: Int? = null
    // All 32 bits start set; bit 4 (0x10) stands for the fifth constructor parameter,
    // cityCoordinates, and is cleared only when its key is read. A set bit tells the defaults
    // constructor to use the declared default for that parameter.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          name = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("name", "city",
              reader)
        }
        1 -> {
          code = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("code", "code",
              reader)
        }
        2 -> {
          regionName = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("regionName",
              "oblast", reader)
        }
        3 -> {
          regionCode = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("regionCode",
              "codei", reader)
        }
        4 -> {
          // An explicit JSON null still clears the bit, so null reaches the constructor instead of
          // the property's default.
          cityCoordinates = nullableCityCoordinatesAdapter.fromJson(reader)
          mask0 = mask0 and 0x10.inv()
        }
        5 -> {
          isMoscowRegion = booleanAtIntToBoolAdapter.fromJson(reader) ?:
              throw Util.unexpectedNull("isMoscowRegion", "moscow_region", reader)
        }
        6 -> {
          isMobileShowFirst = booleanAtIntToBoolAdapter.fromJson(reader) ?:
              throw Util.unexpectedNull("isMobileShowFirst", "mobile_show_first", reader)
        }
        7 -> {
          isBold = booleanAtIntToBoolAdapter.fromJson(reader) ?: throw Util.unexpectedNull("isBold",
              "is_bold", reader)
        }
        8 -> {
          showDeliveryContent = booleanAtIntToBoolAdapter.fromJson(reader) ?:
              throw Util.unexpectedNull("showDeliveryContent", "show_delivery_content", reader)
        }
        9 -> {
          deliveryCost = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("deliveryCost",
              "delivery_cost", reader)
        }
        10 -> {
          deliveryIconUrl = stringAdapter.fromJson(reader) ?:
              throw Util.unexpectedNull("deliveryIconUrl", "delivery_icon", reader)
        }
        11 -> {
          deliveryBackgroundColor = intAtHexColorAdapter.fromJson(reader) ?:
              throw Util.unexpectedNull("deliveryBackgroundColor", "delivery_background_color",
                  reader)
        }
        12 -> {
          sort = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("sort", "sort", reader)
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    // The object is closed before the result is built, so a missing-property error is raised only
    // after the whole object has been consumed.
    reader.endObject()
    // 0xffffffef is -17, which is -1 with only bit 4 cleared. Example: a body containing
    // city_coordinates gives mask0 = -17 and takes this direct call, while a body without it
    // leaves mask0 = -1 and goes to the reflective branch.
    if (mask0 == 0xffffffef.toInt()) {
      // All parameters with defaults are set, invoke the constructor directly
      @Suppress("UNCHECKED_CAST")
      return CityInfoDetailed(
        name = name ?: throw Util.missingProperty("name", "city", reader),
        code = code ?: throw Util.missingProperty("code", "code", reader),
        regionName = regionName ?: throw Util.missingProperty("regionName", "oblast", reader),
        regionCode = regionCode ?: throw Util.missingProperty("regionCode", "codei", reader),
        cityCoordinates = cityCoordinates,
        isMoscowRegion = isMoscowRegion ?: throw Util.missingProperty("isMoscowRegion",
            "moscow_region", reader),
        isMobileShowFirst = isMobileShowFirst ?:
            throw Util.missingProperty("isMobileShowFirst", "mobile_show_first", reader),
        isBold = isBold ?: throw Util.missingProperty("isBold", "is_bold", reader),
        showDeliveryContent = showDeliveryContent ?:
            throw Util.missingProperty("showDeliveryContent", "show_delivery_content", reader),
        deliveryCost = deliveryCost ?: throw Util.missingProperty("deliveryCost", "delivery_cost",
            reader),
        deliveryIconUrl = deliveryIconUrl ?: throw Util.missingProperty("deliveryIconUrl",
            "delivery_icon", reader),
        deliveryBackgroundColor = deliveryBackgroundColor ?:
            throw Util.missingProperty("deliveryBackgroundColor", "delivery_background_color",
            reader),
        sort = sort ?: throw Util.missingProperty("sort", "sort", reader)
      )
    } else {
      // Reflectively invoke the synthetic defaults constructor
      @Suppress("UNCHECKED_CAST") val localConstructor: Constructor<CityInfoDetailed> =
          this.constructorRef ?: CityInfoDetailed::class.java.getDeclaredConstructor(String::class.java,
          String::class.java, String::class.java, String::class.java,
          CityInfoDetailed.CityCoordinates::class.java, Boolean::class.javaPrimitiveType,
          Boolean::class.javaPrimitiveType, Boolean::class.javaPrimitiveType,
          Boolean::class.javaPrimitiveType, Int::class.javaPrimitiveType, String::class.java,
          Int::class.javaPrimitiveType, Int::class.javaPrimitiveType,
          Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
            // Caching here means later calls skip getDeclaredConstructor.
            this.constructorRef = it
          }
      // Arguments follow declaration order, then the mask and a null marker. The parameter types
      // listed in getDeclaredConstructor above must match this order, with primitive types for
      // Boolean and Int, or the lookup fails. The mask passed here is -1, so cityCoordinates takes
      // its default.
      return localConstructor.newInstance(
      name ?: throw Util.missingProperty("name", "city", reader),
      code ?: throw Util.missingProperty("code", "code", reader),
      regionName ?: throw Util.missingProperty("regionName", "oblast", reader),
      regionCode ?: throw Util.missingProperty("regionCode", "codei", reader),
      cityCoordinates,
      isMoscowRegion ?: throw Util.missingProperty("isMoscowRegion", "moscow_region", reader),
      isMobileShowFirst ?: throw Util.missingProperty("isMobileShowFirst", "mobile_show_first",
          reader),
      isBold ?: throw Util.missingProperty("isBold", "is_bold", reader),
      showDeliveryContent ?:
          throw Util.missingProperty("showDeliveryContent", "show_delivery_content", reader),
      deliveryCost ?: throw Util.missingProperty("deliveryCost", "delivery_cost", reader),
      deliveryIconUrl ?: throw Util.missingProperty("deliveryIconUrl", "delivery_icon", reader),
      deliveryBackgroundColor ?:
          throw Util.missingProperty("deliveryBackgroundColor", "delivery_background_color", reader),
      sort ?: throw Util.missingProperty("sort", "sort", reader),
      mask0,
      /* DefaultConstructorMarker */ null)
    }
  }
}
