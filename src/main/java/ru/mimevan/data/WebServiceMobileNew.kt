/*
 * Declares suspend Retrofit endpoints for the home page, sale banners, order information by id and
 * a widget payload. Each one returns a different wrapper: WebResult, ApiDataResponseNew or a raw
 * kotlinx JsonObject.
 */
package ru.mimevan.data

import kotlinx.serialization.json.JsonObject

import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

import ru.mimevan.core.data.ApiDataResponseNew
import ru.mimevan.data.homePage.HomePageResponse
import ru.mimevan.data.homePage.SaleBannersResponse
import ru.mimevan.util.WebResult

interface WebServiceMobileNew {
    @FormUrlEncoded
    @POST("get_main_page.php")
    suspend fun getHomePage(@Field("bag_available") bagAvailable: String = "1",
                            @Field("version") version: Int = 8): WebResult<HomePageResponse>

    @FormUrlEncoded
    @POST("get_typ_info.php")
    suspend fun getOrderTYP(@Field("order_id") orderId: Long,
                            @Field("type") type: String? = null
    ): ApiDataResponseNew<SuccessOrderResponseEnvelope>

    @FormUrlEncoded
    @POST("get_sale_banners.php")
    suspend fun getSaleBannersAsync(@Field("version") version: Int = 3): WebResult<SaleBannersResponse>

    /**
     * Both values go into the query string, so a totalSum of 2500 gives
     * order_total_price=2500&format=json. The body is decoded as a generic JsonObject.
     */
    @GET("get_podeli_widget.php")
    suspend fun getPodeliWidget(@Query("order_total_price") totalSum: Int,
                                @Query("format") format: String = "json"
    ): JsonObject
}
