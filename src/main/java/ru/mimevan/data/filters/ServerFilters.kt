package ru.mimevan.data.filters

import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonPrimitive

class ServerFilters(
    val sortingItems: List<Sorting>,
    /** Ключ в [facets] передаётся в [ServerSideFilterItem.keyBuilder]. */
    val facets: Map<String, ServerSideFilterItem>,
) {
    /**
     * Сериализуем примененные фильтры. Возвращает только структуру `userFilter` (FacetFilterForm):
     * - `filterMap` — ключ facet → applied-формат facet (facet без значения пропускаются);
     * - `order` — поле сортировки с направлением;
     * - `oldFilter` не заполняется и остаётся пустым.
     */
    fun toAppliedFilters(): AppliedFiltersBody {
        // Facets whose applied element is null are dropped; if two keys build the same string, the
        // later entry wins.
        val userFilterMap = facets.entries
            .map { (key, item) -> item.keyBuilder(key) to item.getAppliedFilterJsonElement() }
            .filter { (_, value) -> value != null }
            .associate { (k, v) -> k to v!! }

        // В order попадает только первая выбранная сортировка.
        val checkedSorting: Sorting? = sortingItems.firstOrNull { it.checked }
        // LinkedHashMap keeps insertion order; here it holds at most one entry.
        val order = LinkedHashMap<String, JsonElement>()
        if (checkedSorting != null) {
            // Direction goes out as its enum constant name, e.g. field "price" with direction ASC
            // gives {"price": "ASC"}.
            order[checkedSorting.field] = JsonPrimitive(checkedSorting.direction.name)
        }

        // oldFilter keeps its empty default.
        return AppliedFiltersBody(
            userFilter = FacetFilterForm(
                filterMap = userFilterMap,
                order = order,
            )
        )
    }
}
