/*
 * Retrofit builds the calls from these annotations, and each suspend method is one HTTP request.
 * @Path values fill the relative path, @Query values go into the query string, @Body is encoded by
 * the converter and @Field values are form-encoded. Most methods return WebResult, which needs a
 * matching call adapter on the Retrofit instance. The children edits return raw Response objects,
 * and the push token and bonus summary calls return their bodies directly. Enum query values such
 * as CatalogPageType and ProductType are sent as text through Retrofit's string conversion.
 */
package ru.mimevan.data

import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.Query

import ru.mimevan.core.data.ApiDataResponseNew
import ru.mimevan.data.balancehistory.BalanceHistoryEnvelope
import ru.mimevan.data.cart.MoveCartToLastOrderResponse
import ru.mimevan.data.children.NewChildPayload
import ru.mimevan.data.children.UserChildrenEnvelope
import ru.mimevan.data.children.UserChildrenViewSettings
import ru.mimevan.data.filters.AppliedFiltersBody
import ru.mimevan.data.filters.ServerFiltersRaw
import ru.mimevan.data.ordering.BonusSummary
import ru.mimevan.data.products.CatalogProductsResponseEnvelope
import ru.mimevan.data.products.ProductPropertiesEnvelope
import ru.mimevan.domain.model.Product
import ru.mimevan.domain.model.ProductAdditionalInfo
import ru.mimevan.util.WebResult

/**
 * Endpoints of the JSON API (kotlinx.serialization bodies), bound to their own base URL like
 * WebServiceMobileNew. Paths are relative to that base:
 *
 * - catalog: GET `api/v1/catalog/categories`; POST `api/v1/catalog/filters` and
 *   `api/v1/catalog/products` (query type, object_id, search_query, region_code, city_code, and for
 *   products page, per_page; JSON body AppliedFiltersBody); GET
 *   `api/v1/catalog/brands/{brandId}/filter-tags` and `api/v1/catalog/categories/{categoryId}/filter-tags`;
 * - products: GET `api/v1/products/{id}` (query product_type), `api/v1/products/{id}/additional-info`,
 *   `api/v1/product-properties`;
 * - questions: GET `api/v1/questions/sorting`, `api/v1/products/{productId}/questions` (query per_page,
 *   page, sort); POST (form field text) `api/v1/products/{productId}/questions` and
 *   `api/v1/products/{productId}/questions/{questionId}/answers`; POST
 *   `api/v1/questions/answers/{answerId}/like`;
 * - children of a user: GET/POST `api/v1/users/{userId}/children` (POST body NewChildPayload), GET
 *   `api/v1/users/{userId}/children/settings`, PUT/DELETE `api/v1/users/{userId}/children/{childId}`;
 * - account: GET `api/v1/user/billing-history` (query page), POST (form) `api/v1/user/push-token`;
 * - addresses: GET `api/v1/streets/suggest` (query city_code, query);
 * - ordering: GET `api/v1/ordering/bonus-summary` (query basket_price, delivery_price, lifting_price),
 *   POST (form field data, the JSON of MoveCartToLastOrderRequest) `api/v1/ordering/move-cart-to-last-order`.
 *
 * Single objects come as `{"success": Boolean, "data": ...}` (ApiDataResponse), pages as PaginatedData.
 */
interface WebServiceNew {

    @GET("api/v1/catalog/categories")
    suspend fun getCatalogCategoriesTree(): WebResult<ApiDataResponse<CatalogCategoriesResponseEnvelope>>

    @POST("api/v1/catalog/filters")
    suspend fun getCatalogFilterFacets(
        @Query("type") type: CatalogPageType,
        @Query("object_id") objectId: String?,
        @Query("search_query") searchQuery: String?,
        @Query("region_code") regionCode: String,
        @Query("city_code") cityCode: String,
        @Body appliedFilters: AppliedFiltersBody,
    ): WebResult<ApiDataResponse<ServerFiltersRaw>>

    /**
     * Takes the same query set as getCatalogFilterFacets plus page and per_page. Both take the
     * applied filters as the JSON body, so facets and products can be asked for with the same
     * filter state.
     */
    @POST("api/v1/catalog/products")
    suspend fun getCatalogProductsPage(
        @Query("type") type: CatalogPageType,
        @Query("object_id") objectId: String?,
        @Query("search_query") searchQuery: String?,
        @Query("region_code") regionCode: String,
        @Query("city_code") cityCode: String,
        @Query("page") page: Int,
        @Query("per_page") perPage: Int,
        @Body appliedFilters: AppliedFiltersBody,
    ): WebResult<PaginatedData<CatalogProductsResponseEnvelope>>

    /** data is null when the brand has no tags. */
    @GET("api/v1/catalog/brands/{brandId}/filter-tags")
    suspend fun filterTagsForBrand(@Path("brandId") brandId: String): WebResult<ApiDataResponse<FilterTagsEnvelope?>>

    /**
     * The data is typed as nullable here as well, like filterTagsForBrand.
     */
    @GET("api/v1/catalog/categories/{categoryId}/filter-tags")
    suspend fun filterTagsForCategory(@Path("categoryId") categoryId: String): WebResult<ApiDataResponse<FilterTagsEnvelope?>>

    /**
     * productType picks the regular or the cut-price card for the same id, e.g.
     * product_type=defective.
     */
    @GET("api/v1/products/{id}")
    suspend fun getProduct(@Path("id") id: Long,
                           @Query("product_type") productType: ProductType
    ): WebResult<ApiDataResponse<Product>>

    /**
     * Takes only the product id, unlike getProduct, which also needs product_type.
     */
    @GET("api/v1/products/{id}/additional-info")
    suspend fun getProductAdditionalInfo(@Path("id") id: Long): WebResult<ApiDataResponse<ProductAdditionalInfo>>

    /**
     * Takes no arguments, and its data is typed as nullable.
     */
    @GET("api/v1/product-properties")
    suspend fun getProductsProperties(): WebResult<ApiDataResponse<ProductPropertiesEnvelope?>>

    @GET("api/v1/questions/sorting")
    suspend fun getQuestionsSortingSettings(): WebResult<ApiDataResponse<QuestionSortingEnvelope>>

    /** sort is the value of one of the sorting options. */
    @GET("api/v1/products/{productId}/questions")
    suspend fun getQuestionsForProduct(@Path("productId") productId: Long,
                                       @Query("per_page") perPage: Int = 20,
                                       @Query("page") page: Int,
                                       @Query("sort") sort: String
    ): WebResult<PaginatedData<QuestionsEnvelope>>

    @FormUrlEncoded
    @POST("api/v1/products/{productId}/questions")
    suspend fun sendQuestion(@Path("productId") productId: Long,
                             @Field("text") text: String): WebResult<Unit>

    /**
     * Both ids go into the path; only the answer text is in the form body.
     */
    @FormUrlEncoded
    @POST("api/v1/products/{productId}/questions/{questionId}/answers")
    suspend fun sendQuestionAnswer(@Path("productId") productId: Long,
                                   @Path("questionId") questionId: Long,
                                   @Field("text") text: String): WebResult<Unit>

    /**
     * The parameter replyId is bound to the {answerId} segment by the annotation, not by its name.
     */
    @POST("api/v1/questions/answers/{answerId}/like")
    suspend fun likeQuestionAnswer(@Path("answerId") replyId: Long): WebResult<Unit>

    @GET("api/v1/users/{userId}/children")
    suspend fun getUserChildren(@Path("userId") userId: Long): WebResult<ApiDataResponse<UserChildrenEnvelope>>

    @GET("api/v1/users/{userId}/children/settings")
    suspend fun getUserChildrenViewSettings(@Path("userId") userId: Long): WebResult<ApiDataResponse<UserChildrenViewSettings>>

    /**
     * Returns a raw Response, so an HTTP error status does not throw; the caller must check
     * isSuccessful itself.
     */
    @POST("api/v1/users/{userId}/children")
    suspend fun addUserChild(@Path("userId") userId: Long,
                             @Body child: NewChildPayload): Response<Unit>

    /**
     * Takes the same payload type as addUserChild, addressed to one child by childId; its result
     * is handled as for addUserChild.
     */
    @PUT("api/v1/users/{userId}/children/{childId}")
    suspend fun setUserChild(@Path("userId") userId: Long,
                             @Path("childId") childId: Long,
                             @Body child: NewChildPayload): Response<Unit>

    /**
     * Has no body; its result is handled as for addUserChild.
     */
    @DELETE("api/v1/users/{userId}/children/{childId}")
    suspend fun deleteUserChild(@Path("userId") userId: Long,
                                @Path("childId") childId: Long): Response<Unit>

    /** Pages are numbered from 1. */
    @GET("api/v1/user/billing-history")
    suspend fun getUserBillingHistory(@Query("page") page: Int): WebResult<PaginatedData<BalanceHistoryEnvelope>>

    /** The answer is a flat object of strings; its "result" holds "success" when the token was taken. */
    @FormUrlEncoded
    @POST("api/v1/user/push-token")
    suspend fun sendFcmPushToken(@Field("token") token: String,
                                 @Field("is_hms") isHmsToken: Boolean): Map<String, String>

    /**
     * Retrofit URL-encodes both values into the query string, so a query with spaces or Cyrillic
     * letters needs no escaping by the caller.
     */
    @GET("api/v1/streets/suggest")
    suspend fun suggestStreets(@Query("city_code") cityCode: String,
                               @Query("query") query: String): WebResult<SuggestStreetsResponse>

    /** Prices are whole rubles; data is null when the server has no summary for them. */
    @GET("api/v1/ordering/bonus-summary")
    suspend fun bonusSummary(@Query("basket_price") basketPrice: Int,
                             @Query("delivery_price") deliveryPrice: Int,
                             @Query("lifting_price") liftingPrice: Int): ApiDataResponseNew<BonusSummary?>

    /**
     * The JSON text of MoveCartToLastOrderRequest travels as one form field and is URL-encoded
     * like any other field value.
     */
    @FormUrlEncoded
    @POST("api/v1/ordering/move-cart-to-last-order")
    suspend fun moveCartToLastOrder(@Field("data") json: String): WebResult<MoveCartToLastOrderResponse>
}
