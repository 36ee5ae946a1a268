/*
 * Creates each font id's sans-serif typeface once, under the map's lock, and returns the cached
 * one afterwards.
 */
package fonts

import android.content.Context
import android.graphics.Typeface
import android.os.Build

/**
 * The typefaces of the app's texts by font id, each made once. A font id is a weight class in
 * hundreds (4 regular, 5 medium, 7 bold, 8 extra bold) of the sans-serif family; before Android 9,
 * which has no weights, ids from 6 up are bold.
 */
object FontCache {
    private val typefaces = HashMap<Int, Typeface>()

    fun getTypeface(context: Context, fontId: Int): Typeface = synchronized(typefaces) {
        typefaces.getOrPut(fontId) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                // The weight is the id times 100, clamped to the 1..1000 range this call accepts:
                // 5 gives 500, 0 gives 1, and 12 gives 1000.
                Typeface.create(Typeface.SANS_SERIF, (fontId * 100).coerceIn(1, 1000), false)
            } else {
                Typeface.create(Typeface.SANS_SERIF, if (fontId >= 6) Typeface.BOLD else Typeface.NORMAL)
            }
        }
    }
}
