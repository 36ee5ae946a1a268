/*
 * A stateless composable. Every value comes from AcceptedOrder and the loggedIn flag, and
 * navigation goes only through the two lambdas the caller passes. The column scrolls vertically
 * and shows each optional field only when it is not null. Amounts are formatted with formatRuble
 * using the composition's context. InfoLine draws each label with its value below.
 */
package screens

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Button
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.OutlinedButton
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.tallebex.mimevan.android.R
import ru.mimevan.data.ordering.AcceptedOrder
import ru.mimevan.util.formatRuble
import theme.AppColors

/**
 * The "order accepted" page: the server's texts about the order, its delivery and payment, the
 * costs, a button to pay online when the order offers it ([gotoPay]) and, for a signed-in user, one
 * to the list of orders ([gotoOrders]).
 */
@Composable
fun OrderScreen(
    data: AcceptedOrder,
    loggedIn: Boolean,
    gotoPay: () -> Unit,
    gotoOrders: () -> Unit,
) {
    // formatRuble needs a Context, which is read from the composition.
    val context = LocalContext.current
    // The scroll comes before the padding in the modifier chain, so the padding is part of the
    // scrolled content and moves with it.
    Column(
        modifier = Modifier.fillMaxSize().verticalScroll(rememberScrollState()).padding(16.dp),
    ) {
        Text(text = data.name, style = TextStyle(fontSize = 22.sp, fontWeight = FontWeight.Bold))
        Spacer(modifier = Modifier.height(12.dp))
        Text(text = data.orderText, style = TextStyle(fontSize = 16.sp))
        // Optional parts add no view at all when they are null, so they leave no empty line.
        data.additionalText?.let { Text(text = it, style = TextStyle(fontSize = 14.sp)) }

        Spacer(modifier = Modifier.height(16.dp))
        InfoLine(stringResource(R.string.header_delivery_type), data.deliveryText)
        data.deliveryDate?.let { InfoLine(stringResource(R.string.header_delivery_time), it) }
        InfoLine(stringResource(R.string.header_home_delivery_address), data.deliveryAddress)
        data.payment?.let { InfoLine(stringResource(R.string.header_payment_method), it) }

        Spacer(modifier = Modifier.height(16.dp))
        // Each cost resource takes the formatted amount as its format argument.
        Text(stringResource(R.string.cost_without_delivery, data.orderCost.formatRuble(context)))
        Text(stringResource(R.string.label_delivery_cost, data.deliveryCost.formatRuble(context)))
        data.raiseCost?.let { Text(stringResource(R.string.order_raise_cost, it.formatRuble(context))) }
        Text(
            text = stringResource(R.string.label_total_price, data.totalCost.formatRuble(context)),
            style = TextStyle(fontSize = 18.sp, fontWeight = FontWeight.Bold, color = AppColors.accent),
        )

        Spacer(modifier = Modifier.height(24.dp))
        // The pay button depends only on the order's flag, and the history button depends only on
        // the sign-in.
        if (data.showPaymentButton) {
            Button(
                onClick = gotoPay,
                modifier = Modifier.fillMaxWidth(),
                colors = ButtonDefaults.buttonColors(backgroundColor = AppColors.accent, contentColor = Color.White),
            ) {
                Text(stringResource(R.string.btn_add_pay_online))
            }
        }
        if (loggedIn) {
            // The top padding applies even when there is no pay button above it.
            OutlinedButton(onClick = gotoOrders, modifier = Modifier.fillMaxWidth().padding(top = 8.dp)) {
                Text(stringResource(R.string.ab_orders_history))
            }
        }
    }
}

/**
 * Shows a small grey label with its value under it.
 */
@Composable
private fun InfoLine(label: String, value: String) {
    Column(modifier = Modifier.padding(vertical = 4.dp)) {
        Text(text = label, style = TextStyle(fontSize = 12.sp, color = Color.Gray))
        Text(text = value, style = TextStyle(fontSize = 16.sp))
    }
}
