@file:JvmName("ProductListDataSourceKt")

package ru.mimevan.data.products

import app.navigation.ProductFilters

import jf.g_2

import ru.mimevan.data.filters.AppliedFiltersBody
import ru.mimevan.data.filters.FacetFilterForm

const val PRODUCTS_PAGE_SIZE = 20

/**
 * isSimple picks the body shape: a flat filters map or a facet form with props.
 */
fun ProductFilters.toAppliedFilters() = values
    .mapValues { (_, value) -> g_2.c(value) }
    .let { map ->
        if (isSimple) AppliedFiltersBody(filters = map)
        else AppliedFiltersBody(form = FacetFilterForm(props = map))
    }
