/*
 * Encodes a bitmap as a one-line Base64 JPEG string to use as a JSON value, and passes null
 * through.
 */
package imaging

import android.graphics.Bitmap
import android.util.Base64
import java.io.ByteArrayOutputStream

/**
 * Bitmap helpers for sending pictures (such as the user's photo) inside JSON.
 */
object BitmapUtils {

    /**
     * The bitmap compressed to JPEG and Base64-encoded on one line; null for no bitmap.
     */
    fun toBase64(bitmap: Bitmap?): String? {
        if (bitmap == null) return null
        val bytes = ByteArrayOutputStream()
        // Quality is 90 out of 100, and the whole bitmap is encoded at its full size.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, bytes)
        return Base64.encodeToString(bytes.toByteArray(), Base64.NO_WRAP)
    }
}
