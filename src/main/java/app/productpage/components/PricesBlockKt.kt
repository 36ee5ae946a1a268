/*
 * Renders a product's price row in a ConstraintLayout. A buy button sits on the left, and the
 * price texts are placed relative to it, with the exact set depending on which MainData.Price
 * subtype arrives. The full and sale variants show a crossed-out old price above the current price
 * plus a discount badge. The single variant shows one price. Only the sale branch is interactive:
 * tapping its badge sets a remembered flag that shows a dialog, and the dialog's buttons clear the
 * flag again.
 */
package app.productpage.components

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.animateContentSize
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.material.AlertDialog
import androidx.compose.material.LocalTextStyle
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalLifecycleOwner
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.constraintlayout.compose.ConstraintLayout
import ui.compose.DiscountBadge
import product.MainData
import ru.mimevan.util.formatRuble
import theme.AppColors

/**
 * The buy button is always drawn; the price texts depend on priceData's runtime subtype, and
 * onBuyClick is passed straight to the button.
 */
@Composable
fun PricesBlock(
    modifier: Modifier = Modifier,
    priceData: MainData.Price,
    buyBtnState: BuyButtonState,
    onBuyClick: () -> Unit
) {
    // The caller's modifier is chained after fillMaxWidth and animateContentSize, so it adds to
    // those two rather than replacing them, and size changes between price variants are animated.
    ConstraintLayout(
        modifier = Modifier
            .fillMaxWidth()
            .animateContentSize()
            .then(modifier)
    ) {
        // All four refs are created in every branch even though the single-price branch uses only
        // largePriceRef and buyBtnRef.
        val (largePriceRef, smallPriceRef, discountRef, buyBtnRef) = createRefs()
        val context = LocalContext.current
        // Shared right inset, so the crossed-out price and the single price end at the same
        // distance from the parent's end.
        val gap = 64.dp
        val lifecycleOwner = LocalLifecycleOwner.current
        // Remembered so the dialog's open state survives recomposition; only the sale branch reads
        // or writes it.
        val showTip = remember { mutableStateOf(false) }
        BuyButton(
            modifier = Modifier
                .height(46.dp)
                .constrainAs(buyBtnRef) {
                    // Linking both top and bottom with 16dp margins gives the row its vertical
                    // padding around the 46dp button.
                    top.linkTo(parent.top, 16.dp)
                    bottom.linkTo(parent.bottom, 16.dp)
                    start.linkTo(parent.start, 16.dp)
                },
            state = buyBtnState,
            onClick = onBuyClick
        )
        // Subtypes not matched here fall into the empty else branch and show the buy button alone.
        when (priceData) {
            is MainData.Price.FullPrice -> {
                Text(
                    text = priceData.oldPrice.formatRuble(context),
                    modifier = Modifier.constrainAs(smallPriceRef) {
                        // The old price's top lines up with the button's top, and the current
                        // price below lines up with the button's bottom, so the two prices stack
                        // within the button's height.
                        top.linkTo(buyBtnRef.top)
                        end.linkTo(parent.end, gap)
                    },
                    color = AppColors.Text.primary,
                    fontSize = 14.sp,
                    fontWeight = FontWeight.Bold,
                    textDecoration = TextDecoration.LineThrough
                )
                Text(
                    text = priceData.price.formatRuble(context),
                    modifier = Modifier.constrainAs(largePriceRef) {
                        // Sharing the old price's end edge keeps both prices right-aligned in one
                        // column.
                        end.linkTo(smallPriceRef.end)
                        bottom.linkTo(buyBtnRef.bottom)
                    },
                    fontSize = 26.sp,
                    fontWeight = FontWeight.Medium,
                    style = LocalTextStyle.current.copy(lineHeight = 2.sp)
                )
                DiscountBadge(
                    modifier = Modifier.constrainAs(discountRef) {
                        // The badge sits 6dp to the left of the old price, on its baseline, so it
                        // reads as part of the same line.
                        end.linkTo(smallPriceRef.start, 6.dp)
                        centerVerticallyTo(smallPriceRef)
                        baseline.linkTo(smallPriceRef.baseline)
                    },
                    percent = priceData.discount,
                    backgroundColor = priceData.discountColor
                )
            }
            is MainData.Price.SalePrice -> {
                // Same stacked layout as the full-price branch, but with larger text: 16sp for the
                // old price and 28sp for the current price.
                Text(
                    text = priceData.oldPrice.formatRuble(context),
                    modifier = Modifier.constrainAs(smallPriceRef) {
                        top.linkTo(buyBtnRef.top)
                        end.linkTo(parent.end, gap)
                    },
                    color = AppColors.Text.primary,
                    fontSize = 16.sp,
                    fontWeight = FontWeight.Bold,
                    textDecoration = TextDecoration.LineThrough
                )
                Text(
                    text = priceData.price.formatRuble(context),
                    modifier = Modifier.constrainAs(largePriceRef) {
                        end.linkTo(smallPriceRef.end)
                        bottom.linkTo(buyBtnRef.bottom)
                    },
                    fontSize = 28.sp,
                    fontWeight = FontWeight.Medium,
                    style = LocalTextStyle.current.copy(lineHeight = 2.sp)
                )
                // Tapping the badge opens a tip dialog
                DiscountBadge(
                    modifier = Modifier
                        .wrapContentSize()
                        .clickable { showTip.value = true }
                        .constrainAs(discountRef) {
                            // Unlike the full-price badge, this one is pinned to the parent's
                            // top-end corner rather than beside the old price.
                            end.linkTo(parent.end, 12.dp)
                            top.linkTo(parent.top, 6.dp)
                        },
                    percent = priceData.discount,
                    14.sp,
                    6.dp,
                    1.dp,
                    false,
                    backgroundColor = priceData.discountColor
                )
                // Dismissing outside the dialog and pressing OK both reset showTip, so the dialog
                // can be opened again by another tap.
                AnimatedVisibility(visible = showTip.value) {
                    AlertDialog(
                        onDismissRequest = { showTip.value = false },
                        confirmButton = {
                            TextButton(onClick = { showTip.value = false }) {
                                Text(text = "OK")
                            }
                        },
                        title = { Text(text = "Discount") }
                    )
                }
            }
            is MainData.Price.SinglePrice -> {
                Text(
                    text = priceData.price.formatRuble(context),
                    modifier = Modifier.constrainAs(largePriceRef) {
                        // Linking both top and bottom to the button centres the single price
                        // vertically against it.
                        top.linkTo(buyBtnRef.top)
                        bottom.linkTo(buyBtnRef.bottom)
                        end.linkTo(parent.end, gap)
                    },
                    fontSize = 26.sp,
                    fontWeight = FontWeight.Medium,
                    style = LocalTextStyle.current.copy(lineHeight = 2.sp)
                )
            }
            else -> {}
        }
    }
}
