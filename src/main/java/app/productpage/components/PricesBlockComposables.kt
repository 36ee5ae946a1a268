/*
 * Holds ready-made composable lambdas for a prices card: a label, an OK button for a row, and
 * content that stacks three PricesBlock variants with fixed sample numbers. The card content shows
 * the single, full and sale price cases one under another, each with its buy button disabled and
 * an empty click handler, so none of them reacts to taps.
 */
package app.productpage.components

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.Divider
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.ui.res.stringResource
import com.tallebex.mimevan.android.R
import product.MainData
import theme.AppColors

object PricesBlockComposables {
    /**
     * Extension on RowScope, so it must be invoked from inside a Row; the label is read from
     * string resources at composition.
     */
    val okButton: @Composable RowScope.() -> Unit = {
        Text(text = stringResource(id = R.string.btn_ok))
    }
    val cardLabel: @Composable () -> Unit = {
        Text(text = stringResource(id = R.string.by_regular_customer_card))
    }
    val cardContent: @Composable () -> Unit = {
        Column {
            // Single price case: only 1723 is given, with no old price or discount.
            PricesBlock(
                modifier = Modifier.fillMaxWidth(),
                priceData = MainData.Price.SinglePrice(1723),
                buyBtnState = BuyButtonState.Disabled,
                onBuyClick = {}
            )
            // Dividers separate the three variants so each price layout can be told apart.
            Divider()
            // Card price 1723 against 2000 without card; the 15 passed as discount is not
            // derived from those two numbers (2000 to 1723 is about 14%).
            PricesBlock(
                modifier = Modifier.fillMaxWidth(),
                priceData = MainData.Price.FullPrice(
                    price = 1723,
                    oldPrice = 2000,
                    discount = 15,
                    discountColor = AppColors.discount
                ),
                buyBtnState = BuyButtonState.Disabled,
                onBuyClick = {}
            )
            Divider()
            // Sale price 1723 against common 2000 with discount 3; the percent is passed as
            // given, not computed from the prices.
            PricesBlock(
                modifier = Modifier.fillMaxWidth(),
                priceData = MainData.Price.SalePrice(
                    price = 1723,
                    oldPrice = 2000,
                    discount = 3,
                    discountColor = AppColors.discount
                ),
                buyBtnState = BuyButtonState.Disabled,
                onBuyClick = {}
            )

        }
    }
}
