/*
 * Maps an ItemDtoForAction to and from a flat JSON object of eleven keys: nine required numbers
 * plus "with_defective" and "dateAdded", which may be left out. fromJson collects each key into a
 * local and records in mask0 which of those two keys appeared. It then either calls the
 * constructor directly or calls the defaults constructor by reflection. toJson writes all eleven
 * keys back in a fixed order, so a key absent on input comes out with whatever value the object
 * holds.
 */
package ru.mimevan.data.cart

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

/**
 * @see CartDataSource.Companion.ItemDtoForAction
 */
public class CartDataSource_Companion_ItemDtoForActionJsonAdapter(
  moshi: Moshi
) : JsonAdapter<CartDataSource.Companion.ItemDtoForAction>() {
  /**
   * Key order here fixes the indices matched in fromJson, from 0 for "id" to 10 for "dateAdded".
   */
  private val options: JsonReader.Options = JsonReader.Options.of("id", "defective", "color", "size",
      "complex", "count", "color_old", "complex_old", "size_old", "with_defective", "dateAdded")

  /**
   * One Long adapter serves all nine Long keys, including "dateAdded".
   */
  private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.javaPrimitiveType,
      emptySet(), "id")

  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType, emptySet(),
      "count")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "with_defective")

  @Volatile
  private var constructorRef: Constructor<CartDataSource.Companion.ItemDtoForAction>? = null

  public override fun toString(): String = buildString(63) {
      append("GeneratedJsonAdapter(").append("CartDataSource.Companion.ItemDtoForAction").append(')')
      }

  public override fun fromJson(reader: JsonReader): CartDataSource.Companion.ItemDtoForAction {
    var id: Long? = null
    var defective: Long? = null
    var color: Long? = null
    var size: Long? = null
    var complex: Long? = null
    var count: Int? = null
    var colorOld: Long? = null
    var complexOld: Long? = null
    var sizeOld: Long? = null
    var withDefective: String? = null
    // Unlike the other locals, dateAdded starts at 0L rather than null because the defaults
    // constructor takes a primitive long. When the key is absent, this value is passed anyway, and
    // bit 10 of mask0 makes the constructor use its default instead.
    var dateAdded: Long = 0L
    // All bits start set. Bit 9 stands for with_defective and bit 10 for dateAdded, and each bit
    // is cleared once its key has been read, so a bit still set means that parameter takes its
    // default.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
            id = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id", reader)
        }
        1 -> {
            defective = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("defective",
                "defective", reader)
        }
        2 -> {
            color = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("color", "color",
                reader)
        }
        3 -> {
            size = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("size", "size", reader)
        }
        4 -> {
            complex = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("complex", "complex",
                reader)
        }
        5 -> {
            count = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("count", "count",
                reader)
        }
        6 -> {
            colorOld = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("color_old",
                "color_old", reader)
        }
        7 -> {
            complexOld = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("complex_old",
                "complex_old", reader)
        }
        8 -> {
            sizeOld = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("size_old",
                "size_old", reader)
        }
        9 -> {
            withDefective = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                "with_defective", "with_defective", reader)
            // Clears bit 9 (0x200), which marks with_defective as supplied.
            mask0 = mask0 and 0xfffffdff.toInt()
        }
        10 -> {
            dateAdded = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("dateAdded",
                "dateAdded", reader)
            // Clears bit 10 (0x400), which marks dateAdded as supplied.
            mask0 = mask0 and 0xfffffbff.toInt()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // 0xfffff9ff is -1 with bits 9 and 10 both cleared, so the direct call happens only when both
    // keys were read. For example, input with with_defective but no dateAdded leaves mask0 at
    // 0xfffffdff, so the reflective branch runs and dateAdded gets its default.
    if (mask0 == 0xfffff9ff.toInt()) {
      // All parameters with defaults are set, invoke the constructor directly
      return CartDataSource.Companion.ItemDtoForAction(
          id = id ?: throw Util.missingProperty("id", "id", reader),
          defective = defective ?: throw Util.missingProperty("defective", "defective", reader),
          color = color ?: throw Util.missingProperty("color", "color", reader),
          size = size ?: throw Util.missingProperty("size", "size", reader),
          complex = complex ?: throw Util.missingProperty("complex", "complex", reader),
          count = count ?: throw Util.missingProperty("count", "count", reader),
          color_old = colorOld ?: throw Util.missingProperty("color_old", "color_old", reader),
          complex_old = complexOld ?: throw Util.missingProperty("complex_old", "complex_old",
              reader),
          size_old = sizeOld ?: throw Util.missingProperty("size_old", "size_old", reader),
          with_defective = withDefective as String,
          dateAdded = dateAdded
      )
    } else {
      // Reflectively invoke the synthetic defaults constructor
      val localConstructor: Constructor<CartDataSource.Companion.ItemDtoForAction> =
          this.constructorRef ?: CartDataSource.Companion.ItemDtoForAction::class.java.getDeclaredConstructor(
          Long::class.javaPrimitiveType, Long::class.javaPrimitiveType, Long::class.javaPrimitiveType,
          Long::class.javaPrimitiveType, Long::class.javaPrimitiveType, Int::class.javaPrimitiveType,
          Long::class.javaPrimitiveType, Long::class.javaPrimitiveType, Long::class.javaPrimitiveType,
          String::class.java, Long::class.javaPrimitiveType, Int::class.javaPrimitiveType,
          Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
      // Arguments follow the declared parameter order, followed by mask0 and a null marker as the
      // last two. Required values still pass through missingProperty, so a missing "id" fails here
      // just as it does in the direct branch.
      @Suppress("UNCHECKED_CAST")
      return localConstructor.newInstance(
          id ?: throw Util.missingProperty("id", "id", reader),
          defective ?: throw Util.missingProperty("defective", "defective", reader),
          color ?: throw Util.missingProperty("color", "color", reader),
          size ?: throw Util.missingProperty("size", "size", reader),
          complex ?: throw Util.missingProperty("complex", "complex", reader),
          count ?: throw Util.missingProperty("count", "count", reader),
          colorOld ?: throw Util.missingProperty("color_old", "color_old", reader),
          complexOld ?: throw Util.missingProperty("complex_old", "complex_old", reader),
          sizeOld ?: throw Util.missingProperty("size_old", "size_old", reader),
          withDefective,
          dateAdded,
          mask0,
          null
      )
    }
  }

  public override fun toJson(writer: JsonWriter, value_: CartDataSource.Companion.ItemDtoForAction?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    // Every key is written, including the two that may be absent on input, so the output always
    // has eleven names in options order.
    writer.beginObject()
    writer.name("id")
    longAdapter.toJson(writer, value_.id)
    writer.name("defective")
    longAdapter.toJson(writer, value_.defective)
    writer.name("color")
    longAdapter.toJson(writer, value_.color)
    writer.name("size")
    longAdapter.toJson(writer, value_.size)
    writer.name("complex")
    longAdapter.toJson(writer, value_.complex)
    writer.name("count")
    intAdapter.toJson(writer, value_.count)
    writer.name("color_old")
    longAdapter.toJson(writer, value_.color_old)
    writer.name("complex_old")
    longAdapter.toJson(writer, value_.complex_old)
    writer.name("size_old")
    longAdapter.toJson(writer, value_.size_old)
    writer.name("with_defective")
    stringAdapter.toJson(writer, value_.with_defective)
    writer.name("dateAdded")
    longAdapter.toJson(writer, value_.dateAdded)
    writer.endObject()
  }
}
