/*
 * Turns a domain Product, together with the caller's favorite and cart flags, into a
 * ProductItemModel ready for display. Prices, review counts and bonus counts are formatted with
 * the given ResourceStrings. The public entry forwards to a private builder, which picks the price
 * block, builds the plural labels and maps badges and colors.
 */
package app.productlist

import androidx.compose.ui.graphics.Color
import com.tallebex.mimevan.android.R
import formatting.formatPercent
import ru.mimevan.util.formatRuble
import products.asFirstImgUrl
import resources.ResourceStrings
import ru.mimevan.App
import ru.mimevan.domain.model.Product
import ru.mimevan.util.parseColor

object ProductItemFactory {
    fun createProductItem(isRegularUser: Boolean, strings: ResourceStrings, product: Product,
                          inFavorites: Boolean, inCart: Boolean): ProductItemModel {
        return buildProductItem(isRegularUser, strings, product, inFavorites, inCart)
    }

    private fun buildProductItem(isRegularUser: Boolean, strings: ResourceStrings, product: Product,
                          inFavorites: Boolean, inCart: Boolean): ProductItemModel {
        val price = product.price
        // A positive discount selects the discount block, which shows both the actual and the old
        // price converted with toInt before ruble formatting. A zero or negative discount shows
        // only the actual price.
        val priceItem = if (price.discount > 0) {
            ProductItemModel.PriceBlock.DiscountPriceBlock(
                priceText = price.actual.toInt().formatRuble(strings),
                actualPriceText = price.old.toInt().formatRuble(strings),
                discountPercentText = price.discount.formatPercent(),
                discountColor = Color(App.commonParameters.discountColor)
            )
        } else {
            ProductItemModel.PriceBlock.SimplePriceBlock(
                priceText = price.actual.toInt().formatRuble(strings)
            )
        }

        // When the count is zero or less, the label is an empty string, so the model never carries
        // a zero-reviews text. The count is passed twice: once to choose the plural form and once
        // as the format argument.
        val reviewsCount = if (product.reviewsCount > 0) strings.getPluralString(
            R.plurals.reviews,
            product.reviewsCount, product.reviewsCount) else ""
        // Bonus points depend on whether the user is regular, so the same product can get
        // different bonus labels for different users.
        val bonusesCount =  product.bonusPoints(isRegularUser).let {
            if (it > 0) strings.getPluralString(R.plurals.bonus_points, it, it) else ""
        }


        return ProductItemModel(
            id = product.id,
            title = product.title,
            rating = product.rating,
            imgUrl = product.asFirstImgUrl(),
            reviewsCount = reviewsCount,
            priceBlock = priceItem,
            badgeUrls = product.badges.map { it.url },
            colors = product.colors.map { Color(it.color.parseColor()) },
            canAddToFavorites = (product.quantity ?: 0L) <= 0L,
            inFavorites = inFavorites,
            inCart = inCart,
            productItem = product,
            bonusesCount = bonusesCount,
            promocodeText = product.promocode
        )
    }
}
