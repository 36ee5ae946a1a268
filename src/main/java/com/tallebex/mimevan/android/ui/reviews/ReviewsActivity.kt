package com.tallebex.mimevan.android.ui.reviews

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.ListView
import android.widget.RadioGroup
import android.widget.TextView
import android.widget.Toast
import androidx.lifecycle.lifecycleScope
import com.tallebex.mimevan.android.R
import com.tallebex.mimevan.android.ui.BaseActivity
import imagepicker.ImagePicker
import kotlinx.coroutines.launch
import ru.mimevan.App
import ru.mimevan.model.Catalog
import ru.mimevan.model.product.DetailedProduct

/**
 * A product's reviews, threaded (replies under what they answer) and sorted by date or helpfulness, with
 * like and dislike on each, and the form that posts a review or a reply (signed-in users only).
 */
class ReviewsActivity : BaseActivity() {

    enum class SortType { DateAsc, DateDesc, Helpfulness }

    lateinit var contentLayout: ViewGroup
    lateinit var loadingView: View

    private val productRepository by lazy(ProductRepositoryProvider(this, null, null))
    private val userRepository by lazy(UserRepositoryProvider(this, null, null))

    private lateinit var listView: ListView
    private lateinit var postReview: PostReviewLayout
    private var reviews: List<DetailedProduct.UserReview> = emptyList()
    private var sortType = SortType.DateDesc
    /** The review the form answers; null for a review of the product. */
    private var replyTo: DetailedProduct.UserReview? = null

    private val productId get() = intent.getLongExtra(EXTRA_PRODUCT_ID, 0)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_reviews)
        title = intent.getStringExtra(EXTRA_TITLE) ?: getString(R.string.reviews)
        contentLayout = findViewById(R.id.content)
        loadingView = findViewById(R.id.progressOverlay)
        listView = findViewById(R.id.listReviews)
        findViewById<RadioGroup>(R.id.sortGroup).setOnCheckedChangeListener { _, id ->
            sortType = when (id) {
                R.id.radioDateAsc -> SortType.DateAsc
                R.id.radioHelpfulness -> SortType.Helpfulness
                else -> SortType.DateDesc
            }
            show()
        }
        postReview = findViewById(R.id.layoutPostReview)
        postReview.setViewListener(ImagePicker(this), object : PostReviewLayout.SubmitListener {
            override fun onSubmit(comment: String, pros: String, cons: String, rate: Int, imageBase64: String?) =
                post(comment, pros, cons, rate, imageBase64)
        })
        val user = userRepository.userInfoFlow.value.authData
        postReview.setSignIn(user != null)
        postReview.setRating(user?.productRateInfo?.find { it.productId == productId }?.value ?: 0)
        findViewById<View>(R.id.btnPostReview).setOnClickListener { postReview.submit() }
        load()
    }

    private fun load() {
        lifecycleScope.launch {
            try {
                reviews = productRepository.getProduct(productId, Catalog.MAIN.id).userReviews
                show()
            } catch (e: Exception) {
                App.showServerError(e)
            }
            if (loadingView.parent != null) RemoveLoadingViewAction(this@ReviewsActivity).invoke()
        }
    }

    private fun show() {
        val sorted = sortReviews(reviews, sortType)
        findViewById<TextView>(R.id.empty).visibility = if (sorted.isEmpty()) View.VISIBLE else View.GONE
        listView.adapter = ReviewsAdapter(this, sorted) { view, review, vote -> vote(view, review, vote) }.apply {
            onReplyClick = { review ->
                replyTo = review
                findViewById<TextView>(R.id.ratingTitle).text = getString(R.string.reply_to_review, review.username)
            }
            onUrlClick = { App.me.openUrl(it) }
        }
    }

    private fun vote(view: UserReviewView, review: DetailedProduct.UserReview, value: Int) {
        if (userRepository.userInfoFlow.value.authData == null) {
            Toast.makeText(this, R.string.review_not_authorized, Toast.LENGTH_SHORT).show()
            return
        }
        lifecycleScope.launch {
            try {
                userRepository.rateReviewComment(review.id, value)
                review.vote(value)
                view.bindVoteControls()
            } catch (e: Exception) {
                App.showServerError(e)
            }
        }
    }

    /** A review needs its text; what is sent shows once the list is loaded again. */
    private fun post(comment: String, pros: String, cons: String, rate: Int, imageBase64: String?) {
        if (comment.isBlank()) {
            Toast.makeText(this, R.string.no_comment, Toast.LENGTH_SHORT).show()
            return
        }
        lifecycleScope.launch {
            try {
                userRepository.sendProductRateAndComment(productId, replyTo?.id ?: 0, comment, pros, cons, rate, imageBase64)
                Toast.makeText(this@ReviewsActivity, R.string.comment_pushed, Toast.LENGTH_SHORT).show()
                postReview.clearForm()
                replyTo = null
                load()
            } catch (e: Exception) {
                App.showServerError(e)
            }
        }
    }

    companion object {
        private const val EXTRA_PRODUCT_ID = "product_id"
        private const val EXTRA_TITLE = "title"

        fun createIntent(context: Context, productId: Long, title: String): Intent =
            Intent(context, ReviewsActivity::class.java).putExtra(EXTRA_PRODUCT_ID, productId).putExtra(EXTRA_TITLE, title)
    }
}
