/*
 * Connects the search overlay view to the shop's search and to the app navigator. The overlay
 * reports typed text, submit and back through the listener set in init. Each text change cancels
 * the previous lookup and clears the list before launching a new one in the activity's lifecycle
 * scope. A tapped suggestion or a submitted text hides the overlay first and then navigates.
 */
package ru.mimevan.ui.main

import android.widget.ListView
import androidx.lifecycle.lifecycleScope
import app.navigation.ProductFilters
import app.search.suggest.LiveSearchSuggestionsAdapter
import com.tallebex.mimevan.android.R
import com.tallebex.mimevan.android.api.data.Category
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import org.koin.android.ext.android.get
import ru.mimevan.data.ASearchResult
import ru.mimevan.data.SearchRepository
import ru.mimevan.data.SearchResultBrand
import ru.mimevan.data.SearchResultCategory
import ru.mimevan.data.SearchResultProduct
import ru.mimevan.model.Catalog
import ru.mimevan.shared.SimpleSearchOverlay

/**
 * The toolbar's search on the main screen: the search bar over the content, with the shop's live
 * suggestions (categories, brands, products) for the text typed so far. A suggestion opens its list or
 * product page; the keyboard's search key opens the products found for the text.
 */
class SearchOverlayAction(private val activity: MainActivityBase) : SimpleSearchOverlay.SearchListener {

    private val overlay: SimpleSearchOverlay = activity.findViewById(R.id.searchOverlay)
    private val suggestions: ListView = activity.findViewById(R.id.searchResultsList)
    /**
     * The lookup started for the last non-blank text, which the next text change cancels; null
     * before the first one.
     */
    private var request: Job? = null

    init {
        overlay.setListener(this)
        // The list's rows must be ASearchResult items, because the tapped row is cast to that type
        // before it is opened.
        suggestions.setOnItemClickListener { parent, _, position, _ -> open(parent.getItemAtPosition(position) as ASearchResult) }
    }

    fun show() = overlay.show()

    override fun onBackClicked() = overlay.hide()

    /** Each text asks for its suggestions; a newer text drops the answer to an older one. */
    override fun onQueryChanged(query: String) {
        // Cancelling and clearing come before the blank check, so a blank text or a newer text
        // never leaves older suggestions on screen.
        request?.cancel()
        suggestions.adapter = null
        if (query.isBlank()) return
        request = activity.lifecycleScope.launch {
            // A null answer ends the lookup with the list left empty, as cleared above.
            val found = activity.get<SearchRepository>().search(query.trim(), false) ?: return@launch
            // The adapter is replaced for every answer rather than updated, and it gets both the
            // text as typed and its trimmed form.
            suggestions.adapter = LiveSearchSuggestionsAdapter(activity, query, query.trim(), found)
        }
    }

    override fun onSearchSubmitted(query: String) {
        overlay.hide()
        // A blank submit only closes the overlay. Otherwise the results open for the trimmed text,
        // with null as the second argument and no filters.
        if (query.isNotBlank()) activity.getNavigator().showSearch(query.trim(), null, ProductFilters.EMPTY)
    }

    private fun open(item: ASearchResult) {
        overlay.hide()
        val navigator = activity.getNavigator()
        // Every suggestion type opens without filters, and a product's id is widened to Long for
        // the navigator.
        when (item) {
            is SearchResultCategory -> navigator.showCategory(Category(item.id, item.name, "-1", Catalog.MAIN.id), ProductFilters.EMPTY)
            is SearchResultBrand -> navigator.showBrand(item.id, item.name, ProductFilters.EMPTY)
            is SearchResultProduct -> navigator.openProduct(item.id.toLong())
        }
    }
}
