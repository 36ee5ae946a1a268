/*
 * Shows a catalog of named pages fetched from the web service as a list, and opens the chosen
 * page's URL in a WebView. On phones the list and the WebView take turns on screen, with the
 * toolbar title following the open page. Back restores the list and the default title. On tablets
 * the first item opens as soon as the data arrives, and later picks only change the page. The
 * catalog loads once the view exists, and the adapter is swapped in when the request completes.
 */
package welvevo

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.tallebex.mimevan.android.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.koin.android.ext.android.inject
import ru.mimevan.data.WelveVoCatalogResponse
import ru.mimevan.data.WebService

class HomeFragment : BaseFragment2() {
    
    private val webService: WebService by inject()

    /**
     * Looked up from the current view on every access, so it is only usable while the fragment has
     * a view; with no view the cast throws.
     */
    private val rvList: RecyclerView
        get() = view?.findViewById<View>(R.id.rvList) as RecyclerView

    private val webView: WebView
        get() = view?.findViewById<View>(R.id.webView) as WebView

    internal class CatalogViewHolder(val rootView: View) : RecyclerView.ViewHolder(rootView) {
        val titleView = rootView.findViewById<TextView>(R.id.tvTitle)

        init {
            // Gives each row the theme's pressed feedback.
            KeyboardUtils.applyPrimaryTint(rootView)
        }
    }

    /**
     * The request runs on the IO dispatcher, and the adapter is set back on the main thread. Any
     * exception, network or parsing, ends as a long toast with its message, leaving the list
     * empty.
     */
    private fun loadCatalog() {
        lifecycleScope.launch {
            try {
                val result = withContext(Dispatchers.IO) {
                    webService.getWelveVoCatalogAsync().await()
                }
                rvList.adapter = CatalogAdapter(result.data)
            } catch (ex: Exception) {
                android.widget.Toast.makeText(activity, ex.localizedMessage,
                        android.widget.Toast.LENGTH_LONG).show()
            }
        }
    }

    private inner class CatalogAdapter(
            private val items: List<WelveVoCatalogResponse.Item>
    ) : RecyclerView.Adapter<CatalogViewHolder>() {

        init {
            // On tablets the first item is opened at once so the page area is not blank. An empty
            // catalog skips this, since items[0] would throw.
            if (isTablet() && items.isNotEmpty()) {
                selectItem(0)
            }
        }

        override fun getItemCount(): Int {
            return items.size
        }

        override fun onBindViewHolder(holder: CatalogViewHolder, position: Int) {
            holder.titleView.text = items[position].name
            holder.rootView.isClickable = true
            // The position is captured at bind time, which holds because the item list never
            // changes after construction.
            holder.rootView.setOnClickListener { onItemClick(position, it) }
        }

        private fun onItemClick(position: Int, view: View) {
            selectItem(position)
        }

        fun selectItem(position: Int) {
            val item = items[position]
            // Only phones swap the list for the WebView and retitle the toolbar. On tablets
            // visibility is left as the layout set it and just the page changes.
            if (!isTablet()) {
                session.setToolbarTitleText(this@HomeFragment, item.name)
                rvList.visibility = View.GONE
                webView.visibility = View.VISIBLE
            }
            webView.loadUrl(item.url)
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CatalogViewHolder {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.li_product_guide_catalog, parent, false)
            return CatalogViewHolder(view)
        }
    }

    override fun onBackPressed(): Boolean {
        // The press is consumed only while a phone shows the WebView. Loading about:blank stops
        // the old page before it is hidden.
        if (!isTablet() && webView.visibility == View.VISIBLE) {
            webView.loadUrl("about:blank")

            webView.visibility = View.GONE
            rvList.visibility = View.VISIBLE

            session.setToolbarTitle(this, R.string.ab_products_guide)
            return true
        }

        return false
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_products_guide, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Set before loadCatalog, so the adapter has a layout manager when it arrives.
        rvList.layoutManager = LinearLayoutManager(activity)

        session.setToolbarTitle(this, R.string.ab_products_guide)
        loadCatalog()
    }
}
