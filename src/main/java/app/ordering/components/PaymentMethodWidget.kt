/*
 * Renders an order's payment progress as a bordered card: the total price on top, then a row of
 * equal-width segments, one per element of "items", each with a coloured bar, a date and an amount
 * in roubles. PaymentMethodWidget parses the JSON object and hands each element to Item, passing
 * true only for the first, so only its bar uses the selected colour. When "items" is missing or
 * fails to parse, the raw JSON is shown with the error text instead.
 */
package app.ordering.components

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import theme.AppColors

@Composable
private fun RowScope.Item(
    it: JsonElement,
    switch: Boolean,
){
    // With weight(1f) the items split the row width evenly, so with three items each one gets a
    // third of the width left after the spacers.
    Column(modifier = Modifier.weight(1f)) {
         Box(modifier = Modifier.fillMaxWidth().height(4.dp).drawBehind {
             drawRoundRect(
                 color = if (switch) AppColors.selected else AppColors.unselected,
                 cornerRadius = CornerRadius(5.0f, 5.0f)
             )
         })
         // A missing key or a non-primitive value makes the cast throw, and runCatching turns that
         // into null before toString is called.
         runCatching { (it.jsonObject["date"] as JsonPrimitive).contentOrNull }.getOrNull().toString().let {
             Spacer(Modifier.height(2.dp))
             Text(
                 text = it,
                 fontSize = 10.sp,
                 color = Color.Black.copy(alpha = .6f),
                 maxLines = 1
             )
         }
         (runCatching { (it.jsonObject["amount"] as JsonPrimitive).contentOrNull }.getOrNull()?: "n/a").let {
             Spacer(Modifier.height(4.dp))
             // The amount falls back to "n/a" when the key is missing or not a primitive, so the
             // segment still renders.
             Text(
                 text = "$it ₽",
                 fontSize = 13.sp,
                 fontWeight = FontWeight.Bold,
                 letterSpacing = 0.sp
             )
         }
     }
}

@Composable
fun PaymentMethodWidget(modifier: Modifier = Modifier, data: JsonObject){
    // runCatching is inline, so the return inside it exits the whole composable, not just the
    // lambda.
    val result = runCatching {
        // Without a total price nothing is shown at all
        val amount = (data["order_total_price"]?.jsonPrimitive?.content ?: return) + " ₽"
        // A non-array "items" value throws inside runCatching, and the else branch then shows the
        // exception text. A missing key gives null items and the generic message.
        val items = data["items"]?.jsonArray?.filterNotNull()
        amount to items
    }
    val (totalAmount, items) = result.getOrNull() ?: (null to null)
    if (totalAmount != null && items != null) {
        Column(
            modifier = modifier.drawBehind {
                drawRoundRect(color = AppColors.border, cornerRadius = CornerRadius(5.0f, 5.0f), style = Stroke(width = 1.0f))
            }.padding(12.dp)
        ) {
            Text(
                text = totalAmount,
                fontSize = 20.sp,
            )
            Row(modifier = Modifier.padding(top = 6.dp).fillMaxWidth()){
                // The spacer goes only between items, so n items get n-1 gaps of 4 dp.
                items.forEachIndexed { idx, it ->
                    Item(it=it, switch=idx==0)
                    if(idx < items.size-1) Spacer(Modifier.width(4.dp))
                }
            }
        }
    } else {
        Text("$data ${result.exceptionOrNull()?.toString()?:"Parsing error"}")
    }
}
