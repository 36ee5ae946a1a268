/*
 * Lets the user pick one picture and delivers its name, a thumbnail and its Base64 JPEG. With an
 * activity, it registers a GetContent launcher; otherwise the host starts a GET_CONTENT intent and
 * the result is filtered here. Both paths end in deliver, which calls the callback stored by the
 * latest pick.
 */
package imagepicker

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.util.Base64
import androidx.activity.ComponentActivity
import androidx.activity.result.contract.ActivityResultContracts
import java.io.ByteArrayOutputStream

/**
 * Lets the user pick a picture from the device (a review's photo, a form's attachment) and hands it
 * over as its name, a thumbnail and the picture as Base64 JPEG. Made in the activity's onCreate, as
 * it waits for the picker's result there; or for a [Callback] host, which starts the picker and hands
 * its result back.
 */
class ImagePicker private constructor(private val context: Context, activity: ComponentActivity?, private val host: Callback?) {

    constructor(activity: ComponentActivity) : this(activity, activity, null)

    constructor(context: Context, host: Callback) : this(context, null, host)

    interface ImagePickCallback {
        fun onImagePicked(name: String, thumb: Bitmap, base64: String)
    }

    /** A screen that starts an activity for its result and hands the result to [resultCallback]. */
    interface Callback {
        fun startActivityWithCallback(
            intent: Intent,
            requestCode: Int,
            resultCallback: (activity: Activity, requestCode: Int, resultCode: Int, data: Intent?) -> Unit
        )
    }

    private var callback: ImagePickCallback? = null

    private val launcher = activity?.registerForActivityResult(ActivityResultContracts.GetContent()) { uri ->
        if (uri != null) deliver(uri)
    }

    fun pick(callback: ImagePickCallback) {
        // The callback is stored rather than passed along, because the result arrives later. A
        // second pick replaces it, and the result then goes to the newer callback.
        this.callback = callback
        // On either path, a cancelled pick calls no callback.
        if (launcher != null) launcher.launch("image/*")
        else host?.startActivityWithCallback(Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), REQUEST_CODE) { _, _, resultCode, data ->
            data?.data?.takeIf { resultCode == Activity.RESULT_OK }?.let(::deliver)
        }
    }

    fun pickImage(callback: ImagePickCallback) = pick(callback)

    private fun deliver(uri: Uri) {
        // An unreadable address or an undecodable picture ends here without calling the callback.
        val bytes = context.contentResolver.openInputStream(uri)?.use { it.readBytes() } ?: return
        val bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.size) ?: return
        // Scales the longer side to THUMB_SIZE: 800x600 gives scale 0.2 and a 160x120 thumbnail,
        // and a smaller picture is enlarged the same way.
        val scale = THUMB_SIZE.toFloat() / maxOf(bitmap.width, bitmap.height)
        // Each side is kept at least 1: for 4000x10 the height would otherwise round to 0.
        val thumb = Bitmap.createScaledBitmap(bitmap, maxOf(1, (bitmap.width * scale).toInt()), maxOf(1, (bitmap.height * scale).toInt()), true)
        val jpeg = ByteArrayOutputStream().also { bitmap.compress(Bitmap.CompressFormat.JPEG, 85, it) }.toByteArray()
        callback?.onImagePicked(uri.lastPathSegment ?: "image.jpg", thumb, Base64.encodeToString(jpeg, Base64.NO_WRAP))
    }

    private companion object {
        const val THUMB_SIZE = 160
        const val REQUEST_CODE = 11725
    }
}
