package app.home

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

/**
 * Shows one image per banner and reports taps by page index, which matches the index into the list
 * it was built from.
 */
internal class BannerPagerAdapter(
    private val items: List<Avatar>,
    private val clickCallback: (Int) -> Unit,
) : v4.a_2() {

    override fun d(): Int = items.size

    /**
     * Each page is a new ImageView added to the container and returned as the page's key object.
     */
    override fun h(container: ViewGroup, position: Int): Any {
        val imageView = ImageView(container.context).apply {
            scaleType = ImageView.ScaleType.FIT_CENTER
            x6.a_2.a(context).b(
                i7.g_2.a_2(context)
                    .d(items[position].image)
                    .q(this)
                    .a()
            )
            setOnClickListener { clickCallback(position) }
        }
        container.addView(imageView)
        return imageView
    }

    override fun a(container: ViewGroup, position: Int, obj: Any) {
        container.removeView(obj as View)
    }

    /**
     * Returns true only when the view is the exact object created for that page, so each key maps
     * to its own view.
     */
    override fun i(view: View, obj: Any): Boolean = view == obj
}
