/*
 * Renders a price label in a row-scoped slot. While the price is loading, it shows an 18dp spinner
 * and the suffix alone. Once loaded, it shows the price passed through formatRuble, a vertical bar
 * and the suffix. The Context is used only for that formatting call.
 */
package ru.mimevan.presentation.ordering

import android.content.Context
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.material.Text
import androidx.compose.runtime.Composer
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.foundation.layout.RowScope
import app.checkout.model.PriceLabelState
import b1.o1_2
import c2.b0_2
import ru.mimevan.util.formatRuble

class PriceLabelContent(
    private val state: PriceLabelState,
    private val context: Context,
    private val suffix: String
) : Function3<RowScope, Composer?, Int, Unit> {
    override fun invoke(
        RowScope: RowScope,
        `$composer`: Composer?,
        `$changed`: Int,
    ) {
        Row(
            verticalAlignment = w0.b_2.a.h()
        ) {
            // Пока цена не загружена, показываем индикатор загрузки
            if (!state.isLoaded) {
                CircularProgressIndicator(
                    modifier = Modifier.size(18.dp),
                    color = o1_2.b.e()
                )
                // The 8dp gap appears only next to the spinner, so a loaded label starts flush at
                // the row's start.
                Spacer(modifier = Modifier.size(8.dp))
            }
            // Example: with suffix "Pay" the text is the formatted price, then " | ", then "Pay"
            // once loaded, and just "Pay" before that.
            Text(
                text = if (state.isLoaded) "${state.price.formatRuble(context)} | ${suffix}" else suffix,
                fontSize = 18.sp,
                fontWeight = b0_2.b.c(),
                letterSpacing = 0.sp
            )
        }
    }
}
