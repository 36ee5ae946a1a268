/*
 * Shows the brand list loaded by BrandsViewModel and lets the user narrow it with a search box.
 * onViewCreated configures the list and the SearchView and then observes the view model's state,
 * and each state change goes through renderState, which hides everything before showing either the
 * progress bar or a fresh BrandsAdapter. Typing calls the adapter's filter, which rebuilds the
 * visible rows and colors the first match in each name. Tapping a row reports the brand to the
 * view model and clears the query. The binding is only valid between onCreateView and
 * onDestroyView.
 */
package ru.mimevan.ui.allBrands

import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.SearchView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.tallebex.mimevan.android.R
import app.binding.FragmentAllBrandsBinding
import app.navigation.FavoritesScreen
import org.koin.androidx.viewmodel.ext.android.viewModel
import ru.mimevan.data.AllBrandsResponse
import ru.mimevan.util.DeviceUtils
import welvevo.BaseFragment2

internal class AllBrandsFragment : BaseFragment2() {

    /**
     * Set in onCreateView and cleared in onDestroyView, so the fragment does not hold views after
     * they are destroyed.
     */
    private var _binding: FragmentAllBrandsBinding? = null

    /**
     * Throws if read outside the view's lifetime, for example from a callback that runs after
     * onDestroyView.
     */
    private val binding: FragmentAllBrandsBinding
        get() = _binding!!

    private val viewModel by viewModel<BrandsViewModel>()

    // region lifecycle

    override fun onFragmentAttached(context: Context) {
        screenHost().setTitle(this, R.string.label_all_brands)
        screenHost().setScreen(this, FavoritesScreen.ALL_BRANDS)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = FragmentAllBrandsBinding.inflate(inflater, container, false)
        return binding.rootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupRecyclerView()
        with(binding) {
            searchView.findViewById<View>(R.id.search_plate)
                .setBackgroundColor(Color.TRANSPARENT)

            // Returning false keeps SearchView's own close handling, and the hint reappears once
            // the box collapses.
            searchView.setOnCloseListener {
                searchHint.visibility = View.VISIBLE
                false
            }

            searchView.setOnQueryTextListener(object : SearchView.OnQueryTextListener {

                // Returning true stops SearchView's default submit handling, since filtering
                // already follows every text change.
                override fun onQueryTextSubmit(query: String) = true

                override fun onQueryTextChange(newText: String): Boolean {
                    // The adapter is absent until the first Loaded state, so early typing is
                    // skipped here and applied later by showBrands.
                    val adapter = recyclerView.adapter
                    if (adapter is BrandsAdapter) {
                        adapter.filter(newText)
                    }
                    searchHint.visibility = if (newText.isBlank()) View.VISIBLE else View.GONE
                    return true
                }
            })
            searchView.setIconifiedByDefault(true)
            // Tapping the collapsed search icon expands it and hides the hint that would otherwise
            // overlap the field.
            searchView.setOnClickListener {
                searchHint.visibility = View.GONE

                searchView.isIconified = false
            }
        }
        observeState()
        // Both views start hidden, because observed state reaches renderState only once the view
        // lifecycle has started.
        hideProgressAndContent()
    }

    override fun onCleanup() {
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    // endregion

    private fun clearQuery() {
        // Setting an empty query fires onQueryTextChange, which shows every brand again and brings
        // the hint back.
        binding.searchView.setQuery("", true)
    }

    private fun setupRecyclerView() {
        val layoutManager = LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false)
        binding.recyclerView.layoutManager = layoutManager
        binding.recyclerView.setHasFixedSize(true)
    }

    private fun observeState() {
        viewModel.state.observe(viewLifecycleOwner) {
            renderState(it)
        }
    }

    /**
     * Hiding everything first means at most one of progress or content is visible, and an Error
     * state leaves both hidden.
     */
    private fun renderState(state: BrandsViewModel.BrandsState) {
        hideProgressAndContent()

        when (state) {
            BrandsViewModel.BrandsState.Loading -> binding.progressBar.visibility = View.VISIBLE
            is BrandsViewModel.BrandsState.Loaded -> showBrands(state.brands)
            is BrandsViewModel.BrandsState.Error -> {
            }
        }
    }

    private fun hideProgressAndContent() {
        binding.progressBar.visibility = View.GONE
        binding.content.visibility = View.GONE
    }

    private fun showBrands(brands: List<AllBrandsResponse.Brand>) {
        binding.content.visibility = View.VISIBLE
        // Each Loaded state gets a new adapter, and the current query is applied at once so
        // existing search text still filters the new list.
        binding.recyclerView.adapter = BrandsAdapter(brands).apply {
            filter(binding.searchView.query.toString())
        }
    }

    internal class BrandViewHolder(val view: View) : RecyclerView.ViewHolder(view) {
        var brandName: TextView = view.findViewById(R.id.brandName)
        var count: TextView = view.findViewById(R.id.count)
    }

    /**
     * Inner, so rows can reach the fragment's viewModel, clearQuery and context.
     */
    internal inner class BrandsAdapter(
        private val originalItems: List<AllBrandsResponse.Brand>
    ) : RecyclerView.Adapter<BrandViewHolder>() {

        /**
         * The rows on screen; originalItems is never changed, so every filter starts again from
         * the full list.
         */
        private val filteredItems: MutableList<AllBrandsResponse.Brand> = mutableListOf()
        private var query = ""

        init {
            filter("")
        }

        override fun getItemCount() = filteredItems.size

        /**
         * A blank query shows all brands, and any other query keeps names that contain it ignoring
         * case, so "ad" keeps both "Adidas" and "Nomad". Every row is redrawn because the
         * highlight depends on the query.
         */
        fun filter(str: String) {
            query = str
            filteredItems.clear()
            if (str.isBlank()) {
                filteredItems.addAll(originalItems)
            } else {
                filteredItems.addAll(originalItems.filter { it.name.contains(str, true) })
            }
            notifyDataSetChanged()
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BrandViewHolder =
            BrandViewHolder(
                LayoutInflater.from(parent.context)
                    .inflate(R.layout.li_all_brands, parent, false)
                    .apply { DeviceUtils.styleView(this) }
            )

        override fun onBindViewHolder(holder: BrandViewHolder, position: Int) {
            val item = filteredItems[position]
            // The listener is set again on each bind, so it always refers to the item now shown in
            // this recycled holder.
            holder.view.setOnClickListener {
                viewModel.trackBrandSelected(item)
                clearQuery()
            }
            holder.brandName.text = highlight(item.name, query)
            holder.count.text = "(${item.count})"
        }

        private fun highlight(str: String, query: String): SpannableString {
            // Only the first case-insensitive match is colored: "Adidas" with query "da" gives
            // index 2 and a span from 2 to 4. An empty query gives index 0 and an empty span, so
            // nothing is colored.
            val index = str.indexOf(query, ignoreCase = true)
            if (index == -1) return SpannableString(str)
            // Requires the fragment to be attached, which holds while its list is bound.
            val color = ContextCompat.getColor(context!!, R.color.primary_dark)
            return SpannableString(str).apply {
                setSpan(
                    ForegroundColorSpan(color),
                    index,
                    index + query.length,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                )
            }
        }
    }
}
