/*
 * Shows a fixed review list through recycled UserReviewView rows and remembers, per position,
 * whether each comment is expanded, so a reused view can restore that state. Every row reports
 * expand, vote, url and reply events to one shared listener. That listener stores the expansion
 * state and forwards the other events to the constructor callback or the two settable handlers.
 */
package com.tallebex.mimevan.android.ui.reviews

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import com.tallebex.mimevan.android.R
import ru.mimevan.model.product.DetailedProduct.UserReview

class ReviewsAdapter(context: Context,
                     private val mReviews: List<UserReview>,
                    private val onLikeDislikeClickedCallback: (UserReviewView, UserReview, Int) -> Unit
) : ArrayAdapter<UserReview>(context, 0) {

    // Обработчики по умолчанию — просто no-op.
    var onReplyClick: (UserReview) -> Unit = {}
    /**
     * Both handlers are read only when a click arrives, so they can be replaced after the adapter
     * is created.
     */
    var onUrlClick: (String) -> Unit = {}

    private val inflater: LayoutInflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
    /**
     * Indexed by list position and sized once from mReviews.
     */
    private val expandedStates = BooleanArray(mReviews.size)
    private val listener: AdapterListener = object : AdapterListener {
        override fun onExpandChanged(isExpanded: Boolean, position: Int) {
            expandedStates[position] = isExpanded
        }

        override fun onVote(view: UserReviewView, toReview: UserReview, voteValue: Int) {
            // Делегируем обработку наружу.
            onLikeDislikeClickedCallback.invoke(view, toReview, voteValue)
        }

        override fun onUrlClick(url: String) {
            this@ReviewsAdapter.onUrlClick.invoke(url)
        }

        override fun onReplyClick(toReview: UserReview) {
            this@ReviewsAdapter.onReplyClick.invoke(toReview)
        }
    }

    override fun getItem(position: Int): UserReview = mReviews[position]

    override fun getCount(): Int = mReviews.size

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        // A recycled row is rebound with this position's data and stored expansion state. The
        // layout's root must be a UserReviewView, or the cast throws.
        val v = (convertView ?: inflater.inflate(R.layout.li_user_review, parent, false)) as UserReviewView
        v.setData(mReviews[position], position, listener, expandedStates[position])
        return v
    }

    /**
     * No row is clickable as a whole; only the controls inside a row react to taps.
     */
    override fun isEnabled(position: Int): Boolean = false

    override fun getItemId(position: Int): Long = position.toLong()

    interface AdapterListener {
        fun onExpandChanged(isExpanded: Boolean, position: Int)
        fun onVote(view: UserReviewView, review: UserReview, voteValue: Int)

        fun onUrlClick(url: String)

        fun onReplyClick(review: UserReview)
    }
}
