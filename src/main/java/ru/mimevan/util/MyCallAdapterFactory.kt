package ru.mimevan.util

import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type
import retrofit2.Call
import retrofit2.CallAdapter
import retrofit2.Retrofit

/**
 * Retrofit asks this factory for every service method; returning null lets the next registered
 * factory handle types other than Call<WebResult<T>>.
 */
class MyCallAdapterFactory : CallAdapter.Factory() {
    override fun get(
        returnType: Type,
        annotations: Array<out Annotation>,
        retrofit: Retrofit
    ): ResultAdapter? {
        // only `Call` return types are handled
        if (CallAdapter.Factory.getRawType(returnType) != Call::class.java) {
            return null
        }

        // get the response type inside the `Call` type
        val responseType = CallAdapter.Factory.getParameterUpperBound(0, returnType as ParameterizedType)

        // if the response type is not WebResult then we can't handle this type, so we return null
        if (CallAdapter.Factory.getRawType(responseType) != WebResult::class.java) {
            return null
        }

        // the WebResult type carries the success body type as its parameter
        val successBodyType = CallAdapter.Factory.getParameterUpperBound(0, responseType as ParameterizedType)
        return ResultAdapter(successBodyType)
    }
}
