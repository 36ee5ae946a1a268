/*
 * Converts RateNCommentReq to and from JSON with Moshi by listing its seven keys by hand. fromJson
 * walks the object once, matching each key by its index in options and reading the value through a
 * per-type delegate adapter fetched from the Moshi instance at construction. toJson writes the
 * same keys in the same fixed order. Both directions need every field: an explicit JSON null
 * throws at once, and a missing key throws after the object ends.
 */
package ru.mimevan.data

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

public class RateNCommentReqJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<RateNCommentReq>() {
  /**
   * The order of these names sets the indices that selectName returns and that the when branches
   * in fromJson match on, so the two must change together.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("tovar_id", "rating_value",
      "parent_id", "comment_text", "comment_text_positive", "comment_text_negative", "photo")

  private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.javaPrimitiveType,
      emptySet(), "productId")

  /**
   * This one adapter serves both rate and parentId.
   */
  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType,
      emptySet(), "rate")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java,
      emptySet(), "comment")

  /**
   * Reading and writing the photo is left to whatever adapter Moshi returns for RateNCommentReq.P.
   */
  private val pAdapter: JsonAdapter<RateNCommentReq.P> = moshi.adapter(RateNCommentReq.P::class.java,
      emptySet(), "photo")

  /**
   * Capacity 37 is the exact length of the result: 21 for the prefix, 15 for the class name and 1
   * for the closing parenthesis.
   */
  public override fun toString(): String = buildString(37) {
      append("GeneratedJsonAdapter(").append("RateNCommentReq").append(')')
  }

  public override fun fromJson(reader: JsonReader): RateNCommentReq {
    // Each field starts as null, so after the loop a null means the key never appeared.
    var productId: Long? = null
    var rate: Int? = null
    var parentId: Int? = null
    var comment: String? = null
    var pros: String? = null
    var cons: String? = null
    var photo: RateNCommentReq.P? = null
    reader.beginObject()
    while (reader.hasNext()) {
      // If a key repeats, its later value overwrites the earlier one.
      when (reader.selectName(options)) {
        0 -> {
          productId = longAdapter.fromJson(reader) ?:
              throw Util.unexpectedNull("productId", "tovar_id", reader)
        }
        1 -> {
          rate = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("rate", "rating_value",
              reader)
        }
        2 -> {
          parentId = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("parentId",
              "parent_id", reader)
        }
        3 -> {
          comment = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("comment",
              "comment_text", reader)
        }
        4 -> {
          pros = stringAdapter.fromJson(reader) ?:
              throw Util.unexpectedNull("pros", "comment_text_positive", reader)
        }
        5 -> {
          cons = stringAdapter.fromJson(reader) ?:
              throw Util.unexpectedNull("cons", "comment_text_negative", reader)
        }
        6 -> {
          photo = pAdapter.fromJson(reader) ?: throw Util.unexpectedNull("photo", "photo", reader)
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Fields are checked in constructor order, so when several keys are absent, the first missing
    // one in this list, such as tovar_id, is the one reported.
    return RateNCommentReq(
      productId = productId ?: throw Util.missingProperty("productId", "tovar_id", reader),
      rate = rate ?: throw Util.missingProperty("rate", "rating_value", reader),
      parentId = parentId ?: throw Util.missingProperty("parentId", "parent_id", reader),
      comment = comment ?: throw Util.missingProperty("comment", "comment_text", reader),
      pros = pros ?: throw Util.missingProperty("pros", "comment_text_positive", reader),
      cons = cons ?: throw Util.missingProperty("cons", "comment_text_negative", reader),
      photo = photo ?: throw Util.missingProperty("photo", "photo", reader)
    )
  }

  public override fun toJson(writer: JsonWriter, value_: RateNCommentReq?) {
    // A null value cannot be written as a bare value here; callers that need null must use the
    // nullSafe wrapper named in the message.
    if (value_ == null) {
        throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("tovar_id")
    longAdapter.toJson(writer, value_.productId)
    writer.name("rating_value")
    intAdapter.toJson(writer, value_.rate)
    writer.name("parent_id")
    intAdapter.toJson(writer, value_.parentId)
    writer.name("comment_text")
    stringAdapter.toJson(writer, value_.comment)
    writer.name("comment_text_positive")
    stringAdapter.toJson(writer, value_.pros)
    writer.name("comment_text_negative")
    stringAdapter.toJson(writer, value_.cons)
    writer.name("photo")
    pAdapter.toJson(writer, value_.photo)
    writer.endObject()
  }
}
