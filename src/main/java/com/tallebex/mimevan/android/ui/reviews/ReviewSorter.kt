/*
 * Sorts reviews by date or helpfulness, then threads them. Each review is attached under the node
 * whose review id equals its parent_id, starting from a null root that takes parent_id 0. A
 * depth-first walk then flattens the tree so replies follow their parent.
 */
package com.tallebex.mimevan.android.ui.reviews

import ru.mimevan.model.product.DetailedProduct

fun sortReviews(input: List<DetailedProduct.UserReview>, sortType: ReviewsActivity.SortType): List<DetailedProduct.UserReview> {
    val root = ReviewNode(null)
    val sortedInput = when (sortType) {
        ReviewsActivity.SortType.DateAsc -> input.sortedBy { it.date.time }
        ReviewsActivity.SortType.DateDesc -> input.sortedByDescending { it.date.time }
        ReviewsActivity.SortType.Helpfulness -> input.sortedByDescending { it.helpfulness }
    }

    val unsorted = sortedInput.toMutableSet()
    var lastSize: Int
    // Passes repeat until every review is placed or a pass places none. A reply listed before its
    // parent waits for a later pass, and a review whose parent is never found is left out.
    // Example: [B(parent A), A(parent 0)] places A in pass one and B in pass two, giving A, B.
    do {
        lastSize = unsorted.size
        for (review in unsorted.toList()) {
            if (attachReview(root, review)) {
                unsorted.remove(review)
            }
        }
    } while (unsorted.isNotEmpty() && lastSize != unsorted.size)

    return if (input.isEmpty()) listOf() else flatten(root)
}

fun flatten(node: ReviewNode): List<DetailedProduct.UserReview> {
    val res = mutableListOf<DetailedProduct.UserReview>()
    // Pre-order: the node's own review comes first, then each child subtree in attach order. The
    // root adds nothing.
    node.review?.let { res += it }
    for (child in node.children) {
        res += flatten(child)
    }
    return res
}

fun attachReview(parent: ReviewNode, review: DetailedProduct.UserReview): Boolean {
    val node = ReviewNode(review)

    // The root has no review, so it matches parent_id 0; any other node matches replies to its own
    // id.
    if (review.parent_id == (parent.review?.id ?: 0)) {
        parent.children += node
        node.parent = parent
        return true
    }

    for (childNode in parent.children) {
        if (attachReview(childNode, review)) {
            return true
        }
    }

    return false
}
