/*
 * Shows a paged product list with a header, optional filter tags and product cells. The rows come
 * from viewModel's paging flow, while the header reads its meta, title and grid mode flows. Paged
 * items are grouped into rows of GRID_COLUMNS or one column, and reading each item by index drives
 * further page loads. Each cell sends taps, favourite and cart toggles back to the caller and
 * viewModel, whose flows then redraw the list.
 */
package productlist

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.Button
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.Card
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.paging.LoadState
import androidx.paging.compose.collectAsLazyPagingItems
import app.filter.FilterTagList
import app.filter.FilterViewModel
import app.productlist.ProductItemModel
import app.productlist.ProductItemModel.PriceBlock
import app.productlist.ProductListComposables
import app.productlist.ProductListViewModel
import coil.compose.AsyncImage
import com.tallebex.mimevan.android.R
import theme.AppColors

/** Columns of the grid mode; the list mode shows one product a row. */
private const val GRID_COLUMNS = 3

/**
 * A paged product list: the list's title and product count with the grid/list switch, the quick filter
 * tags of [resultsViewModel] (none without one), then the products in rows, each with its favourite and
 * cart toggles; a tap on a product goes to [onItemClick].
 */
@Composable
fun ProductList(
    viewModel: ProductListViewModel,
    resultsViewModel: FilterViewModel?,
    onItemClick: (ProductItemModel) -> Unit,
) {
    // Reading items by index below is what lets paging load further pages as the user scrolls.
    val items = viewModel.productsFlow.collectAsLazyPagingItems()
    val meta by viewModel.metaFlow.collectAsState()
    val title by viewModel.titleFlow.collectAsState()
    val isGrid by viewModel.gridModeFlow.collectAsState()
    // Grid mode shows three cells per row, and list mode shows one.
    val columns = if (isGrid) GRID_COLUMNS else 1

    Column(Modifier.fillMaxSize()) {
        Row(Modifier.fillMaxWidth().padding(horizontal = 12.dp, vertical = 6.dp), verticalAlignment = Alignment.CenterVertically) {
            // An explicit title wins over the meta's left text, with blank text while neither is
            // set.
            Text(title ?: meta?.leftText ?: "", Modifier.weight(1f), color = AppColors.Text.primary, fontWeight = FontWeight.Bold)
            // The meta's right text, such as the product count, appears only once meta has loaded.
            meta?.let { Text(it.rightText, color = AppColors.Text.secondary, fontSize = 13.sp) }
            TextButton(onClick = { viewModel.toggleGridMode() }) {
                // The label names the mode the tap switches to, not the current one.
                Text(stringResource(if (isGrid) R.string.btn_list_mode_list else R.string.btn_list_mode_grid))
            }
        }
        // Without a FilterViewModel there is no tag row, and an empty tag list hides it too.
        resultsViewModel?.let { filters ->
            val tags by filters.tagsFlow.collectAsState()
            if (tags.items.isNotEmpty()) FilterTagList(tags) { filters.onTagSelected(it) }
        }
        when {
            // The spinner shows only while the first load runs with nothing to show yet. A reload
            // over existing items keeps them visible.
            items.loadState.refresh is LoadState.Loading && items.itemCount == 0 ->
                Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) { CircularProgressIndicator() }
            // Any other state with zero items, including a failed first load, shows the
            // no-products text.
            items.itemCount == 0 ->
                Text(stringResource(R.string.text_no_products_found), Modifier.fillMaxWidth().padding(24.dp), color = AppColors.Text.secondary)
            else -> LazyColumn(Modifier.fillMaxSize()) {
                // Row count is rounded up. For example, 7 items in 3 columns give (7 + 2) / 3 = 3
                // rows, the last holding item 6 and two empty cells.
                items((items.itemCount + columns - 1) / columns) { row ->
                    Row(Modifier.fillMaxWidth().padding(horizontal = 6.dp), horizontalArrangement = Arrangement.spacedBy(6.dp)) {
                        for (column in 0 until columns) {
                            // Maps a row and column to the flat item index. Row 2, column 1 of a
                            // 3-column grid is item 7.
                            val index = row * columns + column
                            // Every slot gets an equal-weight box, even past the end, so a short
                            // last row keeps its cells the same width as the rows above.
                            Box(Modifier.weight(1f)) {
                                // A null item, a placeholder not yet loaded, leaves the cell empty
                                // until paging fills it.
                                if (index < items.itemCount) items[index]?.let { product ->
                                    ProductCell(product, isGrid, onItemClick,
                                        onFavorite = { viewModel.toggleFavorite(product) },
                                        onCart = { viewModel.toggleCart(product) })
                                }
                            }
                        }
                    }
                }
                // Shows the progress item only while the next page loads.
                if (items.loadState.append is LoadState.Loading) item(content = ProductListComposables.progressLambda)
                // The footer is always last, after any progress item.
                item(content = ProductListComposables.footerLambda)
            }
        }
    }
}

@Composable
private fun ProductCell(
    product: ProductItemModel,
    isGrid: Boolean,
    onClick: (ProductItemModel) -> Unit,
    onFavorite: () -> Unit,
    onCart: () -> Unit,
) {
    // A tap anywhere on the card opens the product, while the inner buttons handle their own taps.
    Card(Modifier.fillMaxWidth().padding(vertical = 3.dp).clickable { onClick(product) }, elevation = 1.dp) {
        // The picture and details are built once as composable lambdas so both layouts place the
        // same content with different modifiers.
        val picture = @Composable { modifier: Modifier ->
            AsyncImage(model = product.imgUrl, contentDescription = product.title, modifier = modifier, contentScale = ContentScale.Fit)
        }
        val details = @Composable { modifier: Modifier -> ProductDetails(product, modifier, onFavorite, onCart) }
        // The grid puts a square picture above the details. The list puts a 96 dp picture to the
        // left, and the details take the rest of the row.
        if (isGrid) {
            Column(Modifier.padding(8.dp)) {
                picture(Modifier.fillMaxWidth().aspectRatio(1f))
                details(Modifier.fillMaxWidth())
            }
        } else {
            Row(Modifier.padding(8.dp)) {
                picture(Modifier.size(96.dp))
                Spacer(Modifier.width(8.dp))
                details(Modifier.weight(1f))
            }
        }
    }
}

@Composable
private fun ProductDetails(product: ProductItemModel, modifier: Modifier, onFavorite: () -> Unit, onCart: () -> Unit) {
    Column(modifier) {
        Text(product.title, color = AppColors.Text.primary, fontSize = 14.sp, maxLines = 3)
        // Review and bonus texts come preformatted, and an empty string hides the line.
        if (product.reviewsCount.isNotEmpty()) Text(product.reviewsCount, color = AppColors.Text.secondary, fontSize = 12.sp)
        Row(verticalAlignment = Alignment.CenterVertically) {
            // A discount shows the price in bold, the struck-through actual price and the percent
            // on its discount colour. Otherwise only the price is shown.
            when (val price = product.priceBlock) {
                is PriceBlock.DiscountPriceBlock -> {
                    Text(price.priceText, color = AppColors.Text.primary, fontWeight = FontWeight.Bold)
                    Spacer(Modifier.width(6.dp))
                    Text(price.actualPriceText, color = AppColors.Text.secondary, fontSize = 12.sp, textDecoration = TextDecoration.LineThrough)
                    Spacer(Modifier.width(6.dp))
                    Text(price.discountPercentText, Modifier.background(price.discountColor).padding(horizontal = 4.dp), color = AppColors.disabled, fontSize = 11.sp)
                }
                is PriceBlock.SimplePriceBlock -> Text(price.priceText, color = AppColors.Text.primary, fontWeight = FontWeight.Bold)
            }
        }
        if (product.bonusesCount.isNotEmpty()) Text(product.bonusesCount, color = AppColors.highlight, fontSize = 12.sp)
        // The promo line appears only when the product has promo text.
        if (product.promocodeText != null) Text(product.promocodeText, color = AppColors.accent, fontSize = 12.sp)
        Row(horizontalArrangement = Arrangement.spacedBy(4.dp), modifier = Modifier.padding(vertical = 4.dp)) {
            // One small dot is drawn for each of the product's colours.
            product.colors.forEach { Box(Modifier.size(12.dp).background(it, CircleShape)) }
        }
        Row(verticalAlignment = Alignment.CenterVertically) {
            // The cart button's colour and label follow inCart. The tap is passed to toggleCart,
            // which decides what to do.
            Button(
                onClick = onCart,
                colors = ButtonDefaults.buttonColors(backgroundColor = if (product.inCart) AppColors.buttonInCart else AppColors.buttonBuy),
            ) {
                Text(stringResource(if (product.inCart) R.string.btn_already_buy else R.string.btn_buy), color = AppColors.disabled)
            }
            // The favourite toggle is shown only for products that can be favourited.
            if (product.canAddToFavorites) {
                TextButton(onClick = onFavorite) {
                    Text(stringResource(if (product.inFavorites) R.string.btn_favorite_remove else R.string.btn_favorite_add),
                        color = if (product.inFavorites) AppColors.accent else AppColors.buttonInactive)
                }
            }
        }
    }
}
