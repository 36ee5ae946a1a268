/*
 * Flattens a map of search suggestions into one list for a ListView and renders each entry as a
 * category, brand or product row. The constructor copies the three known groups into items in a
 * fixed order and gives each group that is present its own view type. getView then inflates or
 * reuses a row for that type, caching its child views in a holder stored in the row's tag.
 * highlightMatch colors the part of each name that matches the query.
 */
package app.search.suggest

import android.content.Context
import android.graphics.Color
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ImageView
import android.widget.TextView
import com.tallebex.mimevan.android.R
import coil.Coil
import coil.request.ImageRequest
import java.util.Locale
import ru.mimevan.data.ASearchResult
import ru.mimevan.data.SearchResultBrand
import ru.mimevan.data.SearchResultCategory
import ru.mimevan.data.SearchResultProduct

/**
 * Адаптер для отображения различных типов результатов поиска в ListView
 */
class LiveSearchSuggestionsAdapter(
    private val context: Context,
    originalQueryLower: String,
    processedQuery: String,
    suggestions: Map<Class<*>, List<ASearchResult>>,
) : BaseAdapter() {
    private val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
    /**
     * Both query forms are lowercased with the default locale, the same way highlightMatch
     * lowercases each name, so the substring searches there compare like with like.
     */
    private val originalQueryLower = originalQueryLower.lowercase(Locale.getDefault())
    private val searchQueryLower = processedQuery.lowercase(Locale.getDefault())
    /**
     * Holds categories first, then brands, then products; positions passed to getItem, getItemId
     * and getView index into this list.
     */
    val items = ArrayList<ASearchResult>()
    /**
     * Maps a result class to its view type, numbered from 0 in the order the groups were added, so
     * the numbers stay below getViewTypeCount.
     */
    private val typeIndices = HashMap<Class<*>, Int>()


    /**
     * Map keys other than the three result classes are ignored. Example: with only brands and
     * products present, brands get type 0 and products get type 1, so the ListView sees two view
     * types.
     */
    init {
        var curIndex = 0

        suggestions[SearchResultCategory::class.java]?.let {
            typeIndices[SearchResultCategory::class.java] = curIndex
            items.addAll(it)

            curIndex++
        }

        suggestions[SearchResultBrand::class.java]?.let {
            typeIndices[SearchResultBrand::class.java] = curIndex
            items.addAll(it)

            curIndex++
        }

        // Products are the last group, so the counter is not raised again.
        suggestions[SearchResultProduct::class.java]?.let {
            typeIndices[SearchResultProduct::class.java] = curIndex
            items.addAll(it)
        }
    }

    override fun getCount() = items.size

    override fun getItem(position: Int) = items[position]

    override fun getItemId(position: Int) = items[position].id.toLong()

    /**
     * An empty map leaves typeIndices empty, but the ListView still needs at least one view type,
     * so the count never drops below 1.
     */
    override fun getViewTypeCount() = maxOf(1, typeIndices.size)

    /**
     * The lookup uses the item's exact runtime class, so every item must be one of the three
     * classes registered in typeIndices, or the !! throws.
     */
    override fun getItemViewType(position: Int) = typeIndices[items[position].javaClass]!!

    /**
     * A recycled convertView is expected to come from the same view type, which is why its tag can
     * be cast to the holder of the current branch.
     */
    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        val value = items[position]

        val rootView: View

        when (value) {
            is SearchResultCategory -> {
                val holder: CategoryViewHolder
                if (convertView == null) {
                    rootView = inflater.inflate(R.layout.mobile_list_item_search_category, parent, false)
                    holder = CategoryViewHolder()
                    val icon = rootView.findViewById<ImageView>(R.id.iconPointer)
                    val title = rootView.findViewById<TextView>(R.id.name)

                    holder.icon = icon
                    holder.title = title
                    rootView.tag = holder
                } else {
                    rootView = convertView
                    holder = rootView.tag as CategoryViewHolder
                }

                val title = holder.title!!
                title.text = highlightMatch(value.name)
            }

            is SearchResultProduct -> {
                val holder: GoodsViewHolder
                if (convertView == null) {
                    rootView = inflater.inflate(R.layout.mobile_list_item_search_good, parent, false)
                    holder = GoodsViewHolder()
                    val icon = rootView.findViewById<ImageView>(R.id.icon)
                    val title = rootView.findViewById<TextView>(R.id.description)

                    holder.iconView = icon
                    holder.descriptionView = title
                    rootView.tag = holder
                } else {
                    rootView = convertView
                    holder = rootView.tag as GoodsViewHolder
                }

                // Each call to getView, including on a reused row, queues a new image request for
                // this product's logoURL into the holder's icon view.
                val iconView = holder.iconView!!
                Coil.imageLoader(iconView.context)
                    .enqueue(
                        ImageRequest.Builder(iconView.context)
                            .data(value.logoURL)
                            .target(iconView)
                            .build()
                    )

                val descriptionView = holder.descriptionView!!
                descriptionView.text = highlightMatch(value.name)
            }

            else -> {
                // Every item that is not a category or a product is cast to a brand; any other
                // type would throw ClassCastException here.
                val brand = value as SearchResultBrand
                val holder: BrandViewHolder
                if (convertView == null) {
                    rootView = inflater.inflate(R.layout.mobile_list_item_search_brand, parent, false)
                    holder = BrandViewHolder()
                    val icon = rootView.findViewById<ImageView>(R.id.iconPointer)
                    val title = rootView.findViewById<TextView>(R.id.name)

                    holder.icon = icon
                    holder.title = title
                    rootView.tag = holder
                } else {
                    rootView = convertView
                    holder = rootView.tag as BrandViewHolder
                }

                val title = holder.title!!
                title.text = highlightMatch(brand.name)
            }
        }

        return rootView
    }

    class CategoryViewHolder {
        @JvmField
        var icon: ImageView? = null
        @JvmField
        var title: TextView? = null
    }

    class GoodsViewHolder {
        @JvmField
        var iconView: ImageView? = null
        @JvmField
        var descriptionView: TextView? = null
    }

    class BrandViewHolder {
        @JvmField
        var icon: ImageView? = null
        @JvmField
        var title: TextView? = null
    }

    /**
     * Highlighting match
     */
    fun highlightMatch(pref: String): SpannableStringBuilder {
        // Colors only the first occurrence, trying the original query before the processed one.
        // Example: for the query "мол" and the name "Молоко", the match is at index 0 and chars
        // 0–3 get the color. An empty original query matches at index 0 with a zero-length span,
        // so the processed query is never tried.
        val lowerReceive = pref.lowercase(Locale.getDefault())
        val index = lowerReceive.indexOf(originalQueryLower)

        val ssb = SpannableStringBuilder(pref)
        val color = Color.parseColor("#2b7dc8")

        if (index != -1) {
            val endIndex = index + originalQueryLower.length
            ssb.setSpan(ForegroundColorSpan(color), index, endIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        } else {
            // This runs only when the original query does not appear in the name. If neither query
            // appears, the text is returned with no span.
            val queryIndex = lowerReceive.indexOf(searchQueryLower)
            if (queryIndex != -1) {
                val queryEndIndex = queryIndex + searchQueryLower.length
                ssb.setSpan(ForegroundColorSpan(color), queryIndex, queryEndIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            }
        }

        return ssb
    }
}
