/*
 * Builds the catalog tree that the screen renders and reports taps on the extra menu entries as
 * one-off actions. loadCategories fetches the category tree from the repository in viewModelScope
 * and mirrors it into a fresh NodeModel tree. It can append fixed special entries, then publishes
 * the new root through rootState in a single assignment. Special entries carry their own click
 * lambdas, and these push a CatalogAction into the actions flow for the screen to collect.
 */
package catalog

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.graphics.Color
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.tallebex.mimevan.android.R
import resources.ResourceStrings
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.launch
import app.ui.theme.ThemeColors
import ru.mimevan.data.CatalogCategoryNode
import ru.mimevan.data.CatalogRepository

class CatalogViewModel(
    private val repository: CatalogRepository,
    private val stringsProvider: ResourceStrings
) : ViewModel() {

    /**
     * Assigned only inside loadCategories, so reading it before the first load finishes throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var categories: List<CatalogCategoryNode>

    /**
     * With no replay and one extra buffer slot, tryEmit never suspends. If one action is still
     * waiting for a slow collector, further taps are dropped until it is consumed.
     */
    private val _actions = MutableSharedFlow<CatalogAction>(
        replay = 0,
        extraBufferCapacity = 1,
        onBufferOverflow = BufferOverflow.DROP_LATEST
    )
    val actions: SharedFlow<CatalogAction> get() = _actions.asSharedFlow()


    sealed interface CatalogAction {
        object TallavioAction : CatalogAction
        object CertificatesAction : CatalogAction
        object SpecialsAction : CatalogAction
        class LandingPageAction(val landingPageId: String, val categoryId: String?): CatalogAction
        object SalesAction : CatalogAction
    }

    /**
     * Starts as an empty root so the UI has something to render before the first load. It is
     * replaced wholesale, never mutated, so Compose sees each new tree.
     */
    val rootState: MutableState<NodeModel> = mutableStateOf(createRootModel())

    private val _refreshRequests = MutableSharedFlow<Unit>()
    val refreshRequests: SharedFlow<Unit> get() = _refreshRequests.asSharedFlow()

    fun refresh(isNeedSpecialItems: Boolean) {
        loadCategories(isNeedSpecialItems)
    }

    /**
     * A new root is built off to the side and assigned only at the end, so observers never see a
     * half-built tree. Special items are added after the categories, so they come last among the
     * root's children.
     */
    fun loadCategories(isNeedSpecialItems: Boolean) {
        viewModelScope.launch {
            categories = repository.getCatalogCategoriesTree()
            val rootNode = createRootModel()
            categories.forEach {
                // Top-level categories go through addChild's defaults, count -1 and depth 0. Only
                // nested categories get their real count.
                addNodeTree(rootNode.addChild(it), it)
            }
            if(isNeedSpecialItems) {
                addSpecialItems(rootNode)
            }
            rootState.value = rootNode
        }
    }

    /**
     * Each item's lambda runs when its row is tapped and only emits an action, leaving navigation
     * to the collector of actions.
     */
    private fun addSpecialItems(rootNode: NodeModel) {
        rootNode.addSpecialItem(
            title = stringsProvider.getString(R.string.ab_tallavio),
            color = ThemeColors.itemColor(),
            iconRes = R.drawable.ic_extra_catalog_tallavio,
        ) {
            _actions.tryEmit(CatalogAction.TallavioAction)
        }

        rootNode.addSpecialItem(
            title = stringsProvider.getString(R.string.certificates),
            color = ThemeColors.itemColor(),
            iconRes = R.drawable.ic_extra_catalog_certificates,
        ) {
            _actions.tryEmit(CatalogAction.CertificatesAction)
        }

        rootNode.addSpecialItem(
            title = stringsProvider.getString(R.string.sales_and_promotions),
            color = ThemeColors.promoColor(),
            iconRes = R.drawable.ic_extra_catalog_sale,
        ) {
            _actions.tryEmit(CatalogAction.SalesAction)
        }

        rootNode.addSpecialItem(
            title = stringsProvider.getString(R.string.specials_cut_price),
            color = ThemeColors.promoColor(),
            iconRes = R.drawable.ic_extra_catalog_defective,
        ) {
            _actions.tryEmit(CatalogAction.SpecialsAction)
        }

        rootNode.addSpecialItem(
            title = stringsProvider.getString(R.string.buy_cheaper),
            color = ThemeColors.promoColor(),
            iconRes = R.drawable.ic_extra_catalog_buy_cheaper,
        ) {
            // Carries a fixed landing page id plus the category id from CatalogIds. Both are
            // passed through unchanged.
            _actions.tryEmit(CatalogAction.LandingPageAction("1648", CatalogIds.landingCategoryId()))
        }
    }

    /**
     * Recurses depth-first, adding children in the order subCategories gives. Each level adds one
     * to the parent's depth: a top-level node at depth 0 gets children at 1 and grandchildren at
     * 2.
     */
    private fun addNodeTree(rootNode: NodeModel, node: CatalogCategoryNode) {
        node.subCategories.forEach {
            addNodeTree(rootNode.addChild(it, it.count, rootNode.depth + 1), it)
        }
    }

    /**
     * Generated equals and hashCode cover only the constructor properties, so the children list
     * plays no part in equality. Each node owns its own isExpanded state.
     */
    data class NodeModel(
        val dataNode: CatalogCategoryNode? = null,
        val title: String,
        val iconRes: Int? = null,
        val color: Color = ThemeColors.Default.nodeColor(),
        val count: Int,
        val isRoot: Boolean,
        val depth: Int,
        val overrideClickListener: (() -> Unit)? = null,
        val isExpanded: MutableState<Boolean>,
    ) {

        private val children = arrayListOf<NodeModel>()

        val childNodes: List<NodeModel> get() = children

        /**
         * Returns the new child so callers can keep building beneath it. The default count of -1
         * marks nodes created without a real count.
         */
        fun addChild(child: CatalogCategoryNode, count: Int = -1, depth: Int = 0): NodeModel {
            return NodeModel(
                dataNode = child,
                title = getNodeTitle(child),
                isRoot = false,
                count = count,
                depth = depth,
                isExpanded = mutableStateOf(false)
            ).also { children.add(it) }
        }

        /**
         * Special items have no dataNode and a count of 0. Their overrideClickListener takes the
         * place of ordinary expand or select handling.
         */
        fun addSpecialItem(title: String, color: Color, iconRes: Int, depth: Int = 0, onClick: () -> Unit) : NodeModel {
            return NodeModel(
                title = title,
                isRoot = false,
                color = color,
                count = 0,
                depth = depth,
                iconRes = iconRes,
                overrideClickListener = onClick,
                isExpanded = mutableStateOf(false)
            ).also { children.add(it) }
        }

        private fun getNodeTitle(node: CatalogCategoryNode): String {
            return node.name
        }
    }

    /**
     * The root is a container only, with an empty title and isRoot set.
     */
    private fun createRootModel(): NodeModel {
        return NodeModel(
            title = "",
            isRoot = true,
            count = 0,
            depth = 0,
            isExpanded = mutableStateOf(false)
        )
    }
}
