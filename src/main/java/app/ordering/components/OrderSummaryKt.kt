/*
 * Draws the order summary card from one OrderSummaryVO: a products row always shows, and while the
 * summary is loading a small spinner takes the place of the delivery rows. Once loaded, it shows
 * an optional delivery-time row, the delivery cost, optional extra text and an animated raise row.
 * The bonus points badge sits outside that branch, so it shows in both states. Rows share one
 * layout: a weighted 15sp label pushes a bold 18sp value to the end.
 */
package app.ordering.components

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.animateContentSize
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.tallebex.mimevan.android.R
import ru.mimevan.presentation.ordering.OrderSummaryVO
import ru.mimevan.presentation.quantityStringResource
import ui.compose.BonusPoints
import ru.mimevan.util.formatRuble
import theme.AppColors
import theme.AppShapes

/**
 * Despite the name, this is used as the diameter of both progress indicators, not as spacing
 * between items.
 */
val ItemSpacing = 18.dp

@Composable
fun OrderSummary(data: OrderSummaryVO) {
    // Read once here because formatRuble takes the context and cannot read the composition local
    // itself.
    val ctx = LocalContext.current
    Box(
        Modifier
            .background(color = AppColors.summary, shape = AppShapes.summary)
    ) {
        // animateContentSize lets the card's height change smoothly when the loading state
        // switches or rows appear and disappear, instead of jumping.
        Column(
            modifier = Modifier
                .padding(horizontal = 8.dp, vertical = 8.dp)
                .animateContentSize()
        ) {
            Row(
                Modifier.height(22.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                // Weight 1f makes the label take all leftover width, so the price sits at the
                // right edge, and alignByBaseline lines up text of different sizes, 15sp and 18sp,
                // on one baseline.
                Text(
                    text = quantityStringResource(
                            R.plurals.label_total_products_plurals,
                            data.productsCount,
                            data.productsCount
                    ),
                    fontSize = 15.sp,
                    modifier = Modifier.weight(1f).alignByBaseline()
                )
                Text(
                    text = data.productsPrice.formatRuble(ctx),
                    modifier = Modifier.alignByBaseline(),
                    fontSize = 18.sp,
                    fontWeight = FontWeight.Bold
                )
            }
            // While isLoading is true, the delivery time, delivery cost, extra text and raise rows
            // are all replaced by the spinner.
            if (data.isLoading) {
                Spacer(modifier = Modifier.size(4.dp))
                CircularProgressIndicator(
                    modifier = Modifier
                        .size(ItemSpacing)
                        .align(Alignment.CenterHorizontally),
                    color = Color.Gray
                )
            } else {
                // A null deliveryTime leaves out the whole row rather than showing an empty value.
                data.deliveryTime?.let {
                    Row(
                        Modifier.height(22.dp),
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        Text(
                            text = stringResource(R.string.label_approx_delivery_time),
                            fontSize = 15.sp,
                            modifier = Modifier.weight(1f).alignByBaseline()
                        )
                        Text(
                            text = it,
                            modifier = Modifier.alignByBaseline(),
                            fontSize = 18.sp,
                            fontWeight = FontWeight.Bold
                        )
                    }
                }
                Row(
                    Modifier.height(22.dp),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    Text(
                        text = data.deliveryCostLabel,
                        fontSize = 15.sp,
                        modifier = Modifier.weight(1f).alignByBaseline()
                    )
                    Text(
                        text = data.deliveryCost,
                        modifier = Modifier.alignByBaseline(),
                        fontSize = 18.sp,
                        fontWeight = FontWeight.Bold
                    )
                }
                // isNullOrBlank also skips whitespace-only text, so a value like "  " adds no
                // empty line.
                if (!data.extraText.isNullOrBlank()) {
                    Text(
                        text = data.extraText,
                        modifier = Modifier.fillMaxWidth(),
                        color = AppColors.TextColors.secondary,
                        fontSize = 13.sp,
                        textAlign = TextAlign.End,
                        lineHeight = 20.sp
                    )
                }
                // AnimatedVisibility keeps its content composed during the exit animation, when
                // raiseInfo may already be null. That is why the fields below are read with ?. and
                // fall back to "".
                AnimatedVisibility(visible = data.raiseInfo != null) {
                    val raiseData = data.raiseInfo
                    Row(
                        Modifier.height(22.dp),
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        Text(
                            text = raiseData?.raiseLabelText ?: "",
                            fontSize = 15.sp,
                            modifier = Modifier.weight(1f)
                        )
                        // Comparing with true treats a null raiseData as not loading, so the empty
                        // price text is shown during the exit animation.
                        if (raiseData?.isLoading == true) {
                            CircularProgressIndicator(
                                modifier = Modifier.size(ItemSpacing),
                                color = Color.Gray
                            )
                        } else {
                            Text(
                                text = raiseData?.raisePrice ?: "",
                                modifier = Modifier.alignByBaseline(),
                                fontSize = 18.sp,
                                fontWeight = FontWeight.Bold
                            )
                        }
                    }
                }
            }
            // Only a positive count shows the badge. Zero or a negative value hides it whatever
            // the loading state.
            if (data.bonusPoints > 0) {
                BonusPoints(
                    data.bonusPoints,
                    Modifier
                        .align(Alignment.CenterHorizontally)
                        .padding(top = 8.dp)
                )
            }
        }
    }
}
