/*
 * Converts PaymentMethod to and from JSON objects with Moshi. The constructor fetches one child
 * adapter per field type. fromJson matches each object key against the options table, collects the
 * values into nullable locals and then builds the object. toJson writes every field under its
 * snake_case key. An int bitmask records whether the widget_url key was seen, and that decides
 * which constructor builds the result.
 */
package ru.mimevan.data

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class PaymentMethodJsonAdapter(
	moshi: Moshi
) : JsonAdapter<PaymentMethod>() {
	/**
	 * Key order fixes the indexes selectName returns in fromJson, so these entries must stay
	 * aligned with the when branches.
	 */
	private val options: JsonReader.Options = JsonReader.Options.of(
		"id",
		"name",
		"min_order_cost",
		"max_order_cost",
		"show_for_non_own_companies",
		"description",
		"widget_url"
	)
	private val intAdapter: JsonAdapter<Int> = moshi.adapter(
		Int::class.java,
		kotlin.collections.emptySet(),
		"id"
	)
	private val stringAdapter: JsonAdapter<String> = moshi.adapter(
		String::class.java,
		kotlin.collections.emptySet(),
		"name"
	)
	private val floatAdapter: JsonAdapter<Float> = moshi.adapter(
		Float::class.java,
		kotlin.collections.emptySet(),
		"minOrderCost"
	)
	/**
	 * Boxed Float type, so JSON null maps to Kotlin null instead of being rejected as a primitive
	 * float.
	 */
	private val nullableFloatAdapter: JsonAdapter<Float?> = moshi.adapter(
		Float::class.javaObjectType,
		kotlin.collections.emptySet(),
		"maxOrderCost"
	)
	private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(
		Boolean::class.java,
		kotlin.collections.emptySet(),
		"showForNonOwnCompanies"
	)
	/**
	 * Same String type as stringAdapter; the difference is only that null results are kept here
	 * rather than turned into errors.
	 */
	private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(
		String::class.java,
		kotlin.collections.emptySet(),
		"description"
	)
	
	/**
	 * Kotlin's synthetic defaults constructor, looked up by reflection the first time the defaults
	 * path runs and reused afterwards.
	 */
	@Volatile
	private var constructorRef: Constructor<PaymentMethod>? = null
	
	/**
	 * Capacity 35 equals the output length: 21 chars of prefix, 13 of class name, 1 bracket.
	 */
	override fun toString(): String =
		buildString(35) {
			append("GeneratedJsonAdapter(").append("PaymentMethod").append(')')
		}
	
	override fun fromJson(reader: JsonReader): PaymentMethod {
		var id: Int? = null
		var name: String? = null
		var minOrderCost: Float? = null
		var maxOrderCost: Float? = null
		var showForNonOwnCompanies: Boolean? = null
		var description: String? = null
		var widgetUrl: String? = null
		// Starts with all bits set, so every defaulted parameter uses its default; only bit 0x40
		// (parameter index 6, widgetUrl) is ever cleared below.
		var mask = -1
		reader.beginObject()
		while (reader.hasNext()) {
			// Unknown keys are skipped with their values; a repeated known key overwrites the
			// earlier value.
			when (reader.selectName(options)) {
				-1 -> {
					reader.skipName()
					reader.skipValue()
				}
				
				// A present key holding JSON null fails here via unexpectedNull; a key never seen
				// fails later via missingProperty.
				0 -> id = intAdapter.fromJson(reader)
					?: throw com.squareup.moshi.internal.Util.unexpectedNull(
						"id",
						"id",
						reader
					)
				
				1 -> name = stringAdapter.fromJson(reader) ?: throw com.squareup.moshi.internal.Util.unexpectedNull("name", "name", reader)
				
				2 -> minOrderCost = floatAdapter.fromJson(reader) ?: throw com.squareup.moshi.internal.Util.unexpectedNull("minOrderCost", "min_order_cost", reader)
				
				3 -> {
					// No null check: JSON null and an absent key both leave maxOrderCost null
					// without error.
					maxOrderCost = nullableFloatAdapter.fromJson(reader)
				}
				
				4 -> showForNonOwnCompanies = booleanAdapter.fromJson(reader)
					?: throw com.squareup.moshi.internal.Util.unexpectedNull(
						"showForNonOwnCompanies",
						"show_for_non_own_companies",
						reader
					)
				
				5 -> {
					description = nullableStringAdapter.fromJson(reader)
				}
				
				6 -> {
					widgetUrl = nullableStringAdapter.fromJson(reader)
					// Clears bit 6 to mark widgetUrl as supplied, even when its value was JSON
					// null, so the constructor default is not applied.
					mask = mask and (0xffffffff.toInt() xor 0x40)
				}
			}
		}
		reader.endObject()
		// Example: with widget_url present, mask is -1 with 0x40 cleared, which is 0xffffffbf, so
		// the primary constructor runs directly; without it mask stays -1 and the else branch lets
		// Kotlin supply the default.
		return if (mask == 0xffffffbf.toInt()) {
			PaymentMethod(
				id = id ?: throw com.squareup.moshi.internal.Util.missingProperty(
					"id",
					"id",
					reader
				),
				name = name ?: throw com.squareup.moshi.internal.Util.missingProperty(
					"name",
					"name",
					reader
				),
				minOrderCost = minOrderCost ?: throw com.squareup.moshi.internal.Util.missingProperty(
					"minOrderCost",
					"min_order_cost",
					reader
				),
				maxOrderCost = maxOrderCost,
				showForNonOwnCompanies = showForNonOwnCompanies ?: throw com.squareup.moshi.internal.Util.missingProperty(
					"showForNonOwnCompanies",
					"show_for_non_own_companies",
					reader
				),
				description = description,
				widgetUrl = widgetUrl
			)
		} else {
			// Parameter list matches Kotlin's synthetic constructor: the seven fields, an int mask
			// whose set bits request defaults, and a marker argument.
			val localConstructor: Constructor<PaymentMethod> = this.constructorRef
				?: PaymentMethod::class.java.getDeclaredConstructor(
					Int::class.javaPrimitiveType!!,
					String::class.java,
					Float::class.javaPrimitiveType!!,
					Float::class.javaObjectType,
					Boolean::class.javaPrimitiveType!!,
					String::class.java,
					String::class.java,
					Int::class.javaPrimitiveType!!,
					Util.DEFAULT_CONSTRUCTOR_MARKER
				).also { this.constructorRef = it }
			// Nine slots: seven fields, the mask at index 7, and the marker left null at index 8.
			val constructorArgs = arrayOfNulls<Any?>(9)
			constructorArgs[0] = id ?: throw com.squareup.moshi.internal.Util.missingProperty(
				"id",
				"id",
				reader
			)
			constructorArgs[1] = name ?: throw com.squareup.moshi.internal.Util.missingProperty(
				"name",
				"name",
				reader
			)
			constructorArgs[2] = minOrderCost ?: throw com.squareup.moshi.internal.Util.missingProperty(
				"minOrderCost",
				"min_order_cost",
				reader
			)
			constructorArgs[3] = maxOrderCost
			constructorArgs[4] = showForNonOwnCompanies ?: throw com.squareup.moshi.internal.Util.missingProperty(
				"showForNonOwnCompanies",
				"show_for_non_own_companies",
				reader
			)
			constructorArgs[5] = description
			constructorArgs[6] = widgetUrl
			constructorArgs[7] = mask
			constructorArgs[8] = null
			localConstructor.newInstance(*constructorArgs)
		}
	}
	
	/**
	 * Null input throws instead of writing JSON null; callers needing null output wrap this
	 * adapter with nullSafe().
	 */
	override fun toJson(writer: JsonWriter, value_: PaymentMethod?) {
		if (value_ == null) {
			throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
		}
		// Every property is written on each call, in the same key order as options; nullable
		// properties are passed to their adapters even when null.
		writer.beginObject()
		writer.name("id")
		intAdapter.toJson(writer, value_.id)
		writer.name("name")
		stringAdapter.toJson(writer, value_.name)
		writer.name("min_order_cost")
		floatAdapter.toJson(writer, value_.minOrderCost)
		writer.name("max_order_cost")
		nullableFloatAdapter.toJson(writer, value_.maxOrderCost)
		writer.name("show_for_non_own_companies")
		booleanAdapter.toJson(writer, value_.showForNonOwnCompanies)
		writer.name("description")
		nullableStringAdapter.toJson(writer, value_.description)
		writer.name("widget_url")
		nullableStringAdapter.toJson(writer, value_.widgetUrl)
		writer.endObject()
	}
}
