/*
 * Reports whether the device has a connected active network, read from the application context's
 * ConnectivityManager.
 */
package app.network

import android.net.ConnectivityManager
import android.net.NetworkInfo
import androidx.core.content.ContextCompat
import ru.mimevan.App

object NetworkChecker {

    @JvmStatic
    fun isNetworkAvailable(): Boolean {
        val connectivityManagerCompat: ConnectivityManager =
                ContextCompat.getSystemService(App.context, ConnectivityManager::class.java)!!
        val activeNetworkInfo: NetworkInfo? = connectivityManagerCompat.activeNetworkInfo
        // False both when there is no active network and when one exists but is not connected.
        return activeNetworkInfo != null && activeNetworkInfo.isConnected
    }

}
