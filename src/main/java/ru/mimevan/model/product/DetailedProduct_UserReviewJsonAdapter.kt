/*
 * Moshi adapter that turns a review JSON object into DetailedProduct.UserReview and back. fromJson
 * keeps one nullable local per field and fills it as selectName maps each key to its index in the
 * options table. Unknown keys are skipped. After endObject, every local goes to the constructor,
 * so all thirteen keys are required and must be non-null. toJson writes the same thirteen keys in
 * table order. Two shared adapters, one for Int and one for String, do every value conversion.
 */
package ru.mimevan.model.product

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class DetailedProduct_UserReviewJsonAdapter(
  moshi: Moshi
) : JsonAdapter<DetailedProduct.UserReview>() {
  /**
   * The index order here is the contract with the when branches below. Adding or moving a name
   * means renumbering those branches, or values land in the wrong fields.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("id", "parent_id", "avatar",
      "comment", "current_user_vote", "date", "image", "negative", "positive", "username",
      "voting_diff", "voting_plus", "voting_minus")

  /**
   * Handles the six integer fields: id, parent_id, current_user_vote and the three voting keys.
   */
  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "id")

  /**
   * Handles the seven string fields, including date, which stays raw text here.
   */
  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "avatar")

  override fun toString(): String = buildString(48) {
      append("GeneratedJsonAdapter(").append("DetailedProduct.UserReview").append(')')
    }

  override fun fromJson(reader: JsonReader): DetailedProduct.UserReview {
    // Each local starts null, so after the loop a null means the key never appeared.
    var id: Int? = null
    var parentId: Int? = null
    var avatar: String? = null
    var comment: String? = null
    var myVoteValue: Int? = null
    // The date arrives as an unparsed string under the name _dateStr, and this adapter does no
    // date handling.
    var _dateStr: String? = null
    var image: String? = null
    var negative: String? = null
    var positive: String? = null
    var username: String? = null
    var helpfulness: Int? = null
    var likes: Int? = null
    var dislikes: Int? = null
    reader.beginObject()
    while (reader.hasNext()) {
      // A key present twice overwrites the earlier value, so the last occurrence wins.
      when (reader.selectName(options)) {
        0 -> {
          id = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id", reader)
}
        1 -> {
          parentId = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("parent_id", "parent_id",
              reader)
}
        2 -> {
          avatar = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("avatar", "avatar",
              reader)
}
        3 -> {
          comment = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("comment", "comment",
              reader)
}
        4 -> {
          // The error message carries both the Kotlin name myVoteValue and the JSON key
          // current_user_vote.
          myVoteValue = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("myVoteValue",
              "current_user_vote", reader)
}
        5 -> {
          _dateStr = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("_dateStr", "date",
              reader)
}
        6 -> {
          image = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("image", "image",
              reader)
}
        7 -> {
          negative = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("negative",
              "negative", reader)
}
        8 -> {
          positive = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("positive",
              "positive", reader)
}
        9 -> {
          username = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("username",
              "username", reader)
}
        10 -> {
          // voting_diff, voting_plus and voting_minus map to helpfulness, likes and dislikes. All
          // three are read on their own and are not checked against each other.
          helpfulness = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("helpfulness",
              "voting_diff", reader)
}
        11 -> {
          likes = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("likes", "voting_plus",
              reader)
}
        12 -> {
          dislikes = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("dislikes",
              "voting_minus", reader)
}
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // Skipping the value as well as the name keeps the reader at the next key, so extra
          // fields in the response are tolerated.
          reader.skipValue()
        }
      }
    }
    // endObject runs before the object is built, so a missing key is reported only once the whole
    // object has been consumed.
    reader.endObject()
    // Example: an object that lacks username throws a missing-property error naming username, even
    // if the other twelve keys are valid.
    return DetailedProduct.UserReview(
        id = id ?: throw Util.missingProperty("id", "id", reader),
        parent_id = parentId ?: throw Util.missingProperty("parent_id", "parent_id", reader),
        avatar = avatar ?: throw Util.missingProperty("avatar", "avatar", reader),
        comment = comment ?: throw Util.missingProperty("comment", "comment", reader),
        myVoteValue = myVoteValue ?: throw Util.missingProperty("myVoteValue", "current_user_vote",
            reader),
        _dateStr = _dateStr ?: throw Util.missingProperty("_dateStr", "date", reader),
        image = image ?: throw Util.missingProperty("image", "image", reader),
        negative = negative ?: throw Util.missingProperty("negative", "negative", reader),
        positive = positive ?: throw Util.missingProperty("positive", "positive", reader),
        username = username ?: throw Util.missingProperty("username", "username", reader),
        helpfulness = helpfulness ?: throw Util.missingProperty("helpfulness", "voting_diff", reader),
        likes = likes ?: throw Util.missingProperty("likes", "voting_plus", reader),
        dislikes = dislikes ?: throw Util.missingProperty("dislikes", "voting_minus", reader)
    )
}

  override fun toJson(writer: JsonWriter, value: DetailedProduct.UserReview?) {
    // A null review throws, so callers that need nulls must wrap this adapter with nullSafe.
    if (value == null) throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")

    // Keys are written in the same order as the options table, and every field is always emitted.
    writer.beginObject()
    writer.name("id")
    intAdapter.toJson(writer, value.id)
    writer.name("parent_id")
    intAdapter.toJson(writer, value.parent_id)
    writer.name("avatar")
    stringAdapter.toJson(writer, value.avatar)
    writer.name("comment")
    stringAdapter.toJson(writer, value.comment)
    writer.name("current_user_vote")
    intAdapter.toJson(writer, value.myVoteValue)
    writer.name("date")
    stringAdapter.toJson(writer, value._dateStr)
    writer.name("image")
    stringAdapter.toJson(writer, value.image)
    writer.name("negative")
    stringAdapter.toJson(writer, value.negative)
    writer.name("positive")
    stringAdapter.toJson(writer, value.positive)
    writer.name("username")
    stringAdapter.toJson(writer, value.username)
    writer.name("voting_diff")
    intAdapter.toJson(writer, value.helpfulness)
    writer.name("voting_plus")
    intAdapter.toJson(writer, value.likes)
    writer.name("voting_minus")
    intAdapter.toJson(writer, value.dislikes)
    writer.endObject()
}
}
