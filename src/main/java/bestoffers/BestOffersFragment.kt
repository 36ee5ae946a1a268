/*
 * Shows a grid of discount banners and a checkbox filter dialog, both fed by LiveData from
 * BestOffersViewModel. onViewCreated creates the adapter and grid layout before onActivityCreated
 * subscribes, so each banners emission goes to an existing adapter through submitList and
 * DiffUtil. The filter checkboxes are built once, on the first filters emission, and kept in
 * contentView and checkBoxes; later emissions only sync their checked state and the toolbar badge.
 * Checkbox toggles and the reset button write back to the view model, whose next filters emission
 * updates the views.
 */
package bestoffers

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import app.notification.handleBanner
import bestoffers.BestOffersViewModel.FilterItem
import coil.load
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.customview.customView
import com.tallebex.mimevan.android.R
import app.navigation.FavoritesScreen
import org.koin.androidx.viewmodel.ext.android.viewModel
import welvevo.BaseFragment2
import welvevo.FilterMenuController
import ru.mimevan.data.homePage.BannerNew
import ru.mimevan.util.dip
import app.util.MenuBuilder

class BestOffersFragment : BaseFragment2() {
    private var contentView: View? = null
    /**
     * Maps each FilterItem from the first bind to its checkbox. Later emissions find a checkbox
     * only when the emitted item matches one of these keys; unmatched items are skipped.
     */
    private val checkBoxes: MutableMap<FilterItem, CheckBox> =
        LinkedHashMap()
    /**
     * Set in onCreateOptionsMenu, which can run before or after the first filters emission, hence
     * the isInitialized check on the first bind.
     */
    private lateinit var filterMenuItem: FilterMenuController

    private lateinit var viewModel: BestOffersViewModel

    private lateinit var myAdapter: BannerAdapter

    override fun onFragmentAttached(context: Context) {
        super.onFragmentAttached(context)

        session.setTitle(this, R.string.label_best_offers)
        session.setScreen(this, FavoritesScreen.BEST_OFFERS)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // Taken here, after onViewCreated has created myAdapter, so the banners observer can call
        // submitList right away.
        viewModel = viewModel<BestOffersViewModel>().value

        viewModel.banners.observe(viewLifecycleOwner) {
            myAdapter.submitList(it)
        }

        viewModel.filters.observe(viewLifecycleOwner) {
            bindFilterItems(it!!)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setHasOptionsMenu(true)
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)

        val filterMenu = MenuBuilder.createFilterController(context!!, menu)
        filterMenu.onClick = { showFilterDialog() }

        // Badge shows how many filters are checked, 0 while filters has no value yet; e.g. three
        // items with two checked gives 2.
        val activeFilters = viewModel.filters.value?.count {
            it.isChecked
        } ?: 0
        filterMenu.setBadgeCount(activeFilters)
        filterMenuItem = filterMenu
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {

        return inflater.inflate(R.layout.fragment_best_offers, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        myAdapter = BannerAdapter()
        recyclerView.adapter = myAdapter

        val context = context!!
        // Column count comes from a resource, so it can differ by screen configuration.
        val spanCount = context.resources.getInteger(R.integer.best_offers_column_count)
        recyclerView.layoutManager = GridLayoutManager(context, spanCount, RecyclerView.VERTICAL, false)
    }

    /**
     * Looked up from the fragment's current view on every access rather than cached.
     */
    private val recyclerView
        get() = view?.findViewById<View>(R.id.recyclerView) as RecyclerView

    private fun showFilterDialog() {
        // Until the first filters emission has built the checkbox layout, tapping the filter menu
        // does nothing.
        val contentView = contentView ?: return
        val context = context!!

        // The same contentView is reused for every dialog. Reset only tells the view model; the
        // checkboxes change when the resulting filters emission reaches bindFilterItems.
        MaterialDialog(context)
            .customView(view = contentView, scrollable = true, horizontalPadding = true)
            .positiveButton(R.string.btn_ok, click = {
                it.dismiss()
            })
            .negativeButton(R.string.btn_filter_reset, click = {
                viewModel.resetFilters()
            })
            .show()
    }

    private fun bindFilterItems(items: List<FilterItem>) {
        // The first emission builds the views, and every later one updates them in place.
        if (contentView == null) {
            // Inside apply, context is the layout's own context
            contentView = LinearLayout(context).apply {
                orientation = LinearLayout.VERTICAL

                for (item in items) {
                    val checkBox = CheckBox(context).apply {
                        text = item.title
                        isChecked = item.isChecked
                        layoutParams = LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.MATCH_PARENT,
                            dip(48)
                        )

                        checkBoxes[item] = this
                        tag = item

                        // Attached after isChecked is set above, so the initial state is not
                        // echoed back to the view model.
                        setOnCheckedChangeListener { _, checked ->
                            viewModel.setFilterChecked(item, checked)
                        }
                    }
                    addView(checkBox)
                }
            }
            if (::filterMenuItem.isInitialized) {
                filterMenuItem.setBadgeCount(items.count { it.isChecked })
            }
        } else {
            // Updates existing checkboxes instead of rebuilding the layout, which keeps any dialog
            // showing it intact.
            for (item in items) {
                val checkBox = checkBoxes[item] ?: continue
                checkBox.isChecked = item.isChecked
            }

            val activeFilters = items.count { it.isChecked }
            filterMenuItem.setBadgeCount(activeFilters)
        }
    }

    class BannerDiffCallback: DiffUtil.ItemCallback<BannerNew>() {
        override fun areContentsTheSame(
            oldItem: BannerNew,
            newItem: BannerNew
        ): Boolean {
            // Full equality decides whether a matched row must be rebound.
            return oldItem == newItem
        }

        override fun areItemsTheSame(
            oldItem: BannerNew,
            newItem: BannerNew
        ): Boolean {
            // Banners count as the same item when their image matches; e.g. the same image with a
            // new discount_percent is treated as a content change of one row, not a removal and an
            // insert.
            return oldItem.image == newItem.image
        }
    }

    inner class BannerAdapter: ListAdapter<BannerNew, BannerViewHolder>(
        BannerDiffCallback()
    ) {
        private var inflatedView: View? = null

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BannerViewHolder {
            val v = LayoutInflater.from(parent.context).inflate(R.layout.best_offers_banner, parent, false).also {
                inflatedView = it
            }

            return BannerViewHolder(v)
        }

        override fun onBindViewHolder(holder: BannerViewHolder, position: Int) {
            val item = getItem(position)!!
            holder.bind(item)
        }
    }

    inner class BannerViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val image: ImageView = itemView.findViewById(R.id.image)
        private val duration: TextView = itemView.findViewById(R.id.tvDuration)
        private val discountText: TextView = itemView.findViewById(R.id.discountText)
        private val discountPercent: TextView = itemView.findViewById(R.id.discountPercent)

        /**
         * Holds the latest bound item, so the click listener created once in init always acts on
         * the current banner.
         */
        private var banner: BannerNew? = null

        init {
            itemView.setOnClickListener {
                banner?.handleBanner()
            }
        }

        fun bind(item: BannerNew) {
            banner = item

            image.load(item.image)
            duration.text = item.date_end
            discountText.text = item.discount_text
            // Builds the badge text from the raw value, e.g. discount_percent 20 gives "-20%".
            discountPercent.text = "-" + item.discount_percent + "%"

        }
    }
}
