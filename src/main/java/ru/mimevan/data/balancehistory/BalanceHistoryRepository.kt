package ru.mimevan.data.balancehistory

import ru.mimevan.data.PaginatedData
import ru.mimevan.data.WebServiceNew
import ru.mimevan.util.WebResult

class BalanceHistoryRepository(private val api: WebServiceNew) {
    private var lastLoadedPageNum = 0
    private var isLastPageLoaded = false
    /**
     * Insertion order is kept, and add ignores an item whose id is already present, so the first
     * copy wins.
     */
    private var loadedItems: LinkedHashSet<UniqueItemWrapper> = LinkedHashSet()

    data class DataLoadingResult(val success: Boolean, val isLastPageLoaded: Boolean, val allLoadedItems: List<BalanceHistoryListItem>)

    suspend fun loadMoreOrGetAll(): DataLoadingResult {
        val fallback = DataLoadingResult(false, false, listOf())

        // Pages are 1-based; after a failure the counter is unchanged, so the same page is
        // retried.
        val result = api.getUserBillingHistory(lastLoadedPageNum + 1)

        if (result is WebResult.Success) {
            result.data.apply {
                if (success) {
                    (data!!).list.forEach {
                        loadedItems.add(UniqueItemWrapper(it))
                    }
                    lastLoadedPageNum = meta.pagination.currentPage
                    // Example: currentPage 3 of totalPages 3 marks the end; totalPages 0 does too.
                    isLastPageLoaded = lastLoadedPageNum >= meta.pagination.totalPages

                    // The list holds every item loaded so far, not just this page.
                    return DataLoadingResult(
                        true,
                        isLastPageLoaded,
                        loadedItems.map { it.item }
                    )
                }
            }
        }

        // The list here is empty even when earlier pages loaded.
        return fallback
    }

    // Items are considered the same when their ids match, so reloaded entries are not duplicated
    class UniqueItemWrapper(val item: BalanceHistoryListItem) {
        override fun equals(other: Any?): Boolean {
            return if (other !is UniqueItemWrapper) {
                false
            } else {
                other.item.id == this.item.id
            }
        }

        override fun hashCode(): Int {
            return item.id
        }
    }
}
