@file:JvmName("ProductListDataSourceKt")

package ru.mimevan.data.products

import app.navigation.ProductFilters

import kotlinx.serialization.json.JsonPrimitive

import ru.mimevan.data.filters.AppliedFiltersBody
import ru.mimevan.data.filters.FacetFilterForm

const val PRODUCTS_PAGE_SIZE = 20

/**
 * isSimple picks the body shape: a flat old_filter map or the filter map of a facet form.
 */
fun ProductFilters.toAppliedFilters() = values
    .mapValues { (_, value) -> JsonPrimitive(value) }
    .let { map ->
        if (isSimple) AppliedFiltersBody(oldFilter = map)
        else AppliedFiltersBody(userFilter = FacetFilterForm(filterMap = map))
    }
