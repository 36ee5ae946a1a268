package products

import ru.mimevan.domain.model.Product

/** The product's first picture (its preview in the lists), or "" when it has none. */
fun Product.asFirstImgUrl(): String = medias.images.firstOrNull()?.path ?: ""
