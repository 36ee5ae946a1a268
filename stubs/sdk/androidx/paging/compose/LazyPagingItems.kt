// Stand-in for paging-compose (androidx.paging:paging-compose), which no reachable registry serves: the pages
// of a PagingData flow as Compose state, through paging-runtime's AsyncPagingDataDiffer. Reading an item
// tells the pager which one is shown, so the next page loads as the list nears its end.
package androidx.paging.compose

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.paging.AsyncPagingDataDiffer
import androidx.paging.CombinedLoadStates
import androidx.paging.LoadState
import androidx.paging.LoadStates
import androidx.paging.PagingData
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListUpdateCallback
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.filterNotNull

class LazyPagingItems<T : Any> internal constructor(private val flow: Flow<PagingData<T>>) {

    private val differ = AsyncPagingDataDiffer(
        diffCallback = object : DiffUtil.ItemCallback<T>() {
            override fun areItemsTheSame(oldItem: T, newItem: T) = oldItem == newItem
            override fun areContentsTheSame(oldItem: T, newItem: T) = oldItem == newItem
        },
        updateCallback = object : ListUpdateCallback {
            override fun onInserted(position: Int, count: Int) = update()
            override fun onRemoved(position: Int, count: Int) = update()
            override fun onMoved(fromPosition: Int, toPosition: Int) = update()
            override fun onChanged(position: Int, count: Int, payload: Any?) = update()
        },
        mainDispatcher = Dispatchers.Main,
        workerDispatcher = Dispatchers.Main,
    )

    private var items by mutableStateOf(differ.snapshot().items)

    /** The loading state of the first page (refresh) and of the next ones (append). */
    var loadState by mutableStateOf(
        CombinedLoadStates(
            refresh = LoadState.Loading, prepend = LoadState.NotLoading(false), append = LoadState.NotLoading(false),
            source = LoadStates(LoadState.Loading, LoadState.NotLoading(false), LoadState.NotLoading(false)),
        )
    )
        private set

    init {
        differ.addOnPagesUpdatedListener { update() }
    }

    private fun update() {
        items = differ.snapshot().items
    }

    /**
     * Counts only loaded items, since the snapshot's items leave out placeholders;
     * paging-compose's itemCount includes placeholders.
     */
    val itemCount: Int get() = items.size

    /** The item at [index]; reading it lets the pager load the next page when [index] is near the end. */
    operator fun get(index: Int): T? {
        differ.getItem(index)
        return items.getOrNull(index)
    }

    fun refresh() = differ.refresh()

    fun retry() = differ.retry()

    internal suspend fun collectPages() = flow.collectLatest { differ.submitData(it) }

    internal suspend fun collectLoadState() = differ.loadStateFlow.filterNotNull().collect {
        items = differ.snapshot().items
        loadState = it
    }
}

/** The pages of this flow, collected while the caller is in the composition. */
@Composable
fun <T : Any> Flow<PagingData<T>>.collectAsLazyPagingItems(): LazyPagingItems<T> {
    // Takes no coroutine context, while paging-compose's collectAsLazyPagingItems accepts one to
    // run both collections in.
    val items = remember(this) { LazyPagingItems(this) }
    LaunchedEffect(items) { items.collectPages() }
    LaunchedEffect(items) { items.collectLoadState() }
    return items
}
