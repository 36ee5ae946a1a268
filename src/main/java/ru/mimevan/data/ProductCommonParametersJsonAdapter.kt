/*
 * Reads and writes ProductCommonParameters as a JSON object with two keys. fromJson stores each
 * recognised key in a nullable local and skips unknown keys, then builds the object, failing if
 * either key was null or never seen. toJson writes both keys back. The color goes through an
 * adapter looked up with the HexColor qualifier rather than the plain Int adapter.
 */
package ru.mimevan.data

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import ru.mimevan.util.HexColor

class ProductCommonParametersJsonAdapter(
	moshi: Moshi
) : JsonAdapter<ProductCommonParameters>() {
	private val options: JsonReader.Options = JsonReader.Options.of(
		"view_discount_color",
		"android_yandex_map_key"
	)
	
	/**
	 * Passing a HexColor instance as qualifier makes Moshi return the adapter registered for
	 * HexColor-annotated Int; Moshi throws while this adapter is being created if none is
	 * registered.
	 */
	private val intAtHexColorAdapter: JsonAdapter<Int> = moshi.adapter(
		Int::class.java,
		setOf(HexColor()),
		"discountColor"
	)
	
	private val stringAdapter: JsonAdapter<String> = moshi.adapter(
		String::class.java,
		kotlin.collections.emptySet(),
		"android_yandex_map_key"
	)
	
	/**
	 * Capacity 45 equals the output length: 21 prefix chars, 23 for the class name, 1 bracket.
	 */
	override fun toString(): String =
		buildString(45) {
			append("GeneratedJsonAdapter(").append("ProductCommonParameters").append(')')
		}
	
	override fun fromJson(reader: JsonReader): ProductCommonParameters {
		var discountColor: Int? = null
		var androidYandexMapKey: String? = null
		reader.beginObject()
		while (reader.hasNext()) {
			// Repeated keys overwrite earlier values; keys outside options are skipped together
			// with their values.
			when (reader.selectName(options)) {
				-1 -> {
					reader.skipName()
					reader.skipValue()
				}
				
				0 -> discountColor = intAtHexColorAdapter.fromJson(reader) ?: throw com.squareup.moshi.internal.Util.unexpectedNull(
					"discountColor",
					"view_discount_color",
					reader
				)
				1 -> androidYandexMapKey = stringAdapter.fromJson(reader)
					?: throw com.squareup.moshi.internal.Util.unexpectedNull(
						"android_yandex_map_key",
						"android_yandex_map_key",
						reader
					)
			}
		}
		reader.endObject()
		// Neither field has a default, so the primary constructor is always used and
		// missingProperty reports any key never seen.
		return ProductCommonParameters(
			discountColor = discountColor
				?: throw com.squareup.moshi.internal.Util.missingProperty(
					"discountColor",
					"view_discount_color",
					reader
				),
			android_yandex_map_key = androidYandexMapKey
				?: throw com.squareup.moshi.internal.Util.missingProperty(
					"android_yandex_map_key",
					"android_yandex_map_key",
					reader
				)
		)
	}
	
	/**
	 * Null input throws; wrap with nullSafe() to emit JSON null instead.
	 */
	override fun toJson(writer: JsonWriter, value_: ProductCommonParameters?) {
		if (value_ == null) {
			throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
		}
		writer.beginObject()
		writer.name("view_discount_color")
		intAtHexColorAdapter.toJson(
			writer,
			value_.discountColor
		)
		writer.name("android_yandex_map_key")
		stringAdapter.toJson(
			writer,
			value_.android_yandex_map_key
		)
		writer.endObject()
	}
}
