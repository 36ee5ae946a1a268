/*
 * Converts a DetailedProduct to and from a single JSON object with 55 keys, many of which differ
 * from the Kotlin property names. Parsing matches each key to its index in a fixed options table,
 * decodes the value with one of the delegate adapters built once from the Moshi instance, and
 * clears a bit in one of two masks for each defaultable constructor parameter it reads. If every
 * defaultable parameter was read, the primary constructor is called directly. Otherwise the
 * defaults-aware constructor is looked up by reflection, cached in constructorRef, and given the
 * masks so the class fills in its own defaults. Writing emits every key in the same order through
 * the same delegates, so qualifier-selected conversions apply in both directions.
 */
package ru.mimevan.model.product

import java.lang.reflect.Constructor

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

import com.squareup.moshi.internal.Util

import ru.mimevan.data.ProductKitItem
import ru.mimevan.util.FallbackToJsonObject
import ru.mimevan.util.IntToBool
import ru.mimevan.util.StringToBool

/**
 * Every delegate adapter is resolved eagerly from moshi in the initializers below, so a property
 * type with no registered adapter makes this constructor throw, rather than the first parse.
 */
class DetailedProductJsonAdapter(
  moshi: Moshi
) : JsonAdapter<DetailedProduct>() {
  /**
   * Starts null and is filled the first time a parse lacks some defaultable key. The volatile
   * write makes the cached constructor visible to other threads. Concurrent first parses may each
   * do the lookup and store it, and later calls reuse whichever reference was stored.
   */
  @Volatile
  private var constructorRef: Constructor<DetailedProduct>? = null

  /**
   * A key's position here is the index that selectName returns, and fromJson's when branches are
   * keyed by those indices. Inserting a key anywhere except the end shifts every later branch.
   * toJson spells the same names by hand, so the two lists must be kept in step.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("id",
      "brand_id", "colors", "sizes", "price", "original_price", "preferred_picture_id",
      "preferred_size_id", "defective_id", "defective_tovars", "chassisOptions", "typePrefix",
      "agegroup", "badges", "banner_block", "gifts", "article", "available", "badgeimage",
      "plus_one_tovar_id", "plus_two_tovar_id", "capsule", "block_similar_tovars",
      "block_whith_this_tovars_buy", "is_exclusive", "card_discount", "cat_name", "categoryId",
      "country_of_origin", "currencyId", "params2", "comments", "ratingrate", "sale_tovar_info",
      "defect_tovar_info", "description", "group_id", "instructions", "model", "new", "offer_id",
      "origin_tovar_color_id", "origin_tovar_size_id", "params", "picture", "picture_catalog",
      "picture_catalog_medium", "ratingvalues", "url", "vendor", "video", "msk_piter_del_dates",
      "msk_piter_kazan_pickup_dates", "bonus_points", "kit")

  /**
   * Shared by eight keys: id, preferred_picture_id, preferred_size_id, defective_id, the two
   * plus_*_tovar_id keys and the two origin_tovar_* ids. The trailing name argument only labels
   * Moshi's error if no adapter can be found.
   */
  private val longAdapter: JsonAdapter<Long> =
      moshi.adapter(Long::class.javaPrimitiveType, emptySet(), "id")

  /**
   * Serves every plain String key. A null coming back from it is turned into Util.unexpectedNull
   * in fromJson, because all these properties are non-null.
   */
  private val stringAdapter: JsonAdapter<String> =
      moshi.adapter(String::class.java, emptySet(), "brandId")

  private val listOfProductColorAdapter: JsonAdapter<List<ProductColor>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, ProductColor::class.java), emptySet(),
      "colors")

  /**
   * The FallbackToJsonObject qualifier makes Moshi look up the adapter registered for that
   * annotation instead of the plain nested-map adapter. The same qualifier is used for the kit map
   * and the three SimilarProductsBlock keys.
   */
  private val mapOfLongMapOfLongProductSizeAtFallbackToJsonObjectAdapter:
      JsonAdapter<Map<Long, Map<Long, ProductSize>>>
      = moshi.adapter(Types.newParameterizedType(Map::class.java, Long::class.javaObjectType,
      Types.newParameterizedType(Map::class.java, Long::class.javaObjectType, ProductSize::class.java)),
      setOf(FallbackToJsonObject()), "sizes")

  /**
   * Used for price, original_price, card_discount and ratingrate. Only price and original_price
   * are required; the other two have constructor defaults.
   */
  private val floatAdapter: JsonAdapter<Float> =
      moshi.adapter(Float::class.javaPrimitiveType, emptySet(), "price")

  private val listOfProductDefectiveVariantAdapter: JsonAdapter<List<ProductDefectiveVariant>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, ProductDefectiveVariant::class.java), emptySet(),
      "defectiveProducts")

  private val listOfProductChassisAdapter: JsonAdapter<List<ProductChassis>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, ProductChassis::class.java), emptySet(),
      "chassisOptions")

  private val listOfBadgeEntryAdapter: JsonAdapter<List<BadgeEntry>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, BadgeEntry::class.java), emptySet(), "badges")

  private val listOfBannerEntryAdapter: JsonAdapter<List<BannerEntry>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, BannerEntry::class.java), emptySet(),
      "banners")

  private val listOfGiftAdapter: JsonAdapter<List<Gift>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, Gift::class.java), emptySet(), "gifts")

  /**
   * Both Boolean adapters have the same Java type and differ only in their qualifier set.
   * available goes through StringToBool and is_exclusive through IntToBool, so each key's wire
   * form depends on which of the two adapters it is routed to.
   */
  private val booleanAtStringToBoolAdapter: JsonAdapter<Boolean> =
      moshi.adapter(Boolean::class.javaPrimitiveType, setOf(StringToBool()),
      "available")

  /**
   * One adapter instance decodes and encodes all three block keys: capsule, block_similar_tovars
   * and block_whith_this_tovars_buy.
   */
  private val similarProductsBlockAtFallbackToJsonObjectAdapter: JsonAdapter<SimilarProductsBlock> =
      moshi.adapter(SimilarProductsBlock::class.java, setOf(FallbackToJsonObject()),
      "productCollection")

  private val booleanAtIntToBoolAdapter: JsonAdapter<Boolean> =
      moshi.adapter(Boolean::class.javaPrimitiveType, setOf(IntToBool()), "is_exclusive")

  private val listOfMapOfStringStringAdapter: JsonAdapter<List<Map<String, String>>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, Types.newParameterizedType(Map::class.java, String::class.java,
      String::class.java)), emptySet(), "params2")

  private val listOfUserReviewAdapter: JsonAdapter<List<DetailedProduct.UserReview>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, DetailedProduct.UserReview::class.java),
      emptySet(), "userReviews")

  private val listOfProductInstructionAdapter: JsonAdapter<List<ProductInstruction>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, ProductInstruction::class.java), emptySet(),
      "instructions")

  private val mapOfStringStringAdapter: JsonAdapter<Map<String, String>> =
      moshi.adapter(Types.newParameterizedType(Map::class.java, String::class.java, String::class.java),
      emptySet(), "params")

  /**
   * Typed Any?, so the two date keys accept whatever JSON shape arrives, including null. Their
   * results are never null-checked and never tracked in the masks.
   */
  private val nullableAnyAdapter: JsonAdapter<Any?> =
      moshi.adapter(Any::class.java, emptySet(), "mskPiterKazDeliveryDates")

  /**
   * Used only for bonus_points.
   */
  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType,
      emptySet(), "bonusPoints")

  /**
   * Resolved under the FallbackToJsonObject qualifier, like sizes, for a three-level structure:
   * Long key, then Long key, then a list of kit items.
   */
  private val mapOfLongMapOfLongListOfProductKitItemAtFallbackToJsonObjectAdapter:
      JsonAdapter<Map<Long, Map<Long, List<ProductKitItem>>>>
      = moshi.adapter(Types.newParameterizedType(Map::class.java, Long::class.javaObjectType,
      Types.newParameterizedType(Map::class.java, Long::class.javaObjectType, Types.newParameterizedType(List::class.java,
      ProductKitItem::class.java))), setOf(FallbackToJsonObject()),
      "kit")

  /**
   * The capacity of 37 equals the output length: "GeneratedJsonAdapter(" is 21 characters,
   * "DetailedProduct" is 15, and ")" is 1.
   */
  override fun toString(): String = buildString(37) {
      append("GeneratedJsonAdapter(").append("DetailedProduct").append(')') }

  /**
   * Makes one pass over the object, keeping the last value seen for each key, then builds the
   * result by one of two constructor paths. It throws if a non-null key holds JSON null, or if id,
   * price, original_price, preferred_picture_id or preferred_size_id is absent.
   */
  override fun fromJson(reader: JsonReader): DetailedProduct  {
    // For the required properties, null here means the key has not been seen. After the loop, that
    // null is what triggers Util.missingProperty.
    var id: Long? = null
    var brandId: String? = null
    var colors: List<ProductColor>? = null
    var sizes: Map<Long, Map<Long, ProductSize>>? = null
    var price: Float? = null
    var originalPrice: Float? = null
    var preferredPictureId: Long? = null
    var preferredSizeId: Long? = null
    // Primitive defaultable parameters start with a non-null placeholder because the reflective
    // path passes every local to newInstance. A null cannot fill a primitive slot there. When the
    // mask bit is still set, the constructor ignores this value and uses its own default.
    var defectiveId: Long? = 0L
    var defectiveProducts: List<ProductDefectiveVariant>? = null
    var chassisOptions: List<ProductChassis>? = null
    var typePrefix: String? = null
    var agegroup: String? = null
    var badges: List<BadgeEntry>? = null
    var banners: List<BannerEntry>? = null
    var gifts: List<Gift>? = null
    var article: String? = null
    // A placeholder as well. The real default for available comes from the constructor whenever
    // bit 17 of mask0 stays set.
    var available: Boolean? = false
    var badgeimage: String? = null
    var plusOneProduct1Id: Long? = 0L
    var plusOneProduct2Id: Long? = 0L
    var productCollection: SimilarProductsBlock? = null
    var similarProducts: SimilarProductsBlock? = null
    var relativeProducts: SimilarProductsBlock? = null
    var isExclusive: Boolean? = false
    var cardDiscount: Float? = 0.0f
    var catName: String? = null
    var categoryId: String? = null
    var countryOfOrigin: String? = null
    var currencyId: String? = null
    var params2: List<Map<String, String>>? = null
    var userReviews: List<DetailedProduct.UserReview>? = null
    var rating: Float? = 0.0f
    var promoInfo: String? = null
    var defectsInfo: String? = null
    var description: String? = null
    var groupId: String? = null
    var instructions: List<ProductInstruction>? = null
    var model: String? = null
    var newValue: String? = null
    var offerId: String? = null
    var originTovarColorId: Long? = 0L
    var originTovarSizeId: Long? = 0L
    var params: Map<String, String>? = null
    var picture: String? = null
    var pictureCatalog: String? = null
    var pictureCatalogMedium: String? = null
    var ratingValues: String? = null
    var url: String? = null
    var vendor: String? = null
    var video: String? = null
    // null is both the starting value and a legal parsed value, so a missing date key and an
    // explicit JSON null give the same result.
    var mskPiterKazDeliveryDates: Any? = null
    var mskPiterKazPickupDates: Any? = null
    // Placeholder for the Int slot of bonusPoints, which is parameter 53 and is tracked by bit 21
    // of mask1.
    var bonusPoints: Int? = 0
    var kit: Map<Long, Map<Long, List<ProductKitItem>>>? = null
    // A cleared bit marks a defaultable parameter that was read; set bits use constructor defaults.
    var mask0 = -1
    // Covers constructor parameters 32 through 54: parameter n maps to bit n − 32 of mask1. Bits
    // 19 and 20 (the two date parameters) and bits 23 to 31 are never cleared.
    var mask1 = -1
    // Throws if the next token is not the start of an object, so arrays and scalars are rejected
    // before any field is read.
    reader.beginObject()
    while (reader.hasNext()) {
      // Returns the key's index in options, or -1 for a name not in the table.
      when (reader.selectName(options)) {
        -1 -> {
          // Both the name and its value must be consumed for an unknown key. Otherwise the next
          // hasNext and selectName would be out of step with the stream.
          reader.skipName()
          reader.skipValue()
        }
        0 -> {
          // No mask bit is cleared for id because it has no default. Whether it was present is
          // checked after the loop through its null local.
          id = longAdapter.fromJson(reader) ?:
              throw Util.unexpectedNull("id", "id", reader)
        }
        1 -> {
          brandId = stringAdapter.fromJson(reader) ?:
              throw Util.unexpectedNull("brandId", "brand_id", reader)
          // For example, mask0 goes from -1 (0xffffffff) to 0xfffffffd once brand_id is read. A
          // duplicate brand_id overwrites the value and leaves the bit cleared.
          mask0 = mask0 and (1 shl 1).inv()
        }
        2 -> {
          colors = listOfProductColorAdapter.fromJson(reader) ?:
              throw Util.unexpectedNull("colors", "colors", reader)
          mask0 = mask0 and (1 shl 2).inv()
        }
        3 -> {
          sizes = mapOfLongMapOfLongProductSizeAtFallbackToJsonObjectAdapter.fromJson(reader)
              ?: throw Util.unexpectedNull("sizes", "sizes", reader)
          mask0 = mask0 and (1 shl 3).inv()
        }
        4 -> {
          // Required like id. price, original_price and the two preferred ids (parameters 4 to 7)
          // never touch mask0.
          price = floatAdapter.fromJson(reader) ?:
              throw Util.unexpectedNull("price", "price", reader)
        }
        5 -> {
          originalPrice = floatAdapter.fromJson(reader) ?:
              throw Util.unexpectedNull("original_price", "original_price", reader)
        }
        6 -> {
          preferredPictureId = longAdapter.fromJson(reader) ?:
              throw Util.unexpectedNull("preferred_picture_id", "preferred_picture_id", reader)
        }
        7 -> {
          preferredSizeId = longAdapter.fromJson(reader) ?:
              throw Util.unexpectedNull("preferred_size_id", "preferred_size_id", reader)
        }
        8 -> {
          // A present defective_id replaces the 0L placeholder, and clearing bit 8 tells both
          // constructor paths to use this value.
          defectiveId = longAdapter.fromJson(reader) ?:
              throw Util.unexpectedNull("defective_id", "defective_id", reader)
          mask0 = mask0 and (1 shl 8).inv()
        }
        9 -> {
          defectiveProducts = listOfProductDefectiveVariantAdapter.fromJson(reader)
              ?: throw Util.unexpectedNull("defectiveProducts", "defective_tovars", reader)
          mask0 = mask0 and (1 shl 9).inv()
        }
        10 -> {
          chassisOptions = listOfProductChassisAdapter.fromJson(reader)
              ?: throw Util.unexpectedNull("chassisOptions", "chassisOptions", reader)
          mask0 = mask0 and (1 shl 10).inv()
        }
        11 -> {
          typePrefix = stringAdapter.fromJson(reader) ?:
              throw Util.unexpectedNull("typePrefix", "typePrefix", reader)
          mask0 = mask0 and (1 shl 11).inv()
        }
        12 -> {
          agegroup = stringAdapter.fromJson(reader) ?:
              throw Util.unexpectedNull("agegroup", "agegroup", reader)
          mask0 = mask0 and (1 shl 12).inv()
        }
        13 -> {
          badges = listOfBadgeEntryAdapter.fromJson(reader) ?:
              throw Util.unexpectedNull("badges", "badges", reader)
          mask0 = mask0 and (1 shl 13).inv()
        }
        14 -> {
          banners = listOfBannerEntryAdapter.fromJson(reader) ?:
              throw Util.unexpectedNull("banners", "banner_block", reader)
          mask0 = mask0 and (1 shl 14).inv()
        }
        15 -> {
          gifts = listOfGiftAdapter.fromJson(reader) ?:
              throw Util.unexpectedNull("gifts", "gifts", reader)
          mask0 = mask0 and (1 shl 15).inv()
        }
        16 -> {
          article = stringAdapter.fromJson(reader) ?:
              throw Util.unexpectedNull("article", "article", reader)
          mask0 = mask0 and (1 shl 16).inv()
        }
        17 -> {
          // Decoding goes through the StringToBool-qualified adapter, so what the JSON must
          // contain is decided by that adapter, not by Moshi's built-in Boolean handling.
          available = booleanAtStringToBoolAdapter.fromJson(reader) ?:
              throw Util.unexpectedNull("available", "available", reader)
          mask0 = mask0 and (1 shl 17).inv()
        }
        18 -> {
          badgeimage = stringAdapter.fromJson(reader) ?:
              throw Util.unexpectedNull("badgeimage", "badgeimage", reader)
          mask0 = mask0 and (1 shl 18).inv()
        }
        19 -> {
          plusOneProduct1Id = longAdapter.fromJson(reader) ?:
              throw Util.unexpectedNull("plusOneProduct1Id", "plus_one_tovar_id", reader)
          mask0 = mask0 and (1 shl 19).inv()
        }
        20 -> {
          plusOneProduct2Id = longAdapter.fromJson(reader) ?:
              throw Util.unexpectedNull("plusOneProduct2Id", "plus_two_tovar_id", reader)
          mask0 = mask0 and (1 shl 20).inv()
        }
        21 -> {
          productCollection =
            similarProductsBlockAtFallbackToJsonObjectAdapter.fromJson(reader) ?:
              throw Util.unexpectedNull("productCollection", "capsule", reader)
          mask0 = mask0 and (1 shl 21).inv()
        }
        22 -> {
          similarProducts =
            similarProductsBlockAtFallbackToJsonObjectAdapter.fromJson(reader) ?:
              throw Util.unexpectedNull("similarProducts", "block_similar_tovars", reader)
          mask0 = mask0 and (1 shl 22).inv()
        }
        23 -> {
          relativeProducts =
            similarProductsBlockAtFallbackToJsonObjectAdapter.fromJson(reader) ?:
              throw Util.unexpectedNull("relativeProducts", "block_whith_this_tovars_buy", reader)
          mask0 = mask0 and (1 shl 23).inv()
        }
        24 -> {
          // Decoded with the IntToBool-qualified adapter. The error names the JSON key for both
          // the property and the key.
          isExclusive = booleanAtIntToBoolAdapter.fromJson(reader) ?:
              throw Util.unexpectedNull("is_exclusive", "is_exclusive", reader)
          mask0 = mask0 and (1 shl 24).inv()
        }
        25 -> {
          cardDiscount = floatAdapter.fromJson(reader) ?:
              throw Util.unexpectedNull("card_discount", "card_discount", reader)
          mask0 = mask0 and (1 shl 25).inv()
        }
        26 -> {
          catName = stringAdapter.fromJson(reader) ?:
              throw Util.unexpectedNull("cat_name", "cat_name", reader)
          mask0 = mask0 and (1 shl 26).inv()
        }
        27 -> {
          categoryId = stringAdapter.fromJson(reader) ?:
              throw Util.unexpectedNull("categoryId", "categoryId", reader)
          mask0 = mask0 and (1 shl 27).inv()
        }
        28 -> {
          countryOfOrigin = stringAdapter.fromJson(reader) ?:
              throw Util.unexpectedNull("country_of_origin", "country_of_origin", reader)
          mask0 = mask0 and (1 shl 28).inv()
        }
        29 -> {
          currencyId = stringAdapter.fromJson(reader) ?:
              throw Util.unexpectedNull("currencyId", "currencyId", reader)
          mask0 = mask0 and (1 shl 29).inv()
        }
        30 -> {
          params2 = listOfMapOfStringStringAdapter.fromJson(reader)
              ?: throw Util.unexpectedNull("params2", "params2", reader)
          mask0 = mask0 and (1 shl 30).inv()
        }
        31 -> {
          userReviews = listOfUserReviewAdapter.fromJson(reader)
              ?: throw Util.unexpectedNull("userReviews", "comments", reader)
          // Here 1 shl 31 is Int.MIN_VALUE, so its inverse is 0x7fffffff. Clearing this bit turns
          // mask0 from negative to positive; for example, -1 becomes 0x7fffffff.
          mask0 = mask0 and (1 shl 31).inv()
        }
        32 -> {
          rating = floatAdapter.fromJson(reader) ?:
              throw Util.unexpectedNull("rating", "ratingrate", reader)
          // Parameter 32 wraps into the second mask: mask1 bit 0 rather than a mask0 bit.
          mask1 = mask1 and (1 shl 0).inv()
        }
        33 -> {
          promoInfo = stringAdapter.fromJson(reader) ?:
              throw Util.unexpectedNull("promoInfo", "sale_tovar_info", reader)
          mask1 = mask1 and (1 shl 1).inv()
        }
        34 -> {
          defectsInfo = stringAdapter.fromJson(reader) ?:
              throw Util.unexpectedNull("defectsInfo", "defect_tovar_info", reader)
          mask1 = mask1 and (1 shl 2).inv()
        }
        35 -> {
          description = stringAdapter.fromJson(reader) ?:
              throw Util.unexpectedNull("description", "description", reader)
          mask1 = mask1 and (1 shl 3).inv()
        }
        36 -> {
          groupId = stringAdapter.fromJson(reader) ?:
              throw Util.unexpectedNull("group_id", "group_id", reader)
          mask1 = mask1 and (1 shl 4).inv()
        }
        37 -> {
          instructions = listOfProductInstructionAdapter.fromJson(reader)
              ?: throw Util.unexpectedNull("instructions", "instructions", reader)
          mask1 = mask1 and (1 shl 5).inv()
        }
        38 -> {
          model = stringAdapter.fromJson(reader) ?:
              throw Util.unexpectedNull("model", "model", reader)
          mask1 = mask1 and (1 shl 6).inv()
        }
        39 -> {
          newValue = stringAdapter.fromJson(reader) ?:
              throw Util.unexpectedNull("new", "new", reader)
          mask1 = mask1 and (1 shl 7).inv()
        }
        40 -> {
          offerId = stringAdapter.fromJson(reader) ?:
              throw Util.unexpectedNull("offer_id", "offer_id", reader)
          mask1 = mask1 and (1 shl 8).inv()
        }
        41 -> {
          originTovarColorId = longAdapter.fromJson(reader)
              ?: throw Util.unexpectedNull("origin_tovar_color_id", "origin_tovar_color_id", reader)
          mask1 = mask1 and (1 shl 9).inv()
        }
        42 -> {
          originTovarSizeId = longAdapter.fromJson(reader)
              ?: throw Util.unexpectedNull("origin_tovar_size_id", "origin_tovar_size_id", reader)
          mask1 = mask1 and (1 shl 10).inv()
        }
        43 -> {
          params = mapOfStringStringAdapter.fromJson(reader)
              ?: throw Util.unexpectedNull("params", "params", reader)
          mask1 = mask1 and (1 shl 11).inv()
        }
        44 -> {
          picture = stringAdapter.fromJson(reader) ?:
              throw Util.unexpectedNull("picture", "picture", reader)
          mask1 = mask1 and (1 shl 12).inv()
        }
        45 -> {
          pictureCatalog = stringAdapter.fromJson(reader) ?:
              throw Util.unexpectedNull("picture_catalog", "picture_catalog", reader)
          mask1 = mask1 and (1 shl 13).inv()
        }
        46 -> {
          pictureCatalogMedium = stringAdapter.fromJson(reader)
              ?: throw Util.unexpectedNull("picture_catalog_medium", "picture_catalog_medium", reader)
          mask1 = mask1 and (1 shl 14).inv()
        }
        47 -> {
          ratingValues = stringAdapter.fromJson(reader) ?:
              throw Util.unexpectedNull("ratingvalues", "ratingvalues", reader)
          mask1 = mask1 and (1 shl 15).inv()
        }
        48 -> {
          url = stringAdapter.fromJson(reader) ?:
              throw Util.unexpectedNull("url", "url", reader)
          mask1 = mask1 and (1 shl 16).inv()
        }
        49 -> {
          vendor = stringAdapter.fromJson(reader) ?:
              throw Util.unexpectedNull("vendor", "vendor", reader)
          mask1 = mask1 and (1 shl 17).inv()
        }
        50 -> {
          // The error reports _splitVideoUrls as the property, since that is the constructor
          // parameter this key fills.
          video = stringAdapter.fromJson(reader) ?:
              throw Util.unexpectedNull("_splitVideoUrls", "video", reader)
          mask1 = mask1 and (1 shl 18).inv()
        }
        // Assigned with no null check and no mask update, because the constructor has no default
        // for these two parameters and accepts null.
        51 -> mskPiterKazDeliveryDates = nullableAnyAdapter.fromJson(reader)
        52 -> mskPiterKazPickupDates = nullableAnyAdapter.fromJson(reader)
        53 -> {
          bonusPoints = intAdapter.fromJson(reader) ?:
              throw Util.unexpectedNull("bonusPoints", "bonus_points", reader)
          // Uses bit 21, not 19, because parameters 51 and 52 keep bits 19 and 20 set.
          mask1 = mask1 and (1 shl 21).inv()
        }
        54 -> {
          kit = mapOfLongMapOfLongListOfProductKitItemAtFallbackToJsonObjectAdapter.fromJson(reader)
              ?: throw Util.unexpectedNull("kit", "kit", reader)
          // kit is the last parameter (54), so it uses bit 22 of mask1.
          mask1 = mask1 and (1 shl 22).inv()
        }
      }
    }
    // Checks that the object is closed. Nothing after this line reads from the stream, and the
    // reader is used only for error paths.
    reader.endObject()
    // 0xf1 keeps bits 0 and 4 to 7 set: id, price, original_price and the two preferred ids, which
    // are never cleared. 0xff980000 keeps mask1 bits 19 and 20 (the dates) and 23 to 31 set. For
    // example, leaving out "gifts" leaves bit 15 set, so mask0 is 0x80f1 and the reflective branch
    // is taken. The unchecked casts in the direct call rely on this test.
    if (mask0 == 0xf1 && mask1 == 0xff980000.toInt()) {
      // Every defaultable parameter was read, so the primary constructor is called directly
      return DetailedProduct(
          id = id ?: throw Util.missingProperty("id", "id", reader),
          brandId = brandId as String,
          colors = colors as List<ProductColor>,
          sizes = sizes as Map<Long, Map<Long, ProductSize>>,
          price = price ?: throw Util.missingProperty("price", "price", reader),
          original_price = originalPrice ?: throw Util.missingProperty("original_price",
              "original_price", reader),
          preferred_picture_id = preferredPictureId ?: throw
              Util.missingProperty("preferred_picture_id", "preferred_picture_id", reader),
          preferred_size_id = preferredSizeId ?: throw
              Util.missingProperty("preferred_size_id", "preferred_size_id", reader),
          defective_id = defectiveId as Long,
          defectiveProducts = defectiveProducts as List<ProductDefectiveVariant>,
          chassisOptions = chassisOptions as List<ProductChassis>,
          typePrefix = typePrefix as String,
          agegroup = agegroup as String,
          badges = badges as List<BadgeEntry>,
          banners = banners as List<BannerEntry>,
          gifts = gifts as List<Gift>,
          article = article as String,
          available = available as Boolean,
          badgeimage = badgeimage as String,
          plusOneProduct1Id = plusOneProduct1Id as Long,
          plusOneProduct2Id = plusOneProduct2Id as Long,
          productCollection = productCollection as SimilarProductsBlock,
          similarProducts = similarProducts as SimilarProductsBlock,
          relativeProducts = relativeProducts as SimilarProductsBlock,
          is_exclusive = isExclusive as Boolean,
          card_discount = cardDiscount as Float,
          cat_name = catName as String,
          categoryId = categoryId as String,
          country_of_origin = countryOfOrigin as String,
          currencyId = currencyId as String,
          params2 = params2 as List<Map<String, String>>,
          userReviews = userReviews as List<DetailedProduct.UserReview>,
          rating = rating as Float,
          promoInfo = promoInfo as String,
          defectsInfo = defectsInfo as String,
          description = description as String,
          group_id = groupId as String,
          instructions = instructions as List<ProductInstruction>,
          model = model as String,
          new = newValue as String,
          offer_id = offerId as String,
          origin_tovar_color_id = originTovarColorId as Long,
          origin_tovar_size_id = originTovarSizeId as Long,
          params = params as Map<String, String>,
          picture = picture as String,
          picture_catalog = pictureCatalog as String,
          picture_catalog_medium = pictureCatalogMedium as String,
          ratingvalues = ratingValues as String,
          url = url as String,
          vendor = vendor as String,
          _splitVideoUrls = video as String,
          mskPiterKazDeliveryDates = mskPiterKazDeliveryDates,
          mskPiterKazPickupDates = mskPiterKazPickupDates,
          bonusPoints = bonusPoints as Int,
          kit = kit as Map<Long, Map<Long, List<ProductKitItem>>>
      )
    }
    // Otherwise the synthetic defaults constructor fills in the missing parameters
    val localConstructor: Constructor<DetailedProduct> = this.constructorRef ?:
        DetailedProduct::class.java.getDeclaredConstructor(
            Long::class.javaPrimitiveType, String::class.java, List::class.java, Map::class.java,
            Float::class.javaPrimitiveType, Float::class.javaPrimitiveType,
            Long::class.javaPrimitiveType, Long::class.javaPrimitiveType,
            Long::class.javaPrimitiveType, List::class.java, List::class.java,
            String::class.java, String::class.java, List::class.java, List::class.java,
            List::class.java, String::class.java, Boolean::class.javaPrimitiveType,
            String::class.java, Long::class.javaPrimitiveType, Long::class.javaPrimitiveType,
            SimilarProductsBlock::class.java, SimilarProductsBlock::class.java,
            SimilarProductsBlock::class.java, Boolean::class.javaPrimitiveType,
            Float::class.javaPrimitiveType, String::class.java, String::class.java,
            String::class.java, String::class.java, List::class.java, List::class.java,
            Float::class.javaPrimitiveType, String::class.java, String::class.java,
            String::class.java, String::class.java, List::class.java, String::class.java,
            String::class.java, String::class.java, Long::class.javaPrimitiveType,
            Long::class.javaPrimitiveType, Map::class.java, String::class.java,
            String::class.java, String::class.java, String::class.java, String::class.java,
            String::class.java, String::class.java, Any::class.java, Any::class.java,
            Int::class.javaPrimitiveType, Map::class.java, Int::class.javaPrimitiveType,
            Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER
        ).also { this.constructorRef = it }
    // Passes all 55 values, then both masks, then null for the DefaultConstructorMarker slot. The
    // constructor substitutes its default wherever a bit is still set. The required fields are
    // still checked here. Constructor.newInstance wraps any exception thrown inside the
    // constructor in InvocationTargetException.
    return localConstructor.newInstance(
        id ?: throw Util.missingProperty("id", "id", reader),
        brandId,
        colors,
        sizes,
        price ?: throw Util.missingProperty("price", "price", reader),
        originalPrice ?: throw Util.missingProperty("original_price", "original_price", reader),
        preferredPictureId ?: throw
            Util.missingProperty("preferred_picture_id", "preferred_picture_id", reader),
        preferredSizeId ?: throw
            Util.missingProperty("preferred_size_id", "preferred_size_id", reader),
        defectiveId,
        defectiveProducts,
        chassisOptions,
        typePrefix,
        agegroup,
        badges,
        banners,
        gifts,
        article,
        available,
        badgeimage,
        plusOneProduct1Id,
        plusOneProduct2Id,
        productCollection,
        similarProducts,
        relativeProducts,
        isExclusive,
        cardDiscount,
        catName,
        categoryId,
        countryOfOrigin,
        currencyId,
        params2,
        userReviews,
        rating,
        promoInfo,
        defectsInfo,
        description,
        groupId,
        instructions,
        model,
        newValue,
        offerId,
        originTovarColorId,
        originTovarSizeId,
        params,
        picture,
        pictureCatalog,
        pictureCatalogMedium,
        ratingValues,
        url,
        vendor,
        video,
        mskPiterKazDeliveryDates,
        mskPiterKazPickupDates,
        bonusPoints,
        kit,
        mask0,
        mask1,
        null
    )
  }

  /**
   * Writes a DetailedProduct as one object and always emits all 55 keys, including properties that
   * still hold constructor defaults.
   */
  override fun toJson(writer: JsonWriter, value_: DetailedProduct?) {
    // A plain adapter cannot write a top-level null. Callers who need that must use nullSafe().
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    // Keys are written in the same order as the options table. The reader does not depend on that
    // order, but keeping the two in step makes drift easier to spot.
    writer.beginObject()
    writer.name("id")
    longAdapter.toJson(writer, value_.id)
    writer.name("brand_id")
    stringAdapter.toJson(writer, value_.brandId)
    writer.name("colors")
    listOfProductColorAdapter.toJson(writer, value_.colors)
    writer.name("sizes")
    mapOfLongMapOfLongProductSizeAtFallbackToJsonObjectAdapter.toJson(writer, value_.sizes)
    writer.name("price")
    floatAdapter.toJson(writer, value_.price)
    writer.name("original_price")
    floatAdapter.toJson(writer, value_.original_price)
    writer.name("preferred_picture_id")
    longAdapter.toJson(writer, value_.preferred_picture_id)
    writer.name("preferred_size_id")
    longAdapter.toJson(writer, value_.preferred_size_id)
    writer.name("defective_id")
    longAdapter.toJson(writer, value_.defective_id)
    writer.name("defective_tovars")
    listOfProductDefectiveVariantAdapter.toJson(writer, value_.defectiveProducts)
    writer.name("chassisOptions")
    listOfProductChassisAdapter.toJson(writer, value_.chassisOptions)
    writer.name("typePrefix")
    stringAdapter.toJson(writer, value_.typePrefix)
    writer.name("agegroup")
    stringAdapter.toJson(writer, value_.agegroup)
    writer.name("badges")
    listOfBadgeEntryAdapter.toJson(writer, value_.badges)
    writer.name("banner_block")
    // The banners property is written under banner_block, the same key that fromJson maps to
    // banners.
    listOfBannerEntryAdapter.toJson(writer, value_.banners)
    writer.name("gifts")
    listOfGiftAdapter.toJson(writer, value_.gifts)
    writer.name("article")
    stringAdapter.toJson(writer, value_.article)
    writer.name("available")
    // Encoding uses the StringToBool-qualified adapter, so available is written in that adapter's
    // form and can be read back by fromJson.
    booleanAtStringToBoolAdapter.toJson(writer, value_.available)
    writer.name("badgeimage")
    stringAdapter.toJson(writer, value_.badgeimage)
    writer.name("plus_one_tovar_id")
    longAdapter.toJson(writer, value_.plusOneProduct1Id)
    writer.name("plus_two_tovar_id")
    longAdapter.toJson(writer, value_.plusOneProduct2Id)
    writer.name("capsule")
    // The three block properties share one qualified adapter, matching the single instance used
    // when reading.
    similarProductsBlockAtFallbackToJsonObjectAdapter.toJson(writer, value_.productCollection)
    writer.name("block_similar_tovars")
    similarProductsBlockAtFallbackToJsonObjectAdapter.toJson(writer, value_.similarProducts)
    writer.name("block_whith_this_tovars_buy")
    similarProductsBlockAtFallbackToJsonObjectAdapter.toJson(writer, value_.relativeProducts)
    writer.name("is_exclusive")
    // Encoding uses the IntToBool-qualified adapter, mirroring the read side.
    booleanAtIntToBoolAdapter.toJson(writer, value_.is_exclusive)
    writer.name("card_discount")
    floatAdapter.toJson(writer, value_.card_discount)
    writer.name("cat_name")
    stringAdapter.toJson(writer, value_.cat_name)
    writer.name("categoryId")
    stringAdapter.toJson(writer, value_.categoryId)
    writer.name("country_of_origin")
    stringAdapter.toJson(writer, value_.country_of_origin)
    writer.name("currencyId")
    stringAdapter.toJson(writer, value_.currencyId)
    writer.name("params2")
    listOfMapOfStringStringAdapter.toJson(writer, value_.params2)
    writer.name("comments")
    listOfUserReviewAdapter.toJson(writer, value_.userReviews)
    writer.name("ratingrate")
    floatAdapter.toJson(writer, value_.rating)
    writer.name("sale_tovar_info")
    stringAdapter.toJson(writer, value_.promoInfo)
    writer.name("defect_tovar_info")
    stringAdapter.toJson(writer, value_.defectsInfo)
    writer.name("description")
    stringAdapter.toJson(writer, value_.description)
    writer.name("group_id")
    stringAdapter.toJson(writer, value_.group_id)
    writer.name("instructions")
    listOfProductInstructionAdapter.toJson(writer, value_.instructions)
    writer.name("model")
    stringAdapter.toJson(writer, value_.model)
    writer.name("new")
    stringAdapter.toJson(writer, value_.new)
    writer.name("offer_id")
    stringAdapter.toJson(writer, value_.offer_id)
    writer.name("origin_tovar_color_id")
    longAdapter.toJson(writer, value_.origin_tovar_color_id)
    writer.name("origin_tovar_size_id")
    longAdapter.toJson(writer, value_.origin_tovar_size_id)
    writer.name("params")
    mapOfStringStringAdapter.toJson(writer, value_.params)
    writer.name("picture")
    stringAdapter.toJson(writer, value_.picture)
    writer.name("picture_catalog")
    stringAdapter.toJson(writer, value_.picture_catalog)
    writer.name("picture_catalog_medium")
    stringAdapter.toJson(writer, value_.picture_catalog_medium)
    writer.name("ratingvalues")
    stringAdapter.toJson(writer, value_.ratingvalues)
    writer.name("url")
    stringAdapter.toJson(writer, value_.url)
    writer.name("vendor")
    stringAdapter.toJson(writer, value_.vendor)
    writer.name("video")
    // The _splitVideoUrls property goes out under the "video" key, the same key fromJson reads
    // into it.
    stringAdapter.toJson(writer, value_._splitVideoUrls)
    writer.name("msk_piter_del_dates")
    // These two writes are the only ones whose value may be null. How that value appears depends
    // on the Any adapter and on the writer's null settings.
    nullableAnyAdapter.toJson(writer, value_.mskPiterKazDeliveryDates)
    writer.name("msk_piter_kazan_pickup_dates")
    nullableAnyAdapter.toJson(writer, value_.mskPiterKazPickupDates)
    writer.name("bonus_points")
    // Written through the primitive Int adapter, like every other primitive property here, so no
    // null check is needed.
    intAdapter.toJson(writer, value_.bonusPoints)
    writer.name("kit")
    mapOfLongMapOfLongListOfProductKitItemAtFallbackToJsonObjectAdapter.toJson(writer, value_.kit)
    // Closes the object. Each name above is followed by exactly one value, so the writer stays
    // balanced.
    writer.endObject()
  }
}
