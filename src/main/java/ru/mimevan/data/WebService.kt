/*
 * Declares the Retrofit endpoints the app calls on its main backend for catalog, product, cart,
 * favorites, account, delivery, checkout, order history and gift certificate requests. Retrofit
 * builds the implementation from the annotations. @Field parameters go into a form-encoded POST
 * body and @Query parameters go into the URL. Kotlin default arguments fix the API version many
 * endpoints request. Results come back in four styles: suspend functions returning WebResult,
 * suspend functions returning Response, Deferred values, and one plain Call, so the Retrofit
 * instance needs a matching call adapter or converter for each. @Enveloped and @SerializeAsMap
 * reach those factories through the method annotations Retrofit passes them.
 */
package ru.mimevan.data

import kotlinx.coroutines.Deferred

import retrofit2.Call
import retrofit2.Response
import retrofit2.http.Field
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query
import retrofit2.http.QueryMap

import ru.mimevan.data.tallavio.TallavioResponse
import ru.mimevan.data.orderhistory.OrderHistoryEntryInfo
import ru.mimevan.data.ordering.CourierDeliveriesAndPickupPoints
import ru.mimevan.data.ordering.ParamsForCreationAnOrder
import ru.mimevan.data.ordering.RaiseInfo
import ru.mimevan.model.Cart
import ru.mimevan.model.product.ProductInList
import ru.mimevan.util.Enveloped
import ru.mimevan.util.SerializeAsMap
import ru.mimevan.util.WebResult

interface WebService {

    @FormUrlEncoded
    @POST("get_date_time_delivery_info.php")
    suspend fun getDateTimeDelivery (
                   @Field("items")       products: String,
                   @Field("city_code")   cityCode: String,
                   @Field("reg_code")    regionCode: String,
                   @Field("order_amount") orderSum: Float,
                   @Field("version")      version: Int = 3
    ): WebResult<DeliveryIntervalsResponse>

    @FormUrlEncoded
    @POST("raise_cost.php")
    @Enveloped
    suspend fun getRaiseCost (
                   @Field("products") products: String,
                   @Field("floor") floor: Int,
                   @Field("city_code") cityCode: String,
                   @Field("reg_code")    regionCode: String
    ): WebResult<RaiseInfo>

    /**
     * A suspend method returning Response hands a non-2xx status back to the caller to inspect,
     * instead of throwing.
     */
    @GET("get_common_parameters.php")
    @Enveloped
    suspend fun getProductCommonParametersAsync(): Response<ProductCommonParameters>

    /**
     * This method and getParametersForCreatingAnOrder post the same tovar_ids/city_code/reg_code
     * fields but default to different versions, 8 here and 7 there. Changing a default changes the
     * request of every caller that omits it.
     */
    @FormUrlEncoded
    @POST("courier_deliveries_and_pickup_points.php")
    @Enveloped
    suspend fun getCourierDeliveriesAndPickupPoints (
                   @Field("tovar_ids") products: String,
                   @Field("city_code")     cityCode: String,
                   @Field("reg_code")      regionCode: String,
                   @Field("version") version: Int = 8
    ): WebResult<CourierDeliveriesAndPickupPoints>

    @FormUrlEncoded
    @POST("parameters_for_creating_an_order.php")
    @Enveloped
    suspend fun getParametersForCreatingAnOrder (
        @Field("tovar_ids") products: String,
        @Field("city_code")     cityCode: String,
        @Field("reg_code")      regionCode: String,
        @Field("version") version: Int = 7
    ): WebResult<ParamsForCreationAnOrder>



    /**
     * This method is not suspend: a call adapter produces the Deferred and the caller must await
     * it. action is turned into text through Retrofit's string conversion, which by default uses
     * toString().
     */
    @FormUrlEncoded
    @POST("set_user_info.php")
    fun setUserInfoAsync(@Field("user_info_data") userData: String,
                          @Field("action") action: SetUserInfoAction): Deferred<Response<Any>>


    /**
     * The leading slash makes this path resolve from the host root rather than under the base
     * URL's path. encoded = true sends jsonStr without further URL-encoding, so the caller must
     * pass it already encoded.
     */
    @FormUrlEncoded
    @POST("/mobile/api/oauth2/login.php")
    suspend fun signIn(@Field(value = "data", encoded = true) jsonStr: String,
                       @Field("type") type: String): WebResult<SignInResponse>

    @FormUrlEncoded
    @POST("register.php")
    suspend fun register(@Field("register_data") regData: String): WebResult<SignInResponse>

    @FormUrlEncoded
    @POST("password_recovery.php")
    suspend fun recoverPassword(@Field("email") email: String): WebResult<PassRecoveryResult>

    /**
     * The body comes back as a raw String inside Response, so the caller does the parsing and can
     * also check the status.
     */
    @FormUrlEncoded
    @POST("live_search.php")
    suspend fun liveSearch(@Field("search_text") query: String,
                           @Field("version") v: Int = 4): Response<String>

    /**
     * The return type is the bare body, so for a suspend method Retrofit throws HttpException on a
     * non-2xx status instead of returning a value.
     */
    @FormUrlEncoded
    @POST("get_static_pages.php")
    suspend fun getStaticTextAsync(@Field("page") page: String,
                                   @Field("city_code") cityCode: String,
                                   @Field("reg_code") regCode: String,
                                   @Field("version") version: Int = 2,
                                   @Field("access_token") token: String = ""
    ): String

    @GET("old_api.php?action=product")
    suspend fun getDetailedProductAsync(@Query("prod_id") id: Long,
                                        @Query("dop") catalogId: Int,
                                        @Query("ucenka") ucenka: String = "1",
                                        @Query("version") v: Int = 2
    ): WebResult<DetailedProductResponse>

    @FormUrlEncoded
    @POST("get_user_contacts.php")
    suspend fun getUserContacts(@Field("version") version: Int = 2): WebResult<UserContactsResponse>

    @FormUrlEncoded
    @POST("user_info.php")
    suspend fun getUserInfo(
        @Field("with_defective") withDefective: String = "1",
        @Field("version") version: Int = 2
    ): WebResult<UserInfoResponse>

    @GET("get_main_catalog.php")
    fun getMainCatalogCategoriesDataAsync(@Query("version") version: Int = 2): Deferred<Response<CatalogCategoriesResponse>>

    @FormUrlEncoded
    @POST("get_guide_catalog.php")
    fun getWelveVoCatalogAsync(@Field("dummy") dummy: String = ""): Deferred<WelveVoCatalogResponse>

    /**
     * This uses the same action=categories URL as getOldTypeCatalogCategoriesDataAsync. It adds
     * sub_cat and decodes a list of RawCatalogSubCategoryEntry instead of OldCatalogRootEntry.
     */
    @GET("old_api.php?action=categories")
    fun getCatalogSubCategoriesAsync(@Query("dop") catalogId: Int,
                                     @Query("sub_cat") categoryId: String): Deferred<Response<List<RawCatalogSubCategoryEntry>>>

    @GET("old_api.php?action=categories")
    fun getOldTypeCatalogCategoriesDataAsync(@Query("dop") catalogId: Int): Deferred<Response<List<OldCatalogRootEntry>>>

    /**
     * action here is a plain String, unlike the typed action of setUserInfoAsync. The reply
     * decodes as UserContactsResponse, the same type getUserContacts returns, and
     * setUserPhoneAsync follows the same pattern.
     */
    @FormUrlEncoded
    @POST("set_user_address.php")
    fun setUserAddressAsync(@Field("action") action: String,
                            @Field("address_data") addressData: String): Deferred<Response<UserContactsResponse>>

    @FormUrlEncoded
    @POST("set_user_phone.php")
    fun setUserPhoneAsync(@Field("action") action: String,
                         @Field("phone_data") phoneData: String): Deferred<Response<UserContactsResponse>>

    /**
     * The Cart is requested from the serialized product list together with the location codes and
     * the promotional code. All four fields are always sent.
     */
    @FormUrlEncoded
    @POST("get_cart.php")
    @Enveloped
    suspend fun getCart(@Field("city_code") cityCode: String,
                @Field("reg_code") regCode: String,
                @Field("products") productsArrayJson: String,
                @Field("promotional_code") promoCode: String
    ): WebResult<Cart>

    @FormUrlEncoded
    @POST("activate_gift_certificate.php")
    fun activateGiftCertificateAsync(@Field("code") code: String): Deferred<Response<ActivateGiftCertResponse>>

    @FormUrlEncoded
    @POST("get_gift_certificate_order_page.php")
    @Enveloped
    fun getGiftCertificateOrderPageAsync(@Field("dummy") dummy: String = ""): Deferred<Response<GiftCertOrderPageResponse>>

    @FormUrlEncoded
    @POST("set_tovar_to_basket.php")
    @SerializeAsMap(CartDataItem::class)
    fun cartActionAsync(@Field("tovar_data") data: String,
                        @Field("action") action: CartAction,
                        @Field("tovars_array") isArray: Int,
                        @Field("with_defective") wd: String = "1"): Deferred<Response<Map<String, CartDataItem>>>

    /**
     * This follows the same pattern as cartActionAsync, with FavoriteDataItemWithoutTime as both
     * the annotation argument and the Map value type.
     */
    @FormUrlEncoded
    @POST("set_tovar_to_favorites.php")
    @SerializeAsMap(FavoriteDataItemWithoutTime::class)
    fun favoritesActionAsync(@Field("tovar_data") data: String,
                             @Field("action") action: FavoritesAction): Deferred<Response<Map<String, FavoriteDataItemWithoutTime>>>

    @FormUrlEncoded
    @POST("get_tovars_min_info.php")
    fun getProductListByIdsAsync(@Field("tovars_data") data: String): Deferred<Response<Map<String, ProductInList>>>

    /**
     * Response<Any> decodes the body generically, so callers mainly get the HTTP status.
     * syncFavoritesAsync works the same way.
     */
    @FormUrlEncoded
    @POST("basket_sync.php")
    fun syncCartAsync(@Field("tovars_data") data: String): Deferred<Response<Any>>

    @FormUrlEncoded
    @POST("favorites_sync.php")
    fun syncFavoritesAsync(@Field("tovars_data") data: String): Deferred<Response<Any>>

    @FormUrlEncoded
    @POST("get_firm_list.php")
    @Enveloped
    suspend fun getBrandList(@Field("dummy") dummy: String = ""): WebResult<AllBrandsResponse>

    /**
     * Both queries have defaults, so calling getTallavioAsync() with no arguments requests
     * get_bags.php?bag_id=0&version=3.
     */
    @GET("get_bags.php")
    fun getTallavioAsync(@Query("bag_id") bagId: Int = 0,
                        @Query("version") version: Int = 3
    ): Deferred<Response<TallavioResponse>>

    /**
     * Each map entry becomes its own form field, so the caller chooses which filter fields are
     * sent. An empty map sends an empty form body.
     */
    @FormUrlEncoded
    @POST("get_favorites.php")
    fun getFilterableFavoritesAsync(@FieldMap fields: Map<String, String>): Deferred<Response<FilterableFavoritesResponse>>

    /**
     * encoded = false is Retrofit's default, so Retrofit URL-encodes commentData itself.
     */
    @FormUrlEncoded
    @POST("add_comment.php")
    fun postProductCommentAsync(@Field("comment_data", encoded = false) commentData: String): Deferred<Response<BaseResponse2>>

    @FormUrlEncoded
    @POST("comment_vote.php")
    fun rateReviewCommentAsync(@Field("comment_id") commentId: Int,
                               @Field("vote") voteValue: Int): Deferred<Response<Map<String, String>>>

    /**
     * All eleven fields have non-null types, so every one is always sent. sum, sendingForMe and
     * sendTimestamp are written in decimal.
     */
    @FormUrlEncoded
    @POST("create_gift_certificate.php")
    fun createGiftCertificateAsync(@Field("theme_id") themeId: String,
                                   @Field("certificate_sum") sum: Int,
                                   @Field("sending_for_me") sendingForMe: Int,
                                   @Field("sender_name") senderName: String,
                                   @Field("sender_email") senderEmail: String,
                                   @Field("sender_tel") senderPhone: String,
                                   @Field("recipient_name") receiverName: String,
                                   @Field("recipient_email") receiverEmail: String,
                                   @Field("recipient_tel") receiverPhone: String,
                                   @Field("text") text: String,
                                   @Field("send_time") sendTimestamp: Long): Deferred<Response<CreateGiftCertResponse>>

    /**
     * The version default of 7 matches the default of getParametersForCreatingAnOrder. The whole
     * order travels as the single order_data field.
     */
    @FormUrlEncoded
    @POST("add_order.php")
    suspend fun sendOrder(@Field("order_data") orderDataJson: String,
                         @Field("version") version: Int = 7): WebResult<SendOrderResponseDTO>

    /**
     * The order is addressed by order_id, year and is_tf_zakaz together, the same three fields
     * that getOrderHistoryEntryAsync sends.
     */
    @FormUrlEncoded
    @POST("order_repeat.php")
    fun repeatOrderAsync(@Field("order_id") orderId: Long,
                         @Field("year") year: Int,
                         @Field("is_tf_zakaz") isTf: Int): Deferred<Response<Any>>

    /**
     * The decoded body comes back directly rather than inside a Response, so the HTTP status is
     * not exposed to the caller.
     */
    @FormUrlEncoded
    @POST("add_feedback.php")
    fun sendFeedbackAsync(@Field("feedback_data") feedbackDataJson: String,
                          @Field("version") version: Int = 2): Deferred<Any>

    @FormUrlEncoded
    @POST("send_opinion_email.php")
    fun sendAppNotesAsync(@Field("email_body") emailBody: String): Deferred<Map<String, String>>

    @GET("get_rimskya.php")
    fun getRimskayaInfoAsync(): Deferred<Response<Map<String, Map<String, String>>>>

    // расширение URL-строки из [ProductListResponse.next_url] или
// [ProductListResponse.prev_url] в [Map], в котором ключи и значения — это части пути между "&".
// например http://...old_api.php?action=categories&offset=60&count=10 будет представлена как
    // {{"action"->"categories"},{"offset"->"60"},{"count"->"10"}}
    @GET("old_api.php")
    fun getProductListAsync(@QueryMap options: Map<String, String>,
                            @Query("version") version: Int = 2): Deferred<Response<ProductListResponse2>>

    /**
     * This lists orders from orders_history.php. getOrderHistoryEntryAsync below fetches one entry
     * from order_history.php.
     */
    @FormUrlEncoded
    @POST("orders_history.php")
    @Enveloped
    fun getOrderHistoryAsync(
                         @Field("version") version: Int = 3): Deferred<Response<List<OrderHistoryItem>>>

    @FormUrlEncoded
    @POST("order_history.php")
    fun getOrderHistoryEntryAsync(@Field("order_id") orderId: Int,
                                  @Field("year") year: Int,
                                  @Field("is_tf_zakaz") isTf: Int,
                                  @Field("version") version: Int = 2): Deferred<Response<OrderHistoryEntryInfo>>


    @FormUrlEncoded
    @POST("live_street_search.php")
    fun searchStreetsAsync(@Field("city_name") cityName: String,
                           @Field("search_text") searchText: String): Deferred<Response<List<SearchStreetItem>>>

    @FormUrlEncoded
    @POST("get_all_cities.php")
    @Enveloped
    suspend fun getAllCities(@Field("dummy") dummy: String = ""): Response<GetAllCitiesResponse>


    /**
     * A plain Call bypasses the coroutine adapters. The caller must execute() or enqueue() it, and
     * each Call instance can run only once.
     */
    @GET("get_last_version.php")
    @Enveloped
    fun getLastVersion(): Call<LastVersionInfo>
}
