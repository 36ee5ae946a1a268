/*
 * Keeps reusable composable lambdas for menu rows: an empty slot, a share icon tinted with the app
 * icon colour, and a sample RatingAndReviews built from a fixed MainData.Rating(3.7f, 723).
 */
package app.productpage.components

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.Icon
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Share
import androidx.compose.runtime.Composable
import product.MainData
import theme.AppColors

@Suppress("unused")
internal object MenuColumnSingletons {
    /**
     * Draws nothing, for slots that take content but should stay blank.
     */
    val emptySlot: @Composable RowScope.() -> Unit = {
    }

    val shareIcon: @Composable RowScope.() -> Unit = {
        Icon(imageVector = Icons.Filled.Share, contentDescription = "share btn", tint = AppColors.icon)
    }

    val sampleRatingAndReviews: @Composable () -> Unit = {
        RatingAndReviews(MainData.Rating(3.7f, 723))
    }
}
