/*
 * Tree node for review threads: a review (null at the root), its parent and ordered children.
 */
package com.tallebex.mimevan.android.ui.reviews

import ru.mimevan.model.product.DetailedProduct

class ReviewNode(val review: DetailedProduct.UserReview?) {
    var parent: ReviewNode? = null
    val children = mutableListOf<ReviewNode>()
    override fun toString() = "id=${review?.id} pid=${review?.parent_id}"
}
