/*
 * Holds the read-only state a product page renders from. MainData bundles title, images, price,
 * color and size lists, rating, delivery and installment options into one value. Price is a sealed
 * hierarchy, so an exhaustive when over it must handle all three variants. TitleBlock entries
 * render themselves into an AnnotatedString: the base class bolds the whole text, and
 * InfoTitleBlock bolds only the title and appends its info unstyled.
 */
package product

import androidx.compose.ui.text.font.FontWeight
import app.productpage.components.BuyButtonState
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.graphics.Color
import ru.mimevan.domain.model.ProductAdditionalInfo
import ru.mimevan.domain.model.ProductGift
import ru.mimevan.model.product.ProductInstruction

/**
 * Several fields are nullable and may be absent. Equality compares every property, but Price and
 * TitleBlock subclasses are plain classes, so they compare by reference: two instances with
 * equal-valued but separately built prices or blocks are not equal.
 */
data class MainData(
    val title: String,
    val productId: Long,
    val brand: String,
    val inFavorites: Boolean?,
    val buyBtnState: BuyButtonState,
    val images: List<String>,
    val price: Price,
    val colors: List<TitleBlock>,
    val sizes: List<TitleBlock>,
    val rating: Rating,
    val additionalItems: List<ProductSection>,
    val pickupInfo: DeliveryInfo?,
    val courierInfo: DeliveryInfo?,
    val defectiveReason: String?,
    val badgeUrls: List<String>,
    val kitSize: Int,
    val bonusPoints: Int,
    val isExclusive: Boolean,
    val manuals: List<ProductInstruction>,
    val gifts: List<ProductGift>,
    val banners: List<ProductAdditionalInfo.Banner>,
    val simpleKits: List<ProductAdditionalInfo.SimpleKit>,
    val videos: List<String>,
    val ageGroup: String,
    val questionsCount: Int,
    val showAssortmentRestriction: Boolean,
    val paymentPartsDolyami: PaymentParts?,
    val paymentPartsPodeli: PaymentParts?
) {
    data class DeliveryInfo(
        val date: String,
        val cost: String
    )

    /**
     * Only SinglePrice carries no old price or discount; SalePrice (a sale) and FullPrice (the
     * regular customer's card price) share the same fields and differ only by type.
     */
    sealed class Price {
        /**
         * SinglePrice is not a data class, so two SinglePrice(500) objects are not equal.
         */
        class SinglePrice(
            val price: Int
        ) : Price()

        class SalePrice(
            val price: Int,
            val oldPrice: Int,
            val discount: Int,
            val discountColor: Color
        ) : Price()

        class FullPrice(
            val price: Int,
            val oldPrice: Int,
            val discount: Int,
            val discountColor: Color
        ) : Price()
    }

    data class PaymentParts(
        val num: Int,
        val paymentAmount: Int
    )

    data class Rating(
        val value: Float,
        val reviewsCount: Int
    )

    /**
     * Subclasses pass their title parameter up as text, so text is what toAnnotatedText renders.
     */
    sealed class TitleBlock(
        val id: Long,
        val sortOrder: Int,
        val isHighlighted: Boolean,
        val text: String,
        val price: Int
    ) {
        open fun toAnnotatedText(): AnnotatedString {
            // The bold span covers the whole string: for "Red" it spans 0 to 3.
            return AnnotatedString(text, SpanStyle(fontWeight = FontWeight.Bold))
        }

        class ImageTitleBlock(
            id: Long,
            sortOrder: Int,
            isHighlighted: Boolean,
            title: String,
            price: Int,
            val image: String
        ) : TitleBlock(id, sortOrder, isHighlighted, title, price)

        class InfoTitleBlock(
            id: Long,
            sortOrder: Int,
            isHighlighted: Boolean,
            title: String,
            price: Int,
            val info: String
        ) : TitleBlock(id, sortOrder, isHighlighted, title, price) {
            override fun toAnnotatedText(): AnnotatedString {
                // Styled title, followed by ": info" when info is not empty
                val builder = AnnotatedString.Builder()
                // The index that pushStyle returns lets pop close this style, so the bold stops
                // before the info is appended.
                val start = builder.pushStyle(SpanStyle(fontWeight = FontWeight.Bold))
                // The finally block closes the style even if append throws.
                try {
                    builder.append(text)
                } finally {
                    builder.pop(start)
                }
                // For title "Size" and info "42" the result is "Size: 42", with bold on 0 to 4
                // only.
                if (info.length > 0) {
                    builder.append(": ")
                    builder.append(info)
                }
                return builder.toAnnotatedString()
            }
        }
    }
}
