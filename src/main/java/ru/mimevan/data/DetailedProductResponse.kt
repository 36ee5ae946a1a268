package ru.mimevan.data

import com.squareup.moshi.JsonClass
import ru.mimevan.model.product.DetailedProduct

/** Ответ old_api.php?action=product: карточка товара. */
@JsonClass(generateAdapter = true)
data class DetailedProductResponse(val product: DetailedProduct)
