/*
 * Shows category images in a RecyclerView, one inflated row per CategoryItem, loading each image
 * with Coil and passing the tapped position to itemClickListener. The list starts empty and the
 * adapter reports zero items until setCategories fills it.
 */
package app.home

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import coil.Coil
import coil.request.ImageRequest
import com.tallebex.mimevan.android.R

/**
 * Адаптер ленты категорий на главном экране.
 */
internal class CategoryAdapter(
    private val context: Context,
    private val itemClickListener: (Int) -> Unit,
) : RecyclerView.Adapter<CategoryAdapter.CategoryViewHolder>() {

    private val categories = ArrayList<CategoryItem>()

    class CategoryViewHolder(val view: View) : RecyclerView.ViewHolder(view)

    /**
     * Replaces the whole list with the given entries and redraws every row, since no per-item
     * change is computed.
     */
    fun setCategories(categories: List<CategoryItem>) {
        this.categories.clear()
        this.categories.addAll(categories)
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = categories.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CategoryViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.li_main_page_category, parent, false)
        return CategoryViewHolder(view)
    }

    override fun onBindViewHolder(holder: CategoryViewHolder, position: Int) {
        val imageView = holder.view.findViewById<ImageView>(R.id.imageView)
        // The reported position indexes the list shown here, so the caller must resolve it against
        // the same filtered category order.
        imageView.setOnClickListener { itemClickListener(position) }

        Coil.imageLoader(imageView.context).enqueue(
            ImageRequest.Builder(imageView.context)
                .data(categories[position].image)
                .target(imageView)
                .build()
        )
    }
}
