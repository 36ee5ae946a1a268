/*
 * Shows one catalog's category tree as a plain view built in onCreateView, wiring each kind of
 * tree entry to one navigator call. The catalog comes from the arguments that newInstance sets.
 * onResume then gives the host that catalog's title and marks the favorites screen as the catalog.
 */
package ru.mimevan.presentation.categoriesTree

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import app.navigation.FavoritesScreen
import app.navigation.ProductFilters
import ru.mimevan.model.Catalog
import welvevo.BaseFragment2

/**
 * The catalog section of the main screen: the category tree of one catalog ([CategoryTreeView]),
 * whose entries open their screens through the navigator.
 */
class CategoryTreeFragment : BaseFragment2() {

    /**
     * The getter reads the arguments on every access. requireArguments throws when the fragment
     * has no arguments bundle, and a bundle without the key falls back to Catalog.MAIN.
     */
    private val catalog: Catalog
        get() = requireArguments().getParcelable(ARG_CATALOG) ?: Catalog.MAIN

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        CategoryTreeView(requireActivity()).apply {
            // A leaf opens its list; a top category (no leaf chosen) only shows its leaves in the tree.
            onCategorySelected = { _, category -> category?.let { navigator().showCategory(it, ProductFilters.EMPTY) } }
            onTallaVioSelected = { navigator().openBags() }
            // Sales and defects open whole catalogs with empty filters rather than a branch of
            // this tree.
            onSalesCategorySelected = { navigator().showCatalog(Catalog.PROMO, ProductFilters.EMPTY) }
            onDefectsCategorySelected = { navigator().showCatalog(Catalog.DEFECTED, ProductFilters.EMPTY) }
            onCertificatesSelected = { navigator().openCertificates() }
            onLandingSelected = { landingId, landingName -> navigator().openLanding(landingId, landingName) }
            onRimskayaShopSelected = { navigator().openShop() }
            setCatalog(catalog)
        }

    /**
     * The title and screen are set in onResume, not once at creation, so they are applied again
     * each time the fragment comes back to the front, for example after back navigation.
     */
    override fun onResume() {
        super.onResume()
        host().setTitle(this, catalog.titleRes)
        host().setScreen(this, FavoritesScreen.CATALOG)
    }

    companion object {
        private const val ARG_CATALOG = "catalog"

        /**
         * The catalog is stored as a Parcelable and read back with getParcelable under the same
         * key in catalog.
         */
        fun newInstance(catalog: Catalog) = CategoryTreeFragment().apply {
            arguments = bundleOf(ARG_CATALOG to catalog)
        }
    }
}
