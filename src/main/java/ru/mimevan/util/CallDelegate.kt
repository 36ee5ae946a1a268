/*
 * Presents a Retrofit call of one body type as a call of another. Cancel, request and the state
 * queries go straight to the wrapped call. Enqueue and clone are final and go to the two abstract
 * hooks. Only asynchronous use works, because execute always throws.
 */
package ru.mimevan.util

import okhttp3.Request
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * A [Call] of TOut that runs the wrapped [proxy] call; subclasses say how its answer and its copies are made.
 */
abstract class CallDelegate<TIn, TOut>(protected val proxy: Call<TIn>) : Call<TOut> {
    override fun execute(): Response<TOut> = throw UnsupportedOperationException("Only enqueue is supported")
    final override fun enqueue(callback: Callback<TOut>) = enqueueImpl(callback)
    final override fun clone(): Call<TOut> = cloneImpl()
    override fun cancel() = proxy.cancel()
    override fun request(): Request = proxy.request()
    /**
     * Both report the wrapped call's state, so a subclass's enqueueImpl has to run proxy for them
     * to become true.
     */
    override fun isExecuted() = proxy.isExecuted
    override fun isCanceled() = proxy.isCanceled

    abstract fun enqueueImpl(callback: Callback<TOut>)
    abstract fun cloneImpl(): Call<TOut>
}
