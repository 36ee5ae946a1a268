/*
 * Shows one image page per Avatar in a ViewPager, loading each URL asynchronously with Coil and
 * reporting taps by page index. Each page's ImageView serves as both the view added to the
 * container and the key returned to the pager, so isViewFromObject compares them directly and
 * destroyItem casts the key back to a View.
 */
package app.home

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.viewpager.widget.PagerAdapter
import coil.Coil
import coil.request.ImageRequest

internal class BannerPagerAdapter(
    private val items: List<Avatar>,
    private val clickCallback: (Int) -> Unit,
) : PagerAdapter() {

    override fun getCount(): Int = items.size

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val imageView = ImageView(container.context).apply {
            scaleType = ImageView.ScaleType.FIT_CENTER
            Coil.imageLoader(context).enqueue(
                ImageRequest.Builder(context)
                    .data(items[position].url)
                    .target(this)
                    .build()
            )
            setOnClickListener { clickCallback(position) }
        }
        container.addView(imageView)
        return imageView
    }

    override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
        container.removeView(obj as View)
    }

    override fun isViewFromObject(view: View, obj: Any): Boolean = view == obj
}
