/*
 * Shows an accepted order in a Compose screen and lets the user pay for it online or go back to
 * the order list. A caller opens it through start, which puts the order as JSON into the intent,
 * and onCreate decodes it and renders OrderScreen with a login flag mapped from the user
 * repository's flow. Paying opens the payment screen for a result under request code 1723, and
 * onActivityResult then shows the outcome dialog and closes. Going back to orders sets RESULT_OK,
 * which a caller can match to this screen through isAcceptRequest.
 */
package ru.mimevan.presentation.acceptedOrder

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.fragment.app.FragmentActivity
import com.tallebex.mimevan.android.ui.BaseActivity
import dates.CurrentDate
import dialogs.ConfirmDialogs
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json
import logging.AppLogger
import org.koin.android.ext.android.get
import org.koin.android.ext.android.inject
import payment.PaymentUrlBuilder
import ru.mimevan.data.Net
import ru.mimevan.data.UserRepository
import ru.mimevan.data.ordering.AcceptedOrder
import ru.mimevan.model.UserInfo2
import ru.mimevan.model.isLoggedIn
import ru.mimevan.ui.OnlinePaymentActivity
import screens.OrderScreen
import theme.Scaffold

class AcceptedOrderActivity : BaseActivity() {
    companion object {
        /**
         * The Json instance comes from Koin here and in onCreate, so encoding and decoding use the
         * same configuration.
         */
        fun start(parent: FragmentActivity, orderNumber: Long, data: AcceptedOrder) {
            val json: Json = parent.get()
            val intent = Intent(parent, AcceptedOrderActivity::class.java)
            intent.putExtra("data", json.encodeToString(data))
            intent.putExtra("orderId", orderNumber)
            parent.startActivityForResult(intent, ORDER_BUY_REQ_CODE)
        }

        private const val ORDER_BUY_REQ_CODE = 1230

        fun isAcceptRequest(requestCode: Int) = requestCode == ORDER_BUY_REQ_CODE

        /**
         * Only the exact string "true" counts as success, and a missing key or any other value is
         * shown as a failure.
         */
        private fun isSuccess(bundle: Bundle) = bundle.getString("success") == "true"
    }

    private val userRepository by inject<UserRepository>()

    /**
     * Reading userRepository here resolves the lazy injection when the activity is constructed,
     * before onCreate runs.
     */
    private val loggedInFlow = UserLoggedInFlow(userRepository.userInfoFlow)

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // 1723 is the request code of the payment screen
        if (requestCode == 1723) {
            // A cancelled payment, a null intent or a missing result bundle leaves this screen
            // open with no dialog.
            if (resultCode == Activity.RESULT_OK && data != null) {
                val bundle = data.getBundleExtra("result_bundle")
                if (bundle != null) {
                    ConfirmDialogs.showResult(this, isSuccess(bundle))
                    finish()
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Falls back to -1 when the extra is absent, and that value still reaches openPayment.
        val orderId = intent.getLongExtra("orderId", -1)

        val dataStr = intent.getStringExtra("data")

        // Without the order JSON there is nothing to show, so the activity closes without setting
        // a result.
        if (dataStr == null) {
            finish()
            return
        }

        val json: Json = get()
        val data = json.decodeFromString<AcceptedOrder>(dataStr)

        setContent {
            // Starts as false, so the screen renders as logged out until the first user info
            // arrives.
            val loggedIn by loggedInFlow.collectAsState(false)

            Scaffold {
                OrderScreen(
                    data = data,
                    loggedIn = loggedIn,
                    gotoPay = {
                        openPayment(orderId)
                    },
                    gotoOrders = {
                        setResult(Activity.RESULT_OK)
                        finish()
                    }
                )
            }
        }
    }

    private fun openPayment(orderId: Long) {
        // The query is built from the access token, the order id and the current time in ISO form,
        // with the last three arguments passed as 0, null and null.
        val pay = PaymentUrlBuilder.build(
            Net._ACCESS_TOKEN,
            orderId,
            CurrentDate.now().iso(),
            0,
            null,
            null,
        )
        val url = "${PaymentUrlBuilder.baseUrl()}?$pay"

        AppLogger.debug("------PAYMENT: goto url ------------")
        // the query carries the access token, so only the base part is logged
        AppLogger.debug(url.substringBefore('?'))
        AppLogger.debug("------------------------------------")

        startActivityForResult(
            OnlinePaymentActivity.createIntent(this, url),
            1723,
        )
    }

}

// Emits whether the user of each emitted user info is logged in
private class UserLoggedInFlow(private val userInfoFlow: Flow<UserInfo2>) : Flow<Boolean> {
    /**
     * Each collection starts a new collection of the upstream flow and maps every user info to one
     * boolean, with no shared state.
     */
    override suspend fun collect(collector: FlowCollector<Boolean>) {
        userInfoFlow.collect(LoggedInCollector(collector))
    }

    private class LoggedInCollector(private val collector: FlowCollector<Boolean>) :
        FlowCollector<UserInfo2> {
        override suspend fun emit(value: UserInfo2) {
            collector.emit(value.isLoggedIn())
        }
    }
}
