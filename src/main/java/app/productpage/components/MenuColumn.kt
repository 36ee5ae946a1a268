/*
 * Renders the product page menu as a white, full-width column of info lines, each pairing a label
 * with optional central content and a click callback from the caller. Rows for gifts, banners, a
 * defective reason, videos, manuals and kit composition appear only when their inputs are
 * non-empty, non-null or positive. Description, characteristics, reviews, questions, delivery,
 * pickup, payment and share are always emitted, in that fixed order. RatingAndReviews draws the
 * reviews row's star bar and review count. DeliveryInfo fills the courier and pickup rows with a
 * date and cost, or a dash when that info is absent.
 */
package app.productpage.components

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.material.Divider
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.imageResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.core.content.ContextCompat
import com.google.accompanist.drawablepainter.rememberDrawablePainter
import com.tallebex.mimevan.android.R
import product.MainData
import ru.mimevan.App
import ru.mimevan.domain.model.ProductAdditionalInfo
import ru.mimevan.domain.model.ProductGift
import ru.mimevan.util.makeKitSizeText
import theme.AppColors
import ui.compose.RatingBar
import ui.compose.CountBadge

/**
 * Holds no state of its own: the caller owns all data and most click handling. The order of the
 * calls below is the on-screen order from top to bottom.
 */
@Composable
internal fun MenuColumn(
    productId: Long,
    gifts: List<ProductGift>,
    banners: List<ProductAdditionalInfo.Banner>,
    defectiveReason: String?,
    videos: List<String>,
    rating: MainData.Rating,
    questionsCount: Int,
    manualsCount: Int,
    kitSize: Int,
    courierInfo: MainData.DeliveryInfo?,
    pickupInfo: MainData.DeliveryInfo?,
    onDescriptionClick: () -> Unit,
    onDefectiveReasonClick: () -> Unit,
    onPropertiesClick: () -> Unit,
    onReviewsClick: () -> Unit,
    onQuestionClick: () -> Unit,
    onManualClick: () -> Unit,
    onKitCompositionClick: () -> Unit,
    onCourierClick: () -> Unit,
    onPickupClick: () -> Unit,
    onPaymentClick: () -> Unit,
    onShareClick: () -> Unit
) {
    // Context is read once here because makeKitSizeText and ContextCompat.getDrawable below need a
    // Context rather than a composable resource call.
    val context = LocalContext.current
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .background(Color.White),
        horizontalAlignment = Alignment.Start
    ) {
        // Gifts and banners are both mapped to the same CertificatesViewModel text-and-image pair
        // so one group view can draw either. Only the border color, gift versus primary, tells
        // them apart, and gifts are always placed above banners.
        if (gifts.isNotEmpty()) {
            val items = gifts
                .map { CertificatesViewModel(it.text, it.imageUrl) }
            BannerOrGiftGroupView(modifier = Modifier, items = items, borderColor = AppColors.gift)
        }
        if (banners.isNotEmpty()) {
            val items = banners.map {
                CertificatesViewModel(
                    it.text,
                    it.imageUrl
                )
            }
            BannerOrGiftGroupView(modifier = Modifier, items = items, borderColor = AppColors.primary)
        }
        // The product code fills the description row's center, so with productId 12345 the format
        // resource receives 12345 as its argument.
        ProductPageInfoLine(
            text = stringResource(id = R.string.description),
            onClick = onDescriptionClick,
            centralContent = {
                Text(
                    text = stringResource(id = R.string.product_code_format, productId),
                    fontSize = 13.sp,
                    color = AppColors.Text.secondary
                )
            }
        )
        // Only whether defectiveReason is null matters here; its text is not shown in this row,
        // and an empty string still makes the row appear.
        if (defectiveReason != null) {
            ProductPageInfoLine(
                text = stringResource(id = R.string.defefective_reason),
                onClick = onDefectiveReasonClick
            )
        }
        ProductPageInfoLine(
            text = stringResource(id = R.string.characteristics),
            onClick = onPropertiesClick
        )
        // Unlike the other rows, the video click is handled here through App.me.appsFlyerHelper
        // with the whole videos list, so there is no callback parameter for it.
        if (videos.isNotEmpty()) {
            ProductPageInfoLine(
                text = stringResource(id = R.string.video),
                onClick = { App.me.appsFlyerHelper.openVideos(videos) }
            )
        }
        ProductPageInfoLine(
            text = stringResource(id = R.string.reviews),
            onClick = onReviewsClick,
            centralContent = { RatingAndReviews(rating) }
        )
        // The questions badge is shown even when questionsCount is zero, whereas the manuals row
        // is hidden at zero.
        ProductPageInfoLine(
            text = stringResource(id = R.string.questions),
            onClick = onQuestionClick,
            centralContent = { CountBadge(text = questionsCount.toString()) }
        )
        // The count is appended to the label in parentheses, so 3 manuals give the manuals label
        // followed by " (3)".
        if (manualsCount > 0) {
            ProductPageInfoLine(
                text = stringResource(id = R.string.manuals) + " ($manualsCount)",
                onClick = onManualClick,
                centralContent = {
                    Image(
                        painter = painterResource(id = R.drawable.ic_manual),
                        contentDescription = ""
                    )
                }
            )
        }
        // This icon is loaded through ContextCompat and wrapped by rememberDrawablePainter instead
        // of painterResource, and it gets a fixed 24dp width.
        if (kitSize > 0) {
            ProductPageInfoLine(
                text = makeKitSizeText(context, kitSize).toString(),
                onClick = onKitCompositionClick,
                centralContent = {
                    Image(
                        painter = rememberDrawablePainter(
                            ContextCompat.getDrawable(context, R.drawable.ic_extra_catalog_tallavio)
                        ),
                        contentDescription = "",
                        modifier = Modifier.width(24.dp)
                    )
                }
            )
        }

        // The courier and pickup rows are always shown. Their enabled flag follows whether the
        // matching info is non-null, and their center holds either that info or a dash.
        ProductPageInfoLine(
            text = stringResource(id = R.string.action_general_delivery),
            centralContent = { DeliveryInfo(deliveryInfo = courierInfo) },
            enabled = (courierInfo != null),
            onClick = onCourierClick
        )
        ProductPageInfoLine(
            text = stringResource(id = R.string.action_general_pickup),
            centralContent = { DeliveryInfo(deliveryInfo = pickupInfo) },
            enabled = (pickupInfo != null),
            onClick = onPickupClick
        )
        ProductPageInfoLine(
            text = stringResource(id = R.string.action_payment),
            onClick = onPaymentClick
        )
        // The share row uses the action color and is passed enabled = false while still receiving
        // onShareClick.
        ProductPageInfoLine(
            text = stringResource(id = R.string.action_share),
            color = AppColors.action,
            enabled = false,
            onClick = onShareClick,
            centralContent = {
                Image(
                    painter = painterResource(id = R.drawable.ic_share),
                    contentDescription = ""
                )
            }
        )
    }
}

/**
 * Draws the reviews row's center: a 16dp high star bar, an 8dp gap, then a badge with the review
 * count.
 */
@Composable
internal fun RatingAndReviews(
    rating: MainData.Rating
) {
    val starStroke = ImageBitmap.imageResource(id = R.drawable.ic_rating_star_stroke)
    val starFill = ImageBitmap.imageResource(id = R.drawable.ic_rating_star_fill)

    Row(verticalAlignment = Alignment.CenterVertically) {
        // Arguments are positional: rating.value and the constant 5f, then the stroke and filled
        // star bitmaps, then AppColors.primary.
        RatingBar(
            Modifier.height(16.dp),
            rating.value,
            5f,
            starStroke,
            starFill,
            AppColors.primary
        )
        Spacer(Modifier.width(8.dp))
        CountBadge(text = rating.reviewsCount.toString())
    }
}

@Composable
private fun DeliveryInfo(deliveryInfo: MainData.DeliveryInfo?) {
    // AnimatedVisibility keeps composing its content while the exit animation runs, so the let
    // stops that content from reading the now-null value during that time.
    AnimatedVisibility(visible = deliveryInfo != null) {
        deliveryInfo?.let {
            Column(horizontalAlignment = Alignment.End) {
                Text(text = it.date, fontSize = 12.sp, color = AppColors.Text.secondary)
                Text(text = it.cost, fontSize = 12.sp, color = AppColors.Text.secondary)
            }
        }
    }
    // Without delivery info a short dash is shown instead
    if (deliveryInfo == null) {
        Divider(
            modifier = Modifier.width(18.dp),
            color = AppColors.Text.secondary,
            thickness = 2.dp
        )
    }
}
