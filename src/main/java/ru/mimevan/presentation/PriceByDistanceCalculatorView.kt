// Stand-in for the map view of the shop's app that measures the way from the city to an address (a map
// SDK that can't be had here): it asks the shop server for the price by distance instead.
package ru.mimevan.presentation

import android.content.Context
import android.view.View
import androidx.lifecycle.findViewTreeLifecycleOwner
import androidx.lifecycle.lifecycleScope
import bootstrap.AppBootstrap
import com.google.gson.JsonElement
import com.google.gson.JsonNull
import com.google.gson.JsonParser
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import okhttp3.FormBody
import okhttp3.OkHttpClient
import okhttp3.Request
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import ru.mimevan.model.CityInfo

/**
 * The view draws nothing. It is only a context and a lifecycle owner for a server request, and it
 * takes its HTTP client from Koin.
 */
class PriceByDistanceCalculatorView(context: Context) : View(context), KoinComponent {
    private val client: OkHttpClient by inject()

    /** The delivery price to [street], [house] of [city] for an order of [orderSum]: {cost, km, is_msk, is_spb}. */
    fun calculate(city: CityInfo, orderSum: Int, street: String?, house: String?, callback: (JsonElement) -> Unit) {
        // The view must already be attached to a tree that has a lifecycle owner, or the !!
        // throws. The request is cancelled with that owner's lifecycle, and then the callback
        // never runs.
        findViewTreeLifecycleOwner()!!.lifecycleScope.launch {
            val result = try { withContext(Dispatchers.IO) {
                // A null street or house is sent as an empty string, so the form always has four
                // fields.
                val body = FormBody.Builder().add("city_code", city.code).add("order_sum", orderSum.toString())
                    .add("street", street ?: "").add("house", house ?: "").build()
                val request = Request.Builder().url("${AppBootstrap.endpoint}/mobile/api/delivery_price_by_distance.php").post(body).build()
                // use closes the response after its body is read.
                client.newCall(request).execute().use { JsonParser.parseString(it.body!!.string()) }
            } } catch (e: CancellationException) {
                // Cancellation is rethrown so a destroyed owner stops the coroutine instead of
                // getting a JsonNull callback.
                throw e
            } catch (e: Exception) {
                // Any other failure, such as the network, a missing body or text that isn't JSON,
                // becomes JsonNull. Callers must check for JsonNull before reading cost or km.
                JsonNull.INSTANCE
            }
            // The callback runs on lifecycleScope's main dispatcher, after the IO work has
            // finished.
            callback(result)
        }
    }
}
