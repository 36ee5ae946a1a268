/*
 * Holds the client credentials and the saved access token, and acts as an OkHttp interceptor that
 * adds them to outgoing calls. init must run first: it stores the SharedPreferences that the
 * lateinit prefs field needs, loads the saved tokens and starts fetching the advertising id in the
 * background. intercept then adds platform headers once that id is known, and adds access_token,
 * client_id and client_secret to query strings and form bodies. request and request2 wrap Retrofit
 * calls into DataResult. When the server reports a wrong access token, they clear the shared token
 * state so that later calls go out without it.
 */
package ru.mimevan.data

import android.annotation.SuppressLint
import android.content.Context
import android.content.SharedPreferences
import app.tokens.AppTokens
import logging.AppLogger
import com.squareup.moshi.Moshi
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import okhttp3.FormBody
import okhttp3.HttpUrl
import okhttp3.Interceptor
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.Response
import org.threeten.bp.LocalDateTime
import org.threeten.bp.ZoneOffset
import retrofit2.CallAdapter
import ru.mimevan.util.DataResult
import ru.mimevan.util.MyCallAdapterFactory
import java.util.Locale
import java.util.concurrent.CancellationException

/**
 * Веб сервис. Взаимодействие с сервером.
 */
object Net : Interceptor {
    private lateinit var prefs: SharedPreferences
    /**
     * A blank value means there are no credentials: areCredentialsExists is false, isTokenExpired
     * is false, and no access_token is added to the URL or form body.
     */
    private var accessToken = ""
    private var refreshToken = ""
    /**
     * Epoch seconds, computed as if local time were UTC; storeTokens sets it to Long.MAX_VALUE
     * when expiresIn is 0.
     */
    private var expireTimestamp: Long = 0
    /**
     * Public copy of accessToken, kept in step by storeTokens and loadFromStorage.
     */
    var _ACCESS_TOKEN = ""
    private var service: WebService? = null
    private val mutex = Mutex()

    private lateinit var moshi: Moshi

    /** параметры клиента, добавляются ко всем запросам */
    const val CLIENT_ID = "YOUR_CLIENT_ID"
    const val CLIENT_SECRET = "YOUR_CLIENT_SECRET"
    /**
     * Stays null until the coroutine started by getIDFA finishes; until then intercept adds no
     * headers at all.
     */
    private var idfa: String? = null

    /** обычные common url параметры */
    fun getCommonUrlQuery(): String {
        return "client_id=${CLIENT_ID}&client_secret=$CLIENT_SECRET&access_token=${accessToken}"
    }

    /** добавление Idfa для всех запросов и добавление access_token при необходимости */
    @SuppressLint("DefaultLocale")
    override fun intercept(chain: Interceptor.Chain): Response {
        var request = chain.request()

        idfa?.let { idfa ->
            val builder =
                chain.request().newBuilder()
                    .addHeader("Advertising-Identifier", idfa)
                    .addHeader("Platform-Type", "app")
                    .addHeader("Platform-OS", "android")
            // если в запросе access token не передан, то берем его из настроек
            if (chain.request().header("Access-Token") == null)
                // accessToken may be blank here, in which case the header is sent with an empty
                // value.
                builder.addHeader("Access-Token", accessToken)
            request = builder.build()
        }

        // POST is handled twice, for the body and then the URL. For example, a form POST with a=1
        // gets access_token (if set), client_id and client_secret both in its body and in its
        // query. Methods not listed, such as PATCH, pass through unchanged.
        val modifiedRequest = when (request.method.uppercase(Locale.getDefault())) {
            "GET" -> injectQuery(request)
            "POST" -> injectQuery(injectBody(request))/* if FormBody */
            "PUT" -> injectQuery(request)
            "DELETE" -> injectQuery(request)
            else -> request
        }
        return chain.proceed(modifiedRequest)
    }

    private fun getIDFA(context: Context) {
        // This runs asynchronously, so requests made right after init may go out before the
        // headers are available.
        GlobalScope.launch {
            idfa = AppTokens.getAdvertisingId(context)
        }
    }

    private fun injectBody(originalRequest: Request): Request {
        val newRequest = originalRequest.newBuilder()

        // Only form bodies are rewritten; JSON and other bodies are left as they are.
        originalRequest.body.let { body ->
            if (body is FormBody) {
                newRequest.post(createFormBody(body))
            }
        }
        return newRequest.build()
    }

    private fun createFormBody(originBody: FormBody): RequestBody {
        val bodyBuilder = FormBody.Builder()

        // Fields are copied in their encoded form, so existing values are not encoded a second
        // time.
        for (i in 0 until originBody.size) {
            bodyBuilder.addEncoded(originBody.encodedName(i), originBody.encodedValue(i))
        }

        // In the body, a field the caller already sent wins. In the query,
        // setEncodedQueryParameter replaces it instead.
        if (accessToken.isNotBlank()) {
            addIfAbsent(bodyBuilder, originBody, "access_token", accessToken)
        }
        addIfAbsent(bodyBuilder, originBody, "client_id", CLIENT_ID)
        addIfAbsent(bodyBuilder, originBody, "client_secret", CLIENT_SECRET)

        return bodyBuilder.build()
    }

    private fun addIfAbsent(builder: FormBody.Builder, body: FormBody, key: String, defaultValue: String) {
        // Only the first field with this name is checked, and its value is returned.
        val value = find(body, key)
        if (value == null) {
            builder.addEncoded(key, defaultValue)
        }
    }

    private fun find(body: FormBody, key: String): String? {
        for (i in 0 until body.size) {
            if (body.encodedName(i) == key) {
                return body.encodedValue(i)
            }
        }
        return null
    }

    private fun injectQuery(originalRequest: Request): Request {
        val newReq = originalRequest.newBuilder()
        newReq.url(createUrl(originalRequest.url))
        return newReq.build()
    }

    private fun createUrl(originalUrl: HttpUrl): HttpUrl {
        val urlBuilder = originalUrl.newBuilder()
        if (accessToken.isNotBlank())
            // This replaces any value already in the URL, so ?access_token=x becomes the stored
            // token.
            urlBuilder.setEncodedQueryParameter("access_token", accessToken)
        urlBuilder.setEncodedQueryParameter("client_id", CLIENT_ID)
        urlBuilder.setEncodedQueryParameter("client_secret", CLIENT_SECRET)
        return urlBuilder.build()
    }

    /// сохраняем токен в настройках и в свойствах
    private fun storeTokens(accessToken: String, refreshToken: String, expiresIn: Long) {
        this.accessToken = accessToken
        this.refreshToken = refreshToken
        _ACCESS_TOKEN = accessToken
        // Zero is taken to mean the token never expires.
        expireTimestamp = if (expiresIn == 0L)
            Long.MAX_VALUE
        else
            LocalDateTime.now().plusSeconds(expiresIn)
                .toEpochSecond(ZoneOffset.UTC)
        prefs.edit().apply {
            putString("access_token", accessToken)
            putString("refresh_token", refreshToken)
            putLong("expire_timestamp", expireTimestamp)
            // commit writes synchronously, so the tokens are on disk before this returns.
            commit()
        }
    }

    /**
     * Compared in the same pseudo-UTC epoch seconds as storeTokens, so the two values stay
     * consistent.
     */
    private fun isTokenExpired() =
        accessToken.isNotBlank() &&
        expireTimestamp < LocalDateTime.now().toEpochSecond(ZoneOffset.UTC)

    val areCredentialsExists: Boolean
        get() = accessToken.isNotBlank()

    /**
     * Ends with empty tokens in memory and in prefs, and expireTimestamp set to Long.MAX_VALUE,
     * because storeTokens maps 0 to that value.
     */
    private fun clearTokens() {
        accessToken = ""
        refreshToken = ""
        expireTimestamp = 0
        storeTokens("", "", 0L)
    }

    /// Обновляет статические переменные актуальными данными из настроечного файла.
    private fun loadFromStorage() {
        // Missing keys give empty tokens and a zero expiry.
        accessToken = prefs.getString("access_token", "") ?: ""
        refreshToken = prefs.getString("refresh_token", "") ?: ""
        expireTimestamp = prefs.getLong("expire_timestamp", 0L)
        _ACCESS_TOKEN = accessToken
    }

    suspend fun logout() {
        logoutInner(null)
    }

    private suspend fun logoutInner(errorMessage: String? = null) {
        // Does nothing when there is no token; otherwise it saves empty credentials, which has the
        // same effect as clearing them.
        if (!areCredentialsExists) return
        saveCredentials("", "", 0)
    }

    /**
     * prefs must be assigned before loadFromStorage, which reads it.
     */
    fun init(ctx: Context, prefs: SharedPreferences, moshi: Moshi) {
        this.prefs = prefs
        this.moshi = moshi
        loadFromStorage()
        getIDFA(ctx)
    }

    /**
     * expiresIn is in seconds from now; 0 means no expiry.
     */
    fun saveCredentials(accessToken: String, refreshToken: String, expiresIn: Long) =
        storeTokens(accessToken, refreshToken, expiresIn)

    fun callAdapterFactory(): CallAdapter.Factory = MyCallAdapterFactory()

    /** универсальная обертка для запросов */
    suspend fun <SuccessResponseType> request(
        requestBuilder: () -> Deferred<retrofit2.Response<SuccessResponseType>>
    ): DataResult<SuccessResponseType> {
        @Suppress("TooGenericExceptionCaught")
        try {
            // Builds the call and suspends until its Deferred finishes.
            val response = requestBuilder.invoke().await()
            if (response.isSuccessful) {
                // A successful response with a null body throws here, and the catch below turns
                // that into DataResult.Error.
                val body = response.body()!!
                // проверка ошибок, если такой тип в ответе
                if (body is BaseResponse2) {
                    // Only BaseResponse2 bodies are checked. A wrong-token error wins over any
                    // other errors in the same list.
                    if (body.errors.isNotEmpty()) {
                        // проверяем ошибку неправильного access_token
                        val errWrongAccessToken = body.errors.find { it === ServErrorType.WRONG_ACCESS_TOKEN }
                        if (errWrongAccessToken != null) {
                            // After this, areCredentialsExists is false and later requests carry
                            // no access_token parameter.
                            clearTokens()
                            AppLogger.logger.info("======== Access token is wrong! ============")
                            return DataResult.Error(AccessTokenException)
                        } else if (body.errors.isNotEmpty()) {
                            return DataResult.Error(ServerException(body.errors))
                        }
                    }
                }
                return DataResult.Success(body)
            } else {
                // A missing error body throws, and the catch turns it into an Error result.
                val errorBody = response.errorBody()!!
                val errorText = errorBody.string()
                return DataResult.Error(Exception(errorText).let { AppLogger.logger.error(it, "Http request error!"); it })
            }
        } catch (e: Throwable) {
            // Every Throwable, including cancellation, is logged and returned as an Error rather
            // than rethrown.
            return DataResult.Error(e.let { AppLogger.logger.error(it, "Http error!"); it })
        }
    }

    /**
     * Same checks as request, but it calls a suspend Retrofit function directly. A null error body
     * gives an Exception with a null message.
     */
    suspend fun <SuccessResponseType> request2(
        requestBuilder: suspend () -> retrofit2.Response<SuccessResponseType>
    ): DataResult<SuccessResponseType> {
        return try {
            val response = requestBuilder()
            if (response.isSuccessful) {
                // проверка ошибок, если такой тип в ответе
                val body = response.body()!!
                if (body is BaseResponse2) {
                    if (body.errors.isNotEmpty()) {
                        // проверяем ошибку неправильного access_token
                        val errWrongAccessToken = body.errors.find { it === ServErrorType.WRONG_ACCESS_TOKEN }
                        if (errWrongAccessToken != null) {
                            clearTokens()
                            AppLogger.logger.info("======== Access token is wrong! ============")
                            return DataResult.Error(AccessTokenException)
                        } else if (body.errors.isNotEmpty()) {
                            return DataResult.Error(ServerException(body.errors))
                        }
                    }
                }
                DataResult.Success(body)
            } else {
                val errorBody = response.errorBody()
                val errorText = errorBody?.string()
                DataResult.Error(Exception(errorText).let { AppLogger.logger.error(it, "Http request error!2"); it })
            }
        } catch (e: Throwable) {
            // Cancellation is not logged, but it is still returned as an Error instead of being
            // rethrown.
            if (e !is CancellationException) AppLogger.logger.error(e, "Http error!2")
            DataResult.Error(e)
        }
    }

}
