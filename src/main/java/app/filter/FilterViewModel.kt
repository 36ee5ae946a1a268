/*
 * Holds the filter panel state for a product list and keeps it in step with a
 * ProductListDataSource. Server facets are turned into UI filter items in a LinkedHashMap state
 * flow, with the sorting group added last. Callbacks captured in those items copy the map, change
 * one value and call applyFilters, which sends the current selection and shows the server's answer
 * through updateFilters. setDataSource must come first, because applyFilters does nothing while no
 * source is set. Tags are loaded separately and can apply their own preset body, and only the
 * newest applyFilters run may publish results or clear loading.
 */
package app.filter

import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.unit.sp
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import logging.AppLogger
import app.notification.parseJsonMap
import app.navigation.ProductFilters
import resources.ResourceStrings
import theme.AppColors
import com.tallebex.mimevan.android.R
import kotlin.math.roundToInt
import kotlinx.coroutines.Job
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonPrimitive
import ru.mimevan.data.UserRepository
import ru.mimevan.data.filters.AppliedFiltersBody
import ru.mimevan.data.filters.FacetFilterForm
import ru.mimevan.data.filters.ServerFilters
import ru.mimevan.data.filters.ServerSideFilterItem
import ru.mimevan.data.filters.Sorting
import ru.mimevan.data.products.ProductListDataSource
import ru.mimevan.data.products.ProductRepositoryNew
import ru.mimevan.data.products.toAppliedFilters
import ui.compose.RangeSeekerModel

/**
 * Map key of the sorting group. It is left out of the filter part of the request body and out of
 * the active count, because sorting travels in its own field.
 */
private const val PARAM_SORTING = "_sorting"

class FilterViewModel(
    private val stringsProvider: ResourceStrings,
    userRepository: UserRepository,
    private val productRepository: ProductRepositoryNew
) : ViewModel() {

    /**
     * Stays null until setDataSource is called, and applyFilters returns early while it is null.
     */
    private var dataSource: ProductListDataSource? = null
    /**
     * Insertion order follows the server facets, with sorting appended last. Every change in this
     * class assigns a new map instead of mutating the current one, so the state flow sees a new
     * value.
     */
    private val _filters = MutableStateFlow(linkedMapOf<String, FilterItem>())

    private val _loading = MutableStateFlow(false)

    /**
     * Counts entries whose isActive is true, excluding the sorting entry, and recounts on every
     * map emission.
     */
    private val _activeFiltersCount = ActiveFilterCountFlow(_filters)

    /**
     * The one-slot buffer that drops the oldest value lets tryEmit in requestInvalidation always
     * succeed without suspending. A slow collector gets at most one pending signal.
     */
    private val _invalidations = MutableSharedFlow<Unit>(
        extraBufferCapacity = 1,
        onBufferOverflow = BufferOverflow.DROP_OLDEST
    )
    /**
     * selectedIndex -1 means that no tag is selected.
     */
    private val _tags = MutableStateFlow(
        TagsModel(
            items = listOf(),
            selectedIndex = -1
        )
    )
    val tagsFlow = _tags.asStateFlow()
    /**
     * Set by the sorting group's callback and cleared by a forced apply. When non-null it becomes
     * the sorting part of the request body.
     */
    private var selectedSorting: Sorting? = null
    /**
     * Job of the newest applyFilters coroutine. Older runs compare against it to decide whether
     * they may still publish.
     */
    private var applyJob: Job? = null

    init {
        // Each emission resets the filters. Until setDataSource is called, these resets return
        // without doing anything.
        userRepository.lastHostCityFlow.onEach {
            applyFilters(true)
        }.launchIn(viewModelScope)
    }

    fun observeActiveFiltersCount(): Flow<Int> = _activeFiltersCount
    val activeFilterCount: Flow<Int> get() = observeActiveFiltersCount()
    val refreshEvents: SharedFlow<Unit> get() = observeInvalidations()

    fun observeFilterStates(): StateFlow<LinkedHashMap<String, FilterItem>> = _filters.asStateFlow()
    fun observeInvalidations(): SharedFlow<Unit> = _invalidations.asSharedFlow()

    fun observeLoading() = _loading.asStateFlow()

    fun requestInvalidation() {
        _invalidations.tryEmit(Unit)
    }

    /**
     * The texts use rounded values while the seeker keeps the exact ones. For example, 99.6 shows
     * as 100 in the text but stays 99.6 in the model.
     */
    private fun formatPriceRange(
        p: FilterItem.RangePicker,
        minValue: Double,
        maxValue: Double
    ): FilterItem.RangePicker {
        return p.copy(
            minText = stringsProvider.getString(R.string.format_price_from, minValue.roundToInt()),
            maxText = stringsProvider.getString(R.string.format_price_to, maxValue.roundToInt()),
            rangeSeekerModel = p.rangeSeekerModel.copy(
                selectedMin = minValue,
                selectedMax = maxValue
            )
        )
    }

    fun reload() {
        applyFilters(true)
    }

    /**
     * Tapping a different tag applies that tag's JSON filters without a reset and marks the tag as
     * selected. Tapping the selected tag again resets to the server defaults and clears the
     * selection. An index outside the list is ignored.
     */
    fun onTagSelected(index: Int) {
        tagsFlow.value.items.getOrNull(index)?.let {
            if (tagsFlow.value.selectedIndex != index) {
                applyFilters(
                    false,
                    ProductFilters(
                        it.filters.parseJsonMap(),
                        true
                    ).toAppliedFilters()
                )
                setSelectedTagIndex(index)
            } else {
                applyFilters(true)
                setSelectedTagIndex(-1)
            }
        }
    }

    private fun buildRangeFilter(
        key: String,
        min: Long,
        max: Long,
        uMin: Long,
        uMax: Long,
        onSelectionChange: (Double, Double) -> Unit,
        onFinished: () -> Unit
    ): FilterItem.RangePicker {
        // The user bounds reported by the server become both the initial seeker selection and the
        // texts. The range item gets order -2, while sorting uses -1.
        val selectedMin = uMin.toDouble()
        val selectedMax = uMax.toDouble()
        val filter = FilterItem.RangePicker(
            rangeSeekerModel = RangeSeekerModel(min.toDouble(), max.toDouble(), selectedMin, selectedMax),
            onSelectionChange = onSelectionChange, onFinished = onFinished, order = -2, key = key
        )
        return formatPriceRange(filter, selectedMin, selectedMax)
    }

    private fun requireDataSource(): ProductListDataSource {
        val source = dataSource
        // Throws IllegalStateException when no source is set. Inside applyFilters this is caught
        // and logged.
        check(source != null)
        return source
    }

    fun setDataSource(dataSource: ProductListDataSource) {
        this.dataSource = dataSource
        applyFilters(true)
    }

    /**
     * On failure the current tags stay as they are. On success the new list replaces them and the
     * selection is cleared.
     */
    fun loadTags(selection: FilterSelection?) {
        AppLogger.log("")
        if (selection == null) {
            return
        }
        viewModelScope.launch {
            runCatching {
                when (selection) {
                    is FilterSelection.Brand -> productRepository.getBrandFilterTags(selection.brandId)

                    is FilterSelection.Category2 -> productRepository.getCategoryFilterTags(selection.categoryId)
                }
            }.onSuccess {
                _tags.value = TagsModel(
                    items = it,
                    selectedIndex = -1
                )
            }.onFailure {
                AppLogger.logError(it)
            }

        }
    }

    private fun setSelectedTagIndex(index: Int) {
        _tags.update {
            it.copy(
                selectedIndex = index
            )
        }
    }

    /**
     * Each callback looks up the entry by key in the current map at call time, so it edits the
     * latest state. The cast throws if that key now holds a different item type.
     */
    private fun buildFilter(key: String, item: ServerSideFilterItem): FilterItem {
        return when (item) {
            is ServerSideFilterItem.Match ->
                buildMatchFilter(item) { changedValue ->
                    val filters = _filters.value
                    val group = filters[key] as FilterItem.MatchGroup
                    val withUpdatedFilter = LinkedHashMap(filters)
                    withUpdatedFilter[key] = group.copy(
                        values = group.values.map { result ->
                            if (result === changedValue) {
                                changedValue.copy(isChecked = !changedValue.isChecked)
                            } else {
                                result
                            }
                        }
                    )
                    _filters.value = withUpdatedFilter
                    applyFilters()
                }

            is ServerSideFilterItem.Radio ->
                buildRadioFilter(item, onCheck = { changedValue ->
                    val filters = _filters.value
                    val group = filters[key] as FilterItem.RadioGroup
                    val withUpdatedFilter = LinkedHashMap(filters)
                    withUpdatedFilter[key] =
                        group.copy(
                            values = group.values.map { result ->
                                if (result === changedValue) {
                                    // Tapping the checked value toggles it off, so a radio group
                                    // can end up with nothing checked. Every other value in the
                                    // group is unchecked.
                                    changedValue.copy(isChecked = !changedValue.isChecked)
                                } else {
                                    result.copy(isChecked = false)
                                }
                            }
                        )
                    _filters.value = withUpdatedFilter
                    applyFilters()
                })

            is ServerSideFilterItem.Range -> {
                // Dragging only updates the local map and texts. A request goes to the server only
                // when onFinished fires, which calls applyFilters.
                buildRangeFilter(
                    item.code,
                    item.min, item.max, item.userMin, item.userMax, { selectedMin, selectedMax ->
                        val filters = _filters.value
                        val picker = filters[key] as FilterItem.RangePicker
                        val copy = LinkedHashMap(filters)
                        copy[key] = formatPriceRange(picker, selectedMin, selectedMax)
                        _filters.value = copy
                    }, { applyFilters() }
                )

            }
        }
    }

    private fun buildMatchFilter(
        filter: ServerSideFilterItem.Match,
        onCheck: (FilterItem.MatchGroup.MatchValue) -> Unit
    ): FilterItem.MatchGroup {

        // A title gets a highlighted count suffix. For example, three checked values give "Name
        // (3)", and with none checked the title is just the name.
        val checkedCount = filter.values.count { it.checked }

        return FilterItem.MatchGroup(
            title = buildAnnotatedString {
                append(filter.name)
                if (checkedCount > 0) {
                    pushStyle(SpanStyle(color = AppColors.highlight, fontSize = 12.sp))
                    append(" ($checkedCount)")
                }
            },
            values = filter.values.map {
                FilterItem.MatchGroup.MatchValue(
                    title = buildAnnotatedString { append(it.name) },
                    id = it.value,
                    isActive = it.active,
                    isChecked = it.checked,
                    count = it.count,
                )
            },
            onValueCheck = onCheck, key = filter.code
        )
    }

    private fun buildRadioFilter(
        filter: ServerSideFilterItem.Radio,
        onCheck: (FilterItem.RadioGroup.RadioValue) -> Unit
    ): FilterItem.RadioGroup {

        return FilterItem.RadioGroup(
            title = buildAnnotatedString { append(filter.name) },
            values = filter.values.map {
                FilterItem.RadioGroup.RadioValue(
                    title = buildAnnotatedString { append(it.name) },
                    id = it.value,
                    isActive = it.active,
                    isChecked = it.checked,
                    count = it.count,
                )
            },
            onValueCheck = onCheck, key = filter.code
        )
    }

    private fun buildAppliedFiltersBody(): AppliedFiltersBody {
        // Each entry becomes its keyBuilder(key) paired with toJson(). Pairs with null JSON and
        // the sorting entry are dropped, and associateBy keeps the last pair when two entries
        // build the same key.
        val filters = _filters.value
            .map { item ->
                item.value.keyBuilder(
                    item.key
                ) to item.value.toJson()
            }
            .filter { it.second != null && it.first != PARAM_SORTING }
            .associateBy { it.first }
        // Holds at most one entry, which maps the selected sort field to the name of its
        // direction.
        val sorting = LinkedHashMap<String, JsonElement>()
        selectedSorting?.let {
            sorting[it.field] = JsonPrimitive(it.direction.name)
        }
        return AppliedFiltersBody(
            FacetFilterForm(
                filters.mapValues { it.value.second!! },
                sorting
            )
        )
    }

    /**
     * Values carry their Sorting object in tag, and the callback reads the choice from there. The
     * map is not edited locally, so the checked mark only moves when the server's sortingItems
     * come back.
     */
    private fun buildSortingFilter(sortingItems: List<Sorting>): FilterItem.RadioGroup {
        return FilterItem.RadioGroup(
            title = buildAnnotatedString { append("Сортировка") },
            values = sortingItems.map { data ->
                FilterItem.RadioGroup.RadioValue(
                    title = buildAnnotatedString { append(data.title) },
                    id = "",
                    isActive = true,
                    isChecked = data.checked,
                    count = 0,
                    tag = data,
                )
            },
            onValueCheck = { item ->
                selectedSorting = item.tag as Sorting
                applyFilters()
            },
            order = -1,
            key = PARAM_SORTING
        )
    }

    /**
     * When force is true the source is reset and the tag and sorting selections are cleared, and
     * any passed body is ignored. Otherwise the given body is sent, or one built from the current
     * map.
     */
    fun applyFilters(
        force: Boolean = false,
        body: AppliedFiltersBody? = null
    ) = viewModelScope.launch {
        if (dataSource == null) return@launch
        // A cancelled older run is interrupted at its suspension point, and the catch below logs
        // that cancellation like any other error.
        applyJob?.cancel()
        // Records this launched coroutine's own job as the newest one.
        applyJob = coroutineContext[Job]
        try {
            _loading.value = true
            val filters = if (force) {
                setSelectedTagIndex(-1)
                selectedSorting = null
                requireDataSource().reset()
            } else {
                val appliedBody = body ?: buildAppliedFiltersBody()
                requireDataSource().applyFilters(appliedBody)
            }
            // If a newer call replaced applyJob while this one was suspended, this run's response
            // is discarded.
            if (applyJob === coroutineContext[Job]) {
                updateFilters(filters)
            }
        } catch (expected: Throwable) {
            AppLogger.logError(expected)
        } finally {
            // Only the newest run clears loading, so the indicator stays on while a later request
            // is still pending.
            if (applyJob === coroutineContext[Job]) {
                _loading.value = false
            }
        }
    }

    /**
     * Rebuilds every item from the response, which replaces local edits and callbacks. Putting
     * sorting last keeps it after the facets in iteration order.
     */
    private fun updateFilters(filters: ServerFilters) {
        val sorting = buildSortingFilter(filters.sortingItems)
        val newFilters = filters.facets.mapValues { buildFilter(it.key, it.value) }
        _filters.value = LinkedHashMap(newFilters).apply {
            put(PARAM_SORTING, sorting)
        }
    }

}

// Emits the number of active filters, not counting the sorting entry.
private class ActiveFilterCountFlow(
    private val source: Flow<Map<String, FilterItem>>
) : Flow<Int> {
    override suspend fun collect(collector: FlowCollector<Int>) {
        // Emits one count per map emission, and equal consecutive counts are emitted again rather
        // than skipped.
        source.collect { filters ->
            val activeCount = filters.count { (key, filter) ->
                key != PARAM_SORTING && filter.isActive
            }
            collector.emit(activeCount)
        }
    }
}
