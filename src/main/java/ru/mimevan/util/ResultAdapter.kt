/*
 * Lets Retrofit decode the body as type, then wraps each call in ResultCall.
 */
package ru.mimevan.util

import java.lang.reflect.Type
import retrofit2.Call
import retrofit2.CallAdapter

class ResultAdapter(
    private val type: Type
) : CallAdapter<Type, Call<WebResult<Type>>> {

    override fun responseType() = type

    override fun adapt(call: Call<Type>): Call<WebResult<Type>> {
        return ResultCall(call)
    }
}
