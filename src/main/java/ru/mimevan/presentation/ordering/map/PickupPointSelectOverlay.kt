// Stand-in for the pickup point map of the shop's app (a map SDK that can't be had here): the server's
// pickup points of the current city as a plain list to pick from.
package ru.mimevan.presentation.ordering.map

import android.content.Context
import android.view.View
import android.widget.FrameLayout
import bootstrap.AppBootstrap
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import dialogs.ConfirmDialogs
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.FormBody
import okhttp3.OkHttpClient
import okhttp3.Request
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import ru.mimevan.data.UserRepository
import ru.mimevan.data.ordering.PickupPoint
import ru.mimevan.data.ordering.fullAddress
import ru.mimevan.presentation.ordering.PickupPointSelector

/**
 * Implements PickupPointSelector by loading pickup points from the server and offering them in a
 * list dialog, with dependencies taken from Koin.
 */
class PickupPointSelectOverlay(context: Context) : FrameLayout(context), PickupPointSelector, KoinComponent {
    private val client: OkHttpClient by inject()
    private val moshi: Moshi by inject()
    private val userRepository: UserRepository by inject()

    fun hide() {
        visibility = View.GONE
    }

    /**
     * Always available, because the list needs nothing beyond the network.
     */
    override fun isAvailable(): Boolean = true

    /** Loads the points of the city last chosen and lets the user pick one from a list. */
    override suspend fun selectPoint(): PickupPoint? {
        // The city is read once per call, so its code and region code decide which points are
        // offered.
        val city = userRepository.lastHostCity
        // The request runs on the IO dispatcher. Network or parse exceptions are not caught here
        // and reach the caller, and only a JSON null body makes this return null.
        val points = withContext(Dispatchers.IO) {
            val body = FormBody.Builder().add("city_code", city.code).add("reg_code", city.regionCode).build()
            val request = Request.Builder().url("${AppBootstrap.endpoint}/mobile/api/pickup_points.php").post(body).build()
            client.newCall(request).execute().use { response ->
                val type = Types.newParameterizedType(List::class.java, PickupPoint::class.java)
                // A parameterized List<PickupPoint> type is needed because Moshi can't infer the
                // element type from List::class alone.
                moshi.adapter<List<PickupPoint>>(type).fromJson(response.body!!.string())
            }
        } ?: return null
        // The labels run parallel to points, so a label's index is also its point's index.
        val labels = points.map { "${it.deliveryName}: ${it.fullAddress}" }
        val picked = ConfirmDialogs.pickFromList(context, labels, -1) ?: return null
        // The picked label is mapped back by indexOf, so duplicate labels always give the first
        // matching point. The returned point is marked as pickup in place.
        return points[labels.indexOf(picked)].also { it.isPickup = true }
    }
}
