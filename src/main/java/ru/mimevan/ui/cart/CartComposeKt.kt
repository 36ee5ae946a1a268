/*
 * Renders a card asking whether to move the cart's items into the user's active order. It shows
 * the order id highlighted in the heading, the delivery date, and the order total after adding, in
 * rubles. The card holds no state of its own: it only displays the given LastOrderForAdding and
 * hands the single button press to onClick, so the caller decides what moving the items does.
 */
package ru.mimevan.ui.cart

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.material.Button
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.Surface
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.ui.components.CartButtonSingletons
import ru.mimevan.model.LastOrderForAdding
import theme.AppColors

@Composable
fun AddToLastOrderView(
    item: LastOrderForAdding,
    onClick: () -> Unit,
) {
    Surface(
        modifier = Modifier.padding(4.dp).fillMaxWidth(),
    ) {
        Column(
            modifier = Modifier.padding(16.dp),
        ) {
            // The heading is built from three bold spans so that only the order id takes the
            // highlight colour while the question text around it stays plain bold.
            Text(
                text = buildAnnotatedString {
                    withStyle(SpanStyle(fontWeight = FontWeight.Bold)) {
                        append("Перенести товары в активный заказ ")
                    }
                    withStyle(SpanStyle(color = AppColors.highlight, fontWeight = FontWeight.Bold)) {
                        append(item.fullOrderId ?: "null")
                    }
                    withStyle(SpanStyle(fontWeight = FontWeight.Bold)) {
                        append("?")
                    }
                },
                style = TextStyle(lineHeight = 22.sp, fontSize = 18.sp, fontWeight = FontWeight.Bold),
            )
            Spacer(modifier = Modifier.height(12.dp))
            Text(
                text = "Дата доставки: ${item.deliveryDate}",
                style = TextStyle(fontSize = 14.sp),
            )
            // Only the amount and the ₽ sign take the accent colour. The amount is printed exactly
            // as its toString gives it, with no grouping or rounding added here.
            Text(
                text = buildAnnotatedString {
                    append("Стоимость заказа после добавления: ")
                    withStyle(SpanStyle(color = AppColors.accent)) {
                        append(item.amount.toString() + " ₽")
                    }
                },
                style = TextStyle(fontSize = 14.sp),
            )
            Spacer(modifier = Modifier.height(12.dp))
            // The button is always enabled and uses the accent colour as its background, matching
            // the price span. Its label content comes from CartButtonSingletons.
            Button(
                onClick = onClick,
                modifier = Modifier.wrapContentWidth(),
                enabled = true,
                colors = ButtonDefaults.buttonColors(backgroundColor = AppColors.accent),
                contentPadding = PaddingValues(horizontal = 20.dp),
                content = CartButtonSingletons.`lambda-1`,
            )
        }
    }
}
