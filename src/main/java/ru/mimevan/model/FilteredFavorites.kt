/*
 * Pairs a list of favourite products with the applied filters, which may be null.
 */
package ru.mimevan.model

import com.tallebex.mimevan.android.api.data.FilterResponse2

class FilteredFavorites(val list: List<FavoriteProduct>, val activeFilters: FilterResponse2?)
