/*
 * Treats unknown-host and socket-timeout exceptions as having no network and shows a fixed-message
 * toast for them. Any other exception is shown as a long toast of its text.
 */
package ru.mimevan.util

import androidx.fragment.app.Fragment
import com.tallebex.mimevan.android.R
import java.net.SocketTimeoutException
import java.net.UnknownHostException

fun Exception.isNoNetwork(): Boolean =
    this is UnknownHostException ||
       this is SocketTimeoutException

fun Fragment.showErrorToast(e: Exception)  {
    if (e.isNoNetwork()) toast(R.string.no_internet_connection) else longToast(e.toString())
}
