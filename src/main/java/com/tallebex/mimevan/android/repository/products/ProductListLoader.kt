/*
 * Declares a paged product-list loader that is also a coroutine scope, accepts filter, reset and
 * page-load commands, and publishes its progress as observable ProductListState values.
 */
package com.tallebex.mimevan.android.repository.products

import androidx.lifecycle.LiveData
import com.google.gson.JsonObject
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope

interface ProductListLoader : CoroutineScope {
    fun loadNextPage()
    fun reset()
    fun applyFilter(filter: JsonObject)

    fun loadAll()

    override val coroutineContext: CoroutineContext

    val state: LiveData<ProductListState>

    val initialFiltersJson: String
}
