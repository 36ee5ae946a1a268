/*
 * A review form view that binds its child views in onFinishInflate and shows either the signed-in
 * or the not-signed-in section. On submit it passes the typed comment, pros, cons, star rating and
 * an optional picked image as base64 to a SubmitListener. setViewListener must run before the
 * add-image button is tapped, because pickImage uses the lateinit imagePicker. setRating locks the
 * bar when a rating already exists. clearForm resets the text fields and the image but not the
 * rating.
 */
package com.tallebex.mimevan.android.ui.reviews

import android.content.Context
import android.graphics.Bitmap
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RatingBar
import android.widget.TextView

import com.tallebex.mimevan.android.R

import welvevo.KeyboardUtils

import imagepicker.ImagePicker

class PostReviewLayout : FrameLayout {

    interface SubmitListener {
        fun onSubmit(comment: String, pros: String, cons: String, rate: Int, imageBase64: String?)
    }

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    constructor(
            context: Context,
            attrs: AttributeSet,
            defStyleAttr: Int
    ) : super(context, attrs, defStyleAttr)

    /**
     * The lateinit views are set in onFinishInflate; calling methods that use them before
     * inflation throws UninitializedPropertyAccessException.
     */
    private lateinit var emptySpace: View
    private var signedView: ViewGroup? = null
    private var notSignedView: ViewGroup? = null
    private var ratingTitle: TextView? = null
    private lateinit var ratingBar: RatingBar
    private lateinit var etComment: EditText
    private lateinit var etPros: EditText
    private lateinit var etCons: EditText
    private lateinit var focusDummy: View
    private lateinit var btnAddImage: View
    private lateinit var imagePicker: ImagePicker
    /**
     * Stays null until an image is picked and is passed to onSubmit unchanged.
     */
    private var imageBase64: String? = null

    private var listener: PostReviewLayout.SubmitListener? = null

    private val comment: String get() = etComment.text.toString()
    private val pros: String get() = etPros.text.toString()
    private val cons: String get() = etCons.text.toString()
    /**
     * toInt drops any fraction: 3.5 stars submits 3.
     */
    private val rate: Int get() = ratingBar.rating.toInt()

    override fun onFinishInflate() {
        super.onFinishInflate()
        emptySpace = findViewById(R.id.emptySpace)
        // onEmptySpaceClick is a property initializer, so it is already set during construction,
        // before onFinishInflate runs.
        emptySpace.setOnClickListener(onEmptySpaceClick)

        focusDummy = findViewById(R.id.focusDummy)

        ratingTitle = findViewById(R.id.ratingTitle)
        signedView = findViewById(R.id.signedView)
        notSignedView = findViewById(R.id.notSignedView)
        ratingBar = findViewById(R.id.rate_bar)
        etComment = findViewById(R.id.enterCommentField)
        etPros = findViewById(R.id.enterProsField)
        etCons = findViewById(R.id.enterConsField)
        btnAddImage = findViewById(R.id.btnAddImage)

        btnAddImage.setOnClickListener { pickImage() }
    }

    /**
     * The rating bar is left as it is; focus is cleared and the keyboard is hidden from the
     * comment field.
     */
    fun clearForm() {
        etPros.setText("")
        etCons.setText("")
        etComment.setText("")
        imageBase64 = null
        findViewById<ImageView>(R.id.imageThumb).setImageDrawable(null)
        clearFocus()
        KeyboardUtils.hideKeyboardFromView(etComment)
    }

    fun pickImage() {
        imagePicker.pick(object: ImagePicker.ImagePickCallback {
            override fun onImagePicked(name: String, thumb: Bitmap, base64: String) {
                // The base64 image is kept until the next pick; clearForm resets it and the
                // thumbnail.
                imageBase64 = base64
                findViewById<ImageView>(R.id.imageThumb).setImageBitmap(thumb)
            }
        })
    }

    fun setRating(rating: Int) {
        // A non-zero rating is shown and made read-only, which also stops the empty-space tap from
        // resetting it. Zero changes only the title and leaves the bar editable.
        if (rating != 0) {
            ratingBar.rating = rating.toFloat()
            ratingBar.setIsIndicator(true)
            // The !! throws if this runs before inflation or the layout has no ratingTitle.
            ratingTitle!!.setText(R.string.rate_already_set)
        } else {
            ratingTitle!!.setText(R.string.rate_good_string)
        }
    }

    /**
     * Must run before pickImage, which uses the lateinit imagePicker.
     */
    fun setViewListener(imagePicker: ImagePicker, listener: PostReviewLayout.SubmitListener?) {
        this.imagePicker = imagePicker
        this.listener = listener
    }

    /**
     * The !! calls throw if the layout lacks either section view.
     */
    fun setSignIn(isSignIn: Boolean) {
        if (isSignIn) {
            signedView!!.visibility = View.VISIBLE
            notSignedView!!.visibility = View.GONE
        } else {
            signedView!!.visibility = View.GONE
            notSignedView!!.visibility = View.VISIBLE
        }
    }

    /**
     * With no listener nothing is sent and the call yields null.
     */
    fun submit() = listener?.onSubmit(comment, pros, cons, rate, imageBase64)

    /**
     * Tapping the empty area clears an editable rating to 0 but leaves a read-only rating alone.
     */
    private val onEmptySpaceClick = View.OnClickListener {
        if (!ratingBar.isIndicator) {
            ratingBar.rating = 0f
        }
    }

}
