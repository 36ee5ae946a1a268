/*
 * Wraps a Retrofit call so that every outcome reaches the caller's onResponse as a WebResult.
 * enqueueImpl forwards to proxy through an inner callback that converts HTTP statuses and
 * transport exceptions.
 */
package ru.mimevan.util

import timber.log.Timber
import java.io.IOException
import okio.Timeout
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class ResultCall<T>(proxy: Call<T>) : CallDelegate<T, WebResult<T>>(proxy) {

    public override fun enqueueImpl(callback: Callback<WebResult<T>>) = proxy.enqueue(
        object : Callback<T> {
            override fun onResponse(call: Call<T>, response: Response<T>) {
                val code = response.code()
                val body = response.body()
                // Success needs both a 2xx code and a non-null body, so 404 becomes Failure(404).
                var result = if (code in 200..299 && body != null)
                    WebResult.Success(body)
                else
                    // A 2xx with an empty body, such as 204, is reported with its status code.
                    WebResult.Failure(code)

                callback.onResponse(this@ResultCall, Response.success(result))
            }

            // The failure is still delivered through onResponse. IOException becomes NetworkError,
            // and any other throwable becomes a Failure with no code.
            override fun onFailure(call: Call<T>, t: Throwable) {
                Timber.e(t, "WEB CALL FAILURE! ${call.request()}")
                val result = when (t) {
                    is IOException -> WebResult.NetworkError(t)
                    else -> WebResult.Failure()
                }
                callback.onResponse(this@ResultCall, Response.success(result))
            }
        }
    )

    override fun timeout(): Timeout {
        try {
            return proxy.timeout()
        } catch (e: IOException) {
            throw RuntimeException("Unable to create call.", e)
        }
    }

    /**
     * The clone wraps a clone of proxy, so it converts results the same way.
     */
    override fun cloneImpl() = ResultCall(proxy.clone())
}
