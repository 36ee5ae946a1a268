/*
 * Parcelable filter choice, either a category id or a brand id, each held as a String.
 */
package app.filter

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
sealed class FilterSelection : Parcelable {
    @Parcelize
    data class Category2(val categoryId: String) : FilterSelection()

    @Parcelize
    data class Brand(val brandId: String) : FilterSelection()
}
