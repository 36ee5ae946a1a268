/*
 * Keeps the user's children list as observable state, loading it at construction and again after
 * each successful save or delete. A load fetches the maximum-children limit first and then the
 * list, and derives hasMore by comparing the list size to that limit. If the limit fetch fails,
 * the last limit is kept, which is 0 until one succeeds, so hasMore stays false. Failures are
 * logged, and a failed list fetch leaves the previous state in place.
 */
package presentation.children

import androidx.annotation.VisibleForTesting
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import logging.AppLogger
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import ru.mimevan.data.children.ChildrenRepository
import ru.mimevan.data.children.UserChild

class ChildrenViewModel(
    private val childrenRepository: ChildrenRepository,
) : ViewModel() {

    private val mutableLoading = MutableStateFlow(false)
    val loading = mutableLoading.asStateFlow()

    private val mutableState = MutableStateFlow(
        ChildrenState(
            hasMore = false,
            list = emptyList(),
        )
    )
    val state = mutableState.asStateFlow()

    /**
     * Zero until the first successful limit fetch; a failed fetch keeps whatever value it held
     * before.
     */
    private var maxChildren = 0

    init {
        loadChildren()
    }

    fun loadChildren(refresh: Boolean = false) = viewModelScope.launch {
        // Only a refresh turns the indicator on; the init and post-save reloads run silently, but
        // every load still resets it to false when it finishes.
        mutableLoading.value = refresh
        try {
            maxChildren = childrenRepository.getMaxChildrenLimit()
        } catch (e: Throwable) {
            AppLogger.recordException(e)
        }

        runCatching {
            childrenRepository.getUserChildren()
        }.fold(
            onSuccess = { list ->
                mutableState.value = ChildrenState(
                    hasMore = list.size < maxChildren,
                    list = list.map {
                        ChildrenState.ChildEntry(
                            id = it.id,
                            item = it.mapToItem()
                        )
                    }
                )
                mutableLoading.value = false
            },
            onFailure = { e ->
                e.printStackTrace()
                AppLogger.recordException(e)
                mutableLoading.value = false
            }
        )
    }

    @VisibleForTesting
    fun UserChild.mapToItem() = ChildFormData(
        name = name,
        birthday = birthday,
        sex = sex
    )

    /**
     * Returns whether the delete succeeded; on success it starts a reload without waiting for it,
     * so the state updates afterwards.
     */
    suspend fun removeChild(id: Long): Boolean {
        val result = runCatching {
            childrenRepository.deleteChild(id)
        }
        if (result.isSuccess) {
            loadChildren()
        }
        result.exceptionOrNull()?.let { AppLogger.recordException(it) }
        return result.isSuccess
    }

    suspend fun saveChild(id: Long, child: ChildFormData): Boolean {
        val result = runCatching {
            // A null birthday fails the result before any repository call, so nothing is saved and
            // the list is not reloaded.
            checkNotNull(child.birthday)
            // An id of -1 adds a new child; any other id updates the existing child with that id.
            if (id != -1L) {
                childrenRepository.saveChild(id, child.name, child.birthday, child.sex)
            } else {
                childrenRepository.addChild(child.name, child.birthday, child.sex)
            }
        }
        if (result.isSuccess) {
            loadChildren()
        }
        result.exceptionOrNull()?.let { AppLogger.recordException(it) }
        return result.isSuccess
    }

    fun refresh() {
        loadChildren(true)
    }
}
