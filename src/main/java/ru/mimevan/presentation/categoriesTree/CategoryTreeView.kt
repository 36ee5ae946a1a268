/*
 * Shows a catalog's root entries as an expandable list inside a FrameLayout that acts as its own
 * LifecycleOwner, so it can observe a ViewModel taken from the hosting activity. setCatalog stores
 * the catalog and starts loading only while the view is attached. Once the ViewModel delivers a
 * state, renderState fills the FastAdapter. Clicks are routed by item class to ViewModel calls or
 * to the public callback properties. Expand, collapse and refresh events from the ViewModel are
 * mapped to adapter positions through getPosition.
 */
package ru.mimevan.presentation.categoriesTree

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.ProgressBar

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import app.recycler.BaseItem
import catalog.RootCategoryItem as CategoryItem
import catalog.SpecialCatalogItem as SpecialItem
import catalog.SubCategoryItem as LeafItem
import com.mikepenz.fastadapter.FastAdapter
import com.mikepenz.fastadapter.adapters.ItemAdapter
import com.mikepenz.fastadapter.expandable.getExpandableExtension
import com.tallebex.mimevan.android.api.data.Category
import com.tallebex.mimevan.android.ui.BaseActivity

import org.koin.androidx.viewmodel.ext.android.getViewModel

import ru.mimevan.data.CatalogRootEntry
import ru.mimevan.model.Catalog
import ru.mimevan.presentation.categoriesTree.CategoryTreeViewModel.CategoryTreeViewState
import ru.mimevan.util.eventConsumer

/**
 * The context passed in must be a BaseActivity, because construction already reaches the ViewModel
 * through initViews and observeViewModel.
 */
class CategoryTreeView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr), LifecycleOwner {

    /**
     * Resolved during init, so a non-BaseActivity context fails with ClassCastException at
     * construction time.
     */
    private val viewModel: CategoryTreeViewModel by lazy {
        (context as BaseActivity).getViewModel<CategoryTreeViewModel>()
    }

    //Вью
    private lateinit var progressBar: View
    private lateinit var rvList: RecyclerView
    private lateinit var linearLayoutManager: LinearLayoutManager

    /**
     * Drives the LiveData observers registered with this view as owner; their delivery depends on
     * its state.
     */
    private val lifecycleRegistry = LifecycleRegistry(this)
    private var catalog: Catalog? = null
    /**
     * Yields -1 until a catalog has been set, and that value is then passed into every Category
     * built on click.
     */
    private val catalogId: Int
        get() = catalog?.id ?: -1

    private val itemAdapter = ItemAdapter<BaseItem>()
    private val adapter = FastAdapter.with(itemAdapter)

    //Колбеки
    var onCategorySelected: (parent: Category, category: Category?) -> Unit = { _, _ -> }
    /**
     * Each special callback is a no-op by default, so a click does nothing until the host assigns
     * it.
     */
    var onTallaVioSelected: () -> Unit = {}
    var onSalesCategorySelected: () -> Unit = {}
    var onDefectsCategorySelected: () -> Unit = {}
    var onCertificatesSelected: () -> Unit = {}
    var onLandingSelected: (landingId: String, landingName: String) -> Unit = { _, _ -> }
    var onRimskayaShopSelected: () -> Unit = {}

    /**
     * Holds the one highlighted leaf so the next leaf click can clear it.
     */
    private var selectedLeaf: LeafItem? = null

    init {
        initViews(context)
        // Set to RESUMED right after observers are registered in initViews, so LiveData delivers
        // values from the start.
        lifecycleRegistry.currentState = Lifecycle.State.RESUMED
    }

    override val lifecycle: Lifecycle get() = lifecycleRegistry

    private fun renderState(state: CategoryTreeViewState) {
        // Both views are hidden first, so Empty leaves the view blank and only one view is visible
        // for the other states.
        progressBar.visibility = View.GONE
        rvList.visibility = View.GONE
        val isMain = catalog == Catalog.MAIN
        when (state) {
            CategoryTreeViewState.Loading -> progressBar.visibility = View.VISIBLE
            is CategoryTreeViewState.Loaded -> {
                rvList.visibility = View.VISIBLE
                // Вне главного каталога показываются только категории
                val items = state.entries.items
                    .filter { isMain || it.type == CatalogRootEntry.Type.category }
                    .map { it.toTreeItem() }
                // Replaces the whole list on each Loaded state rather than merging with it.
                itemAdapter.set(items)
            }
            CategoryTreeViewState.Empty -> Unit
        }
    }

    fun CatalogRootEntry.toTreeItem(): BaseItem {
        return when (type) {
            CatalogRootEntry.Type.category -> {
                // A missing category_id parameter falls back to "0".
                CategoryItem(
                    parameters["category_id"] ?: "0",
                    name,
                    colorInt,
                    image
                )
            }
            else -> {
                // Every non-category type, including unknown, becomes a special item that keeps
                // the whole entry so its type and parameters can be read on click.
                SpecialItem(
                    this,
                    name,
                    colorInt,
                    image
                )
            }
        }
    }

    fun initViews(context: Context) {
        progressBar = ProgressBar(context).apply {
            layoutParams = LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER)
        }
        rvList = RecyclerView(context)
        linearLayoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        rvList.layoutManager = linearLayoutManager
        rvList.adapter = adapter
        // Returning true marks the click as handled; items of any other class are consumed without
        // action.
        adapter.onClickListener = { _, _, item, _ ->
            when (item) {
                is CategoryItem -> onCategoryClicked(item)
                is LeafItem -> onLeafClicked(item)
                is SpecialItem -> onSpecialItemClicked(item)
            }
            true
        }
        addView(rvList)
        // Added after the list, so it draws on top of it, centred.
        addView(progressBar)
        observeViewModel()
    }

    /**
     * Подписка на ViewModel
     */
    fun observeViewModel() {
        viewModel.getError().observe(this, eventConsumer { showLoadError(it) })
        viewModel.getSubCategoryLoading().observe(this, eventConsumer { refreshCategory(it) })
        viewModel.getExpandEvents().observe(this, eventConsumer { expandCategory(it) })
        viewModel.getCollapseEvents().observe(this, eventConsumer { collapseCategory(it) })
        viewModel.getState().observe(this) { renderState(it) }
    }

    /**
     * Раскрыть ноду
     */
    fun expandCategory(category: CategoryItem) {
        adapter.getExpandableExtension().expand(getCategoryPosition(category), true)
    }

    /**
     * Свернуть ноду
     */
    fun collapseCategory(category: CategoryItem) {
        adapter.getExpandableExtension().collapse(getCategoryPosition(category), true)
    }

    /**
     * Прокрутить к ноде
     */
    fun scrollToCategory(category: CategoryItem) {
        adapter.getExpandableExtension().apply {
            // Collapses every expanded node first, so only the target stays open.
            collapse()
            expand(getCategoryPosition(category), true)
        }
        // Offset 0 puts the node at the top edge; the position is looked up after collapsing,
        // because collapsing earlier nodes shifts it.
        linearLayoutManager.scrollToPositionWithOffset(getCategoryPosition(category), 0)
    }

    /**
     * Позиция ноды
     */
    fun getCategoryPosition(category: CategoryItem): Int {
        return adapter.getPosition(category)
    }

    /**
     * Позиция листа
     */
    fun getLeafPosition(category: LeafItem): Int {
        return adapter.getPosition(category)
    }

    /**
     * Выбрана категория
     */
    fun onCategoryClicked(category: CategoryItem) {
        viewModel.onItemClick(category)
        // A root category is reported with a null child and "-1" as the third argument.
        onCategorySelected(
            Category(category.categoryId, category.title, "-1", catalogId),
            null
        )
    }

    /**
     * Ошибка загрузки категорий
     */
    fun showLoadError(exception: Exception) {
        // On error both views are hidden, the same as the Empty state.
        progressBar.visibility = View.GONE
        rvList.visibility = View.GONE
    }

    /**
     * Специальные элементы
     */
    fun onSpecialItemClicked(item: SpecialItem) {
        when (item.entry.type) {
            CatalogRootEntry.Type.unknown -> Unit
            CatalogRootEntry.Type.bags -> onTallaVioSelected()
            CatalogRootEntry.Type.sales -> onSalesCategorySelected()
            CatalogRootEntry.Type.defective -> onDefectsCategorySelected()
            CatalogRootEntry.Type.certificates -> onCertificatesSelected()
            CatalogRootEntry.Type.landing -> {
                // Missing parameters default to "0" for the id and an empty description.
                val landingId = item.entry.parameters["landing_page_id"] ?: "0"
                val urlDescription = item.entry.parameters["landing_url_description"] ?: ""
                onLandingSelected(landingId, urlDescription)
            }
            CatalogRootEntry.Type.category -> Unit
            CatalogRootEntry.Type.shop -> onRimskayaShopSelected()
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        attached = true
        // Replays a catalog set before attachment, since setCatalog skipped loading then.
        catalog?.let {
            setCatalog(it)
        }
    }

    private var attached = false

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        attached = false
        // DESTROYED makes LiveData drop every observer registered in observeViewModel.
        lifecycleRegistry.currentState = Lifecycle.State.DESTROYED
    }

    /**
     * Выбран лист: снимается выделение с прежнего листа и выделяется новый
     */
    fun onLeafClicked(leaf: LeafItem) {
        // The host is told first; then the highlight moves. Clicking the already selected leaf
        // clears it and sets it again, so it stays selected.
        onCategorySelected(
            Category(leaf.categoryId, leaf.categoryTitle, "-1", catalogId),
            Category(leaf.id, leaf.title, leaf.categoryId, catalogId)
        )
        selectedLeaf?.let {
            it.isSelectedLeaf = false
            // The old row must be redrawn, or it would keep showing the highlight.
            refreshLeaf(it)
        }
        leaf.isSelectedLeaf = true
        refreshLeaf(leaf)
        selectedLeaf = leaf
    }

    fun setCatalog(catalog: Catalog) {
        this.catalog = catalog
        // While detached only the catalog is stored, and onAttachedToWindow loads it later.
        if (attached) {
            viewModel.loadCatalog(catalog)
        }
    }

    /**
     * Перерисовка узла
     */
    fun refreshCategory(category: CategoryItem) {
        // Triggered by the ViewModel's sub-category loading events so the node row redraws its
        // changed state.
        adapter.notifyAdapterItemChanged(getCategoryPosition(category))
    }

    /**
     * Перерисовка листа
     */
    fun refreshLeaf(leaf: LeafItem) {
        adapter.notifyAdapterItemChanged(getLeafPosition(leaf))
    }
}
