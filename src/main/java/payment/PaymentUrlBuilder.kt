/*
 * Builds the payment page's address in two parts: build encodes the order's query, and baseUrl
 * gives the page on the configured endpoint.
 */
package payment

import android.net.Uri
import bootstrap.AppBootstrap

/**
 * The online payment page of an order: [baseUrl] and the query of [build], joined by "?". The page
 * ends on a return address whose query carries "success" (see ru.mimevan.ui.OnlinePaymentActivity).
 */
object PaymentUrlBuilder {

    /**
     * The query for paying order [orderId] as the user with [token]: [date] stamps the order (its
     * year or the moment of paying), [isTf] is 1 for an order of a legal entity, [payId] names an
     * additional payment of the order and [creditType] a credit option; null ones are left out.
     */
    fun build(token: String, orderId: Long, date: String, isTf: Int, payId: String?, creditType: String?): String {
        // Uri.Builder percent-encodes each value, so a space in the token is sent as %20.
        val query = Uri.Builder()
            .appendQueryParameter("access_token", token)
            .appendQueryParameter("order_id", orderId.toString())
            .appendQueryParameter("date", date)
            .appendQueryParameter("is_tf", isTf.toString())
        // The optional parameters come last and are left out when null, so with payId null and
        // creditType x the query ends in is_tf=0&credit_type=x.
        payId?.let { query.appendQueryParameter("pay_id", it) }
        creditType?.let { query.appendQueryParameter("credit_type", it) }
        return query.build().encodedQuery ?: ""
    }

    /** The payment page on the shop's server, next to the web API ([AppBootstrap.endpoint]). */
    fun baseUrl(): String = "${AppBootstrap.endpoint}/mobile/api/online_payment.php"
}
