/*
 * Holds five composable lambdas for the filters screen: reset and apply button labels, a divider
 * and a 48 dp spacer for lazy-list items, and a plain text block. Each is built once as a
 * ComposableLambdaInstance stored in this object, so every use shares the same instance instead of
 * creating a new lambda.
 */
package app.filter

import androidx.compose.foundation.layout.l_2
import androidx.compose.runtime.Composable
import androidx.compose.ui.e_2
import b1.Color2
import com.tallebex.mimevan.android.R
import f0.Divider
import f0.Text
import o2.dp
import s0.ComposableLambdaInstance
import u1.stringResource
import v.RowScope
import v.Spacer
import w.LazyItemScope

// Composable lambdas shared by the filters screen.
object FiltersViewSingletons {
    /**
     * RowScope receiver lets this label sit directly inside a button's content row, tinted with
     * the shared button text color.
     */
    val lambda1: @Composable (RowScope.() -> Unit) =
        ComposableLambdaInstance(
            -971243033,
            false,
        ) {
            Text(
                text = stringResource(R.string.btn_filter_reset),
                color = Color2.buttonTextColor,
            )
        }
    val lambda2: @Composable (RowScope.() -> Unit) =
        ComposableLambdaInstance(
            779739102,
            false,
        ) {
            Text(
                text = stringResource(R.string.btn_filter_apply),
                color = Color2.buttonTextColor,
            )
        }
    val lambda3: @Composable (LazyItemScope.() -> Unit) =
        ComposableLambdaInstance(
            956733937,
            false,
        ) {
            // The color is read from dividerColor() each time the item composes, not fixed when
            // the object is created.
            Divider(
                color = dividerColor(),
            )
        }
    val lambda4: @Composable (LazyItemScope.() -> Unit) =
        ComposableLambdaInstance(
            2021660093,
            false,
        ) {
            // Empty item that only takes up a fixed 48 dp of space in the list.
            Spacer(
                modifier = l_2.p(
                    e_2.a_7,
                    48.dp,
                ),
            )
        }
    val lambda5: @Composable (() -> Unit) =
        ComposableLambdaInstance(
            -1326323632,
            false,
        ) {
            // Literal text, not a string resource, so it is not translated.
            Text(text = "content")
        }
}
