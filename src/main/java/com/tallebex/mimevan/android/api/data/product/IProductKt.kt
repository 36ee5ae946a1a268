/*
 * Computes the displayed current and old prices from price, oldPrice and a percentage discount.
 * The extension wrappers pass an IProduct's own fields into the same two functions.
 */
package com.tallebex.mimevan.android.api.data.product

/**
 * @return расчитанная старая цена
 */
fun IProduct.getOldPrice(isRegularUser: Boolean): Double =
    getProductOldPrice(isRegularUser, oldPrice, price, discount)

/**
 * @return расчитанная текущая цена
 */
fun IProduct.getPrice(isRegularUser: Boolean): Double =
    getProductPrice(isRegularUser, oldPrice, price, discount)

/**
 * @return расчитанная старая цена
 */
fun getProductOldPrice(
    isRegularUser: Boolean,
    oldPrice: Double,
    price: Double,
    discount: Double
): Double {
    var oldPrice = oldPrice
    // Equal prices mean no markdown, so the old price is hidden as 0.0. The exception is a regular
    // user with a discount: price 100, oldPrice 100 and discount 10 give an old price of 100.
    if (oldPrice == price) {
        oldPrice = 0.0
        if (isRegularUser) {
            if (discount > 0) {
                oldPrice = price
            }
        }
    }

    return oldPrice
}

/**
 * @return расчитанная текущая цена
 */
fun getProductPrice(
    isRegularUser: Boolean,
    oldPrice: Double,
    price: Double,
    discount: Double
): Double {
    var price = price
    if (oldPrice == price) {
        if (isRegularUser) {
            if (discount > 0) {
                // With price 200 and discount 15, the result is 200 * 85 / 100 = 170, shown
                // against the old price of 200.
                price *= (100 - discount) / 100
            }
        }
    }

    return price
}

/**
 * Only id and catalogId are passed, so the descriptor's defectiveId is always the default 0.
 */
val IProduct.descriptor: ProductDescriptor
    get() = ProductDescriptor(id, catalogId)
