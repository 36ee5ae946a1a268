/*
 * Extension helpers over DetailedProduct and ProductInList that answer feature checks, resolve
 * color, size and chassis choices by index or id, and compute prices, old prices, discount
 * percents and bonus points. Size lookups go through the sizes map, which is keyed by color id, so
 * most price functions first resolve a size inside the chosen color and fall back to the color and
 * then to the product's own fields. A nonzero defective_id takes priority in pricing, ahead of any
 * color or size choice. The chassis price is added on top of the resolved price.
 */
package ru.mimevan.model.product

import com.tallebex.mimevan.android.api.data.product.getProductOldPrice
import com.tallebex.mimevan.android.api.data.product.getProductPrice
import ru.mimevan.data.ProductActivityState
import kotlin.math.round
import kotlin.math.roundToInt

fun DetailedProduct.isDescriptionExists(): Boolean = description.isNotEmpty()
/**
 * Favoriting is offered only when defective_id is 0.
 */
fun DetailedProduct.isAvailableAddToFavorites(): Boolean = defective_id == 0L
fun DetailedProduct.isKitExist(): Boolean = kit.isNotEmpty()
fun DetailedProduct.isVideoExists(): Boolean = videoUrls.isNotEmpty()
val DetailedProduct.videoUrls: List<String>
    get() = _splitVideoUrls.split(",").filter { it.isNotEmpty() }

fun ProductInCart.isActive(): Boolean = status == ProductActivityState.on

val DetailedProduct.rawCharacteristics: List<Pair<String, String>>
    get() = if (params2.isNotEmpty()) params2.reduce { acc, map -> acc + map }.map { Pair(it.key, it.value) } else emptyList()

fun DetailedProduct.isPromoExists(): Boolean = promoInfo.isNotEmpty()
fun DetailedProduct.isCutPriceReasonExists() = defectsInfo.isNotEmpty()

fun DetailedProduct.getSizesForColorIndex(colorIndex: Int): List<ProductSize>
{
    return when {
        // An out-of-range index, including a negative one, gives an empty list instead of
        // throwing.
        colorIndex >= 0 && colorIndex < colors.size -> {
            val colorId: Long = colors[colorIndex].id
            getSizesForColorId(colorId)
        }
        else -> emptyList()
    }
}

fun DetailedProduct.getSizesForColorId(colorId: Long): List<ProductSize>
{
    // Order follows the iteration order of the inner map for that color; a color id that is not in
    // sizes gives an empty list.
    return sizes[colorId]?.values?.toList() ?: emptyList()
}

fun DetailedProduct.getSizeByColorIdSizeId(colorId: Long, sizeId: Long): ProductSize?
{
    val sizeItems: List<ProductSize> = getSizesForColorId(colorId)
    return sizeItems.find { it.id == sizeId }
}

fun DetailedProduct.getSizeByIndex(colorIndex: Int, sizeIndex: Int): ProductSize?
{
    val colorItem: ProductColor = getColorByIndex(colorIndex) ?: return null
    // Index lookups return null at the first missing step: the color index, the color's size map,
    // or the size index.
    val sizeList: List<ProductSize> = sizes[colorItem.id]?.values?.toList() ?: return null
    return sizeList.getOrNull(sizeIndex)
}

/**
 * 0 is returned when nothing is found, the same as for the color and chassis id helpers below.
 */
fun DetailedProduct.getSizeIdByIndex(colorIndex: Int, sizeIndex: Int): Long = getSizeByIndex(colorIndex, sizeIndex)?.id ?: 0L

fun DetailedProduct.getColorByIndex(index: Int): ProductColor? = colors.getOrNull(index)

fun DetailedProduct.getChassisByIndex(index: Int): ProductChassis? = chassisOptions.getOrNull(index)

fun DetailedProduct.getColorIdByIndex(index: Int): Long = getColorByIndex(index)?.id ?: 0L

fun DetailedProduct.getChassisIdByIndex(index: Int): Long = getChassisByIndex(index)?.id ?: 0L

fun DetailedProduct.getBonusPoints(colorId: Long, sizeId: Long): Int {
    val colorItem: ProductColor? = colors.find { it.id == colorId }
    val sizeItem: ProductSize? = getSizeByColorIdSizeId(colorId, sizeId)
    // The most specific value wins: size, then color, then the product's own bonusPoints.
    return sizeItem?.bonusPoints ?: colorItem?.bonusPoints ?: bonusPoints
}

fun DetailedProduct.modifyColorPriceForRegularCustomer(isRegularCustomer: Boolean, variant: ProductVariant): Int =
        if (isRegularCustomer) {
            (variant.price * ((100 - variant.card_discount) / 100)).roundToInt()
        } else {
            variant.price.toInt()
        }

fun DetailedProduct.getPrice(isRegularUser: Boolean, colorId: Long = 0, sizeId: Long = 0, chassisId: Long = 0): Float {
    val defectiveProduct = defectiveProducts.find { it.id == defective_id }
    val colorItem = colors.find { it.id == colorId }
    val chassisItem = chassisOptions.find { it.id == chassisId }
    val sizeItem = getSizeByColorIdSizeId(colorId, sizeId)
    // Order matters: a matching defective product wins, then any nonzero defective_id uses the
    // base price. Only after that does the card discount for regular users apply. Example for a
    // regular user: a size priced 1000 with card_discount 10 gives 900, which is rounded before
    // the chassis price, say 150, is added, giving 1050.
    return when {
        defectiveProduct != null -> defectiveProduct.price
        defective_id != 0L -> price
        isRegularUser -> {
            when {
                sizeItem != null -> sizeItem.price * ((100 - sizeItem.card_discount) / 100)
                colorItem == null -> {
                    (100 - card_discount) / 100 * price
                }
                else -> {
                    (colorItem.price * ((100 - colorItem.card_discount) / 100))
                }
            }
        }
        else -> sizeItem?.price ?: colorItem?.price ?: price
    }.roundToInt() + (chassisItem?.price ?: 0f)
}

fun DetailedProduct.getOldPrice(colorId: Long = 0, sizeId: Long = 0, chassisId: Long = 0): Float
{
    val defectiveProduct = defectiveProducts.find { it.id == defective_id }
    val colorItem = colors.find { it.id == colorId }
    val chassisItem = chassisOptions.find { it.id == chassisId }
    val sizeItem = getSizeByColorIdSizeId(colorId, sizeId)
    return when {
        defectiveProduct != null -> defectiveProduct.oldPrice
        defective_id != 0L -> original_price
        // When the item has a card discount, its regular price is shown as the old price.
        // Otherwise original_price is used and must be non-null, or !! throws
        // NullPointerException.
        sizeItem != null -> if (sizeItem.card_discount > 0) sizeItem.price else sizeItem.original_price!!
        colorItem != null -> if (colorItem.card_discount > 0) colorItem.price else colorItem.original_price!!
        else -> original_price
    } + (chassisItem?.price ?: 0f)
}

fun DetailedProduct.getRegularCustomerDiscountPercent(isRegularCustomer: Boolean, colorId: Long = 0, sizeId: Long = 0): Float =
        if (isRegularCustomer) {
            // For regular customers this takes the size's discount, then the color's, then the
            // product's; everyone else gets 0.
            getSizeByColorIdSizeId(colorId, sizeId)?.card_discount ?: colors.find { it.id == colorId }?.card_discount ?: card_discount
        } else {
            0f
        }

fun DetailedProduct.getDiscountPercent(isRegularCustomer: Boolean, colorId: Long = 0, sizeId: Long = 0): Float
{
    if (defective_id != 0L) {
        // Example: price 750 against original_price 1000 gives 75 percent, so 25 is returned.
        val percent = (price / original_price) * 100
        return 100 - round(percent)
    } else {
        val defectColor = defectiveProducts.find { it.id == defective_id }
        val regColor = getSizeByColorIdSizeId(colorId, sizeId)  ?: colors.find { it.id == colorId }
        val currentPrice = when {
            defectColor != null -> defectColor.price
            regColor != null -> regColor.price
            else -> price
        }
        val originalPrice = regColor?.original_price ?: original_price
        val percent = when {
            // The branches are checked in order. A marked-down price gives, for example, 800 over
            // 1000 = 0.8, which becomes 80 and returns 20. A zero originalPrice divides by
            // currentPrice instead.
            currentPrice < originalPrice -> currentPrice / if (originalPrice > 0f) originalPrice else currentPrice
            // Only when the price is not below the original does a regular customer's card
            // discount count. For example, a discount of 5 gives 0.95, which becomes 95 and
            // returns 5. Otherwise the result is 1, which returns 0.
            isRegularCustomer -> {
                if (regColor != null) {
                    (100 - regColor.card_discount) / 100
                } else {
                    (100 - card_discount) / 100
                }
            }
            else -> 1f
        } * 100
        return 100 - round(percent)
    }
}

val DetailedProduct.kitSize: Int
    get() {
        return try {
            if (kit.isNotEmpty()) {
                // Only the first entry of kit and that entry's first inner entry are counted, by
                // summing cnt over its items.
                kit.toList().first().second.let {
                    if (it.isNotEmpty()) {
                        it.toList().first().second.sumBy { it.cnt }
                    } else {
                        0
                    }
                }
            } else {
                0
            }
        } catch (e: Exception) {
            -1
        }
    }

fun ProductInList.getSizesForColorId(colorId: Long): List<ProductSize> {
    return sizes[colorId]?.values?.toList() ?: emptyList()
}

fun ProductInList.getSizeByColorIdSizeId(colorId: Long, sizeId: Long): ProductSize? {
    val sizeItems: List<ProductSize> = getSizesForColorId(colorId)
    return sizeItems.find { it.id == sizeId }
}

/**
 * This uses the same priority and rounding as DetailedProduct.getPrice, but all ids must be passed
 * because there are no defaults.
 */
fun ProductInList.getPrice(isRegularUser: Boolean, colorId: Long, sizeId: Long, chassisId: Long): Float {
    val defectiveProduct = defectiveProducts.find { it.id == defective_id }
    val colorItem = colors.find { it.id == colorId }
    val sizeItem = getSizeByColorIdSizeId(colorId, sizeId)
    val chassisItem = chassisOptions.find { it.id == chassisId }
    return when {
        defectiveProduct != null -> defectiveProduct.price
        defective_id != 0L -> price
        isRegularUser -> {
            when {
                sizeItem != null -> sizeItem.price * ((100 - sizeItem.card_discount) / 100)
                colorItem == null -> {
                    (100 - card_discount) / 100 * price
                }
                else -> {
                    (colorItem.price * ((100 - colorItem.card_discount) / 100))
                }
            }
        }
        else -> sizeItem?.price ?: colorItem?.price ?: price
    }.roundToInt() + (chassisItem?.price ?: 0f)
}

/**
 * This mirrors DetailedProduct.getOldPrice, including the !! requirement on original_price when
 * the item has no card discount.
 */
fun ProductInList.getOldPrice(colorId: Long, sizeId: Long, chassisId: Long): Float
{
    val defectiveProduct = defectiveProducts.find { it.id == defective_id }
    val colorItem = colors.find { it.id == colorId }
    val chassisItem = chassisOptions.find { it.id == chassisId }
    val sizeItem = getSizeByColorIdSizeId(colorId, sizeId)
    return when {
        defectiveProduct != null -> defectiveProduct.oldPrice
        defective_id != 0L -> original_price
        sizeItem != null -> if (sizeItem.card_discount > 0) sizeItem.price else sizeItem.original_price!!
        colorItem != null -> if (colorItem.card_discount > 0) colorItem.price else colorItem.original_price!!
        else -> original_price
    } + (chassisItem?.price ?: 0f)
}

/**
 * The product-level original_price, price and card_discount are handed to getProductPrice as
 * doubles, and no color or size is considered.
 */
fun ProductInList.getPrice(isRegularUser: Boolean): Double = getProductPrice(
        isRegularUser = isRegularUser,
        oldPrice = original_price.toDouble(),
        price = price.toDouble(),
        discount = card_discount.toDouble()
)

fun ProductInList.getOldPrice(isRegularUser: Boolean): Double = getProductOldPrice(
        isRegularUser = isRegularUser,
        oldPrice = original_price.toDouble(),
        price = price.toDouble(),
        discount = card_discount.toDouble()
)

/**
 * A matching color's discount decides the result, and the product's own card_discount is used only
 * when colorId matches no color.
 */
fun ProductInList.hasCardDiscount(colorId: Long): Boolean
{
    val regularColor = colors.find { it.id == colorId }
    return if (regularColor == null) {
        card_discount > 0
    } else {
        regularColor.card_discount > 0
    }
}
