package imagepicker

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
 * it waits for the picker's result there.
 */
class ImagePicker(private val activity: ComponentActivity) {

    interface ImagePickCallback {
        fun onImagePicked(name: String, thumb: Bitmap, base64: String)
    }

    private var callback: ImagePickCallback? = null

    private val launcher = activity.registerForActivityResult(ActivityResultContracts.GetContent()) { uri ->
        if (uri != null) deliver(uri)
    }

    fun pick(callback: ImagePickCallback) {
        this.callback = callback
        launcher.launch("image/*")
    }

    fun pickImage(callback: ImagePickCallback) = pick(callback)

    private fun deliver(uri: Uri) {
        val bytes = activity.contentResolver.openInputStream(uri)?.use { it.readBytes() } ?: return
        val bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.size) ?: return
        val scale = THUMB_SIZE.toFloat() / maxOf(bitmap.width, bitmap.height)
        val thumb = Bitmap.createScaledBitmap(bitmap, maxOf(1, (bitmap.width * scale).toInt()), maxOf(1, (bitmap.height * scale).toInt()), true)
        val jpeg = ByteArrayOutputStream().also { bitmap.compress(Bitmap.CompressFormat.JPEG, 85, it) }.toByteArray()
        callback?.onImagePicked(uri.lastPathSegment ?: "image.jpg", thumb, Base64.encodeToString(jpeg, Base64.NO_WRAP))
    }

    private companion object {
        const val THUMB_SIZE = 160
    }
}
