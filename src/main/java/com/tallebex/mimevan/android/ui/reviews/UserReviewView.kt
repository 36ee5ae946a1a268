/*
 * Shows one review row with a collapsible comment. onFinishInflate looks up the child views once
 * and wires the vote and reply buttons. setData rebinds the row each time the adapter reuses it.
 * The pre-draw hook then checks the comment's line count and, if the count exceeds the collapsed
 * limit, clips the comment and shows the expander. Tapping the expander toggles the state and
 * reports it with the row position, so the adapter can pass it back on the next bind.
 */
package com.tallebex.mimevan.android.ui.reviews

import android.content.Context
import android.graphics.Color
import android.text.Html
import android.util.AttributeSet
import android.view.View
import android.view.ViewTreeObserver
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import coil.Coil
import coil.request.ImageRequest
import com.mikepenz.iconics.IconicsDrawable
import com.mikepenz.iconics.typeface.library.community.material.CommunityMaterial
import com.mikepenz.iconics.utils.colorInt
import com.mikepenz.iconics.utils.sizeDp
import com.tallebex.mimevan.android.R
import ru.mimevan.model.product.DetailedProduct
import java.util.Locale

class UserReviewView : RelativeLayout, ViewTreeObserver.OnPreDrawListener, View.OnClickListener {

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet, defStyle: Int) : super(context, attrs, defStyle)

    private var usernameView: TextView? = null
    private var dateView: TextView? = null
    private var commentView: TextView? = null
    private var commentExpander: View? = null
    private var pointerView: ImageView? = null

    /**
     * Reset by setData; once true, onPreDraw stops checking the comment for this bind.
     */
    private var commentLinesMeasured: Boolean = false
    private var isCommentExpanded: Boolean = false
    /**
     * Row position from setData, sent back with each expand change.
     */
    private var position: Int = 0
    private var listener: ReviewsAdapter.AdapterListener? = null
    private var review: DetailedProduct.UserReview? = null

    private var thumbUpView: ImageView? = null
    private var thumbDownView: ImageView? = null
    private var attachedImageView: ImageView? = null
    private var likesView: TextView? = null
    private var dislikesView: TextView? = null

    /**
     * Collapsed comment height: DEFAULT_LINES for a plain comment, or 14 when pros or cons are
     * shown.
     */
    private var collapsedLines = DEFAULT_LINES

    private var reviewChildColor = 0

    override fun onFinishInflate() {
        super.onFinishInflate()

        // The layout must contain every looked-up id; the non-null assertions throw on the first
        // one that is missing.
        pointerView = findViewById(R.id.img_pointer)
        commentExpander = findViewById(R.id.layout_comment_expander)
        commentExpander!!.setOnClickListener(this)

        usernameView = findViewById(R.id.text_username)
        dateView = findViewById(R.id.text_date)

        attachedImageView = findViewById(R.id.attachedImage)

        commentView = findViewById(R.id.text_comment)
        // Registered once per view, so the same listener keeps measuring after every later
        // setData.
        commentView!!.getViewTreeObserver().addOnPreDrawListener(this)

        reviewChildColor = getContext().getResources().getColor(R.color.review_child_bckgr)

        thumbUpView = findViewById(R.id.thumbUp)
        thumbDownView = findViewById(R.id.thumbDown)
        likesView = findViewById(R.id.tvLikes)
        dislikesView = findViewById(R.id.tvDislikes)


        // вешаем обработчики лайка/дизлайка
        thumbUpView!!.setOnClickListener { v ->
            if (listener != null && review != null) {
                // Ignored until setData has supplied a listener and review. An up vote is reported
                // as 1 and a down vote below as -1.
                listener!!.onVote(this@UserReviewView, review!!, 1)
            }
        }

        thumbDownView!!.setOnClickListener { v ->
            if (listener != null && review != null) {
                listener!!.onVote(this@UserReviewView, review!!, -1)
            }
        }

        // обработчик кнопки ответа
        findViewById<View>(R.id.btnReply).setOnClickListener { v ->
            if (listener != null && review != null) {
                listener!!.onReplyClick(review!!)
            }
        }
    }

    fun setData(
        review: DetailedProduct.UserReview,
        position: Int,
        adapterListener: ReviewsAdapter.AdapterListener,
        isViewExpanded: Boolean
    ) {
        this.review = review
        this.position = position
        this.listener = adapterListener

        commentLinesMeasured = false
        commentExpander!!.visibility = View.INVISIBLE // скрываем expander, он покажется когда view соедет на экран автоматически (в onPreDraw)

        usernameView!!.text = review.username
        dateView!!.text = review._dateStr

        val comment = review.comment
        val pros = review.positive
        val cons = review.negative

        // With pros or cons present, the text is built as HTML with a bold heading for each
        // non-blank part and then the comment, and the limit becomes 14 lines. For example, pros
        // set and cons blank give a pros section and a comment section. Otherwise the plain
        // comment uses DEFAULT_LINES.
        collapsedLines = if (!pros.isBlank() || !cons.isBlank()) {
            val builder = StringBuilder()
            if (!pros.isBlank()) {
                builder.append("<b>Достоинства:</b><br>$pros<br><br>")
            }
            if (!cons.isBlank()) {
                builder.append("<b>Недостатки:</b><br>$cons<br><br>")
            }
            builder.append("<b>Комментарий:</b><br>$comment<br>")
            commentView!!.text = Html.fromHtml(builder.toString())
            14
        } else {
            commentView!!.text = comment
            DEFAULT_LINES
        }

        // parent_id 0 marks a top-level review, the same rule the sorter uses for the root.
        // Replies get the pointer and the child background.
        val isChild = review.parent_id != 0
        pointerView!!.visibility = if (isChild) View.VISIBLE else View.GONE
        setBackgroundColor(if (isChild) reviewChildColor else Color.WHITE)

        // A stored expanded state skips measuring and shows the expander at once.
        if (isViewExpanded) {
            isCommentExpanded = true
            commentLinesMeasured = true
            commentExpander!!.visibility = View.VISIBLE
        }

        setCommentExpand(isCommentExpanded)

        // -----------------------------
        // отображение прикрепленного изображения
        // -----------------------------
        val hasImage = !review.image.isBlank()

        // A blank image string hides the view. Otherwise Coil loads the url into it
        // asynchronously, and tapping passes the url on.
        attachedImageView?.let { iv ->
            iv.visibility = if (hasImage) View.VISIBLE else View.GONE

            if (hasImage) {
                val url = review.image
                val req = ImageRequest.Builder(iv.context)
                    .data(url)
                    .target(iv)
                    .build()

                Coil.imageLoader(iv.context).enqueue(req)
            }

            // Обработка нажатия: передаём url изображения в коллбек listener.
            iv.setOnClickListener { v ->
                listener?.onUrlClick(review.image)
            }
        }

        // обновляем отображение лайков/дизлайков и цвет иконки, отражающий состояние
        bindVoteControls()
    }

    /**
     * Обновляет UI для голосования:
     * - текст с числами
     * - тонировка иконок в зависимости от myVoteValue
     */
    fun bindVoteControls() {
        // Получаем drawables
        val upDraw = IconicsDrawable(context, CommunityMaterial.Icon2.cmd_thumb_up).apply {
            // setData must have run first, since review is asserted non-null. The up icon is
            // tinted as liked only when myVoteValue is 1.
            sizeDp = 18
            // color
            val res = if (review!!.myVoteValue == 1) R.color.text_liked else R.color.text_secondary
            colorInt = ContextCompat.getColor(this@UserReviewView.context, res)
        }

        val downDraw = IconicsDrawable(context, CommunityMaterial.Icon2.cmd_thumb_down).apply {
            sizeDp = 18
            // The down icon is tinted as disliked only for -1; any other value uses the secondary
            // color.
            val res =
                if (review!!.myVoteValue == -1) R.color.text_disliked else R.color.text_secondary
            colorInt = ContextCompat.getColor(this@UserReviewView.context, res)
        }

        // устанавливаем
        thumbUpView!!.setImageDrawable(upDraw)
        thumbDownView!!.setImageDrawable(downDraw)

        likesView!!.text = String.format(Locale.getDefault(), "%d", review!!.likes)
        dislikesView!!.text = String.format(Locale.getDefault(), "%d", review!!.dislikes)

    }

    override fun onPreDraw(): Boolean {
        if (!commentLinesMeasured) {
            // Runs before each draw until the comment exceeds collapsedLines. A short comment is
            // rechecked every time, while a long one is clipped once and the expander is shown.
            if (commentView!!.getLineCount() > collapsedLines) {
                commentExpander!!.visibility = View.VISIBLE
                commentView!!.maxLines = collapsedLines

                commentLinesMeasured = true
            }
        }

        return true
    }

    override fun onClick(v: View) {
        // Each tap flips the state, and the new value is reported so the adapter stores it for
        // this position.
        isCommentExpanded = !isCommentExpanded
        setCommentExpand(isCommentExpanded)
        listener?.onExpandChanged(isCommentExpanded, position)
    }

    private fun setCommentExpand(isExpanded: Boolean) {
        if (isExpanded) {
            commentView!!.maxLines = Int.MAX_VALUE
        } else {
            commentView!!.maxLines = collapsedLines
        }

        invalidate()
    }

    companion object {
        private const val DEFAULT_LINES = 7
    }
}
