/*
 * Draws the product purchase button. Its label, background colour and clickability all come from
 * the four BuyButtonState cases, and onClick is passed through unchanged.
 */
package app.productpage.components

import androidx.compose.animation.animateContentSize
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.material.Button
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.tallebex.mimevan.android.R
import theme.AppColors

@Composable
fun BuyButton(
    modifier: Modifier = Modifier,
    state: BuyButtonState,
    onClick: () -> Unit,
) {
    // Only Disabled and ProductNotAvailable turn clicks off. InCart stays enabled, so pressing it
    // still calls onClick.
    val enabled = state != BuyButtonState.Disabled && state != BuyButtonState.ProductNotAvailable
    // Disabled reuses the plain buy label, so it differs from NotInCart only in colour and in
    // being unclickable.
    val title = when (state) {
        BuyButtonState.Disabled,
        BuyButtonState.NotInCart -> R.string.btn_buy

        BuyButtonState.InCart -> R.string.btn_already_buy
        BuyButtonState.ProductNotAvailable -> R.string.btn_product_not_available
    }
    val background = when (state) {
        BuyButtonState.Disabled -> AppColors.buttonInactive
        BuyButtonState.NotInCart -> AppColors.buttonBuy
        BuyButtonState.InCart -> AppColors.buttonInCart
        BuyButtonState.ProductNotAvailable -> AppColors.buttonInactive
    }
    // The fixed modifiers come first and the caller's modifier is appended with then. The width
    // wraps the label, and the size change animates when a state switch swaps the label.
    Button(
        onClick = onClick,
        modifier = Modifier.wrapContentWidth().animateContentSize().then(modifier),
        enabled = enabled,
        colors = ButtonDefaults.buttonColors(
            backgroundColor = background
        ),
        contentPadding = PaddingValues(horizontal = 20.dp)
    ) {
        Text(
            text = stringResource(title),
            color = Color.White,
            fontSize = 15.sp
        )
    }
}
