/*
 * Keeps two composable lambdas as object-level values created once, each rendering the same
 * phone-prefix text.
 */
package app.ordering.components

import androidx.compose.material.Text
import androidx.compose.runtime.Composable

internal object PersonalDataBlockSingletons {
    val phonePrefixLambda1: @Composable () -> Unit = {
        Text("+7")
    }
    val phonePrefixLambda2: @Composable () -> Unit = {
        Text("+7")
    }
}
