/*
 * Keeps the user's favorite products in SharedPreferences as one JSON parcel and mirrors them in a
 * StateFlow that callers read as a flow or as LiveData. Without credentials, add, delete and clear
 * change the local list directly. With credentials they call the web service and, only on success,
 * replace the local list with the reply. Apart from the initial load, every change goes through
 * store or storeWithCorrectTime, which save to preferences before publishing the new value.
 * fetchDetailedFavorites turns the current list plus a filter JSON into one request for product
 * details and filters.
 */
package ru.mimevan.data.favorites

import ru.mimevan.data.FavoriteDataItemWithTime
import android.content.SharedPreferences
import android.util.Base64
import androidx.lifecycle.LiveData
import androidx.lifecycle.asLiveData
import com.tallebex.mimevan.android.api.data.parseFilters
import com.squareup.moshi.JsonClass
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import logging.AppLogger
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import ru.mimevan.data.DataMigration
import ru.mimevan.data.FavoriteDataItemWithoutTime
import ru.mimevan.data.FavoritesAction
import ru.mimevan.data.Net
import ru.mimevan.data.ProductItem
import ru.mimevan.data.WebService
import ru.mimevan.model.FavoriteProduct
import ru.mimevan.model.FilteredFavorites
import ru.mimevan.model.RawFavorites
import ru.mimevan.util.DataResult

/**
 * Name of the preferences entry holding the favorites JSON.
 */
private const val FAVORITES_KEY = "favorites"

// Items without an add time get the current time, shifted back 100 ms per position to keep their order.
fun List<FavoriteDataItemWithTime>.fixAddTime(): List<FavoriteDataItemWithTime> {

    // Mutates the items in place and returns the same list, not a copy. For example, an item at
    // index 3 with add_time 0 gets now minus 300 ms, while items with a positive time are left
    // untouched.
    forEachIndexed { index, item ->
        if (item.add_time <= 0) item.add_time = System.currentTimeMillis() - (index * 100)
    }

    return this
}

/**
 * Construction reads preferences synchronously through init, so the instance already holds the
 * saved favorites, or migrated old ones, before any getter is used.
 */
class FavoritesDataSource(
    private val prefs: SharedPreferences,
    private val webService: WebService,
    private val moshi: Moshi
) {
    companion object {
        /**
         * Stored shape in preferences: an object whose items array holds every favorite with its
         * add time.
         */
        @JsonClass(generateAdapter = true)
        class FavParcel(val items: List<FavoriteDataItemWithTime>)

        /**
         * One entry of the tovars_data array sent when fetching detailed favorites; add_date
         * carries the local add time.
         */
        @JsonClass(generateAdapter = true)
        class FavoriteTovarItemToRequest(
            val product_id: Long,
            val color_id: Long,
            val size_id: Long,
            val add_date: Long
        )

        /**
         * Identifies a favorite by product, colour and size without a time; used for add and
         * delete bodies and for the sync dump.
         */
        @JsonClass(generateAdapter = true)
        data class FavItemDto(var id: Long, var color: Long, var size: Long)

        /**
         * Only product, colour, size and add time are carried over; the other ProductItem
         * arguments are set to 0.
         */
        fun FavoriteDataItemWithTime.mapToProductItem(): ProductItem =
            ProductItem(tovar_id, 0, color_id, 0, 0, size_id, add_time)

        fun FavoriteProduct.mapToRaw() = FavoriteDataItemWithTime(id, colorId, sizeId)

        /**
         * Finds the closest entry for a favorite in this order: exact product, colour and size;
         * then product and colour; then product and size; then product alone. Returns null if the
         * product is absent. For example, for (5, 2, 3) in [(5, 2, 9), (5, 7, 3)], the
         * product-and-colour rule picks (5, 2, 9).
         */
        private fun List<ProductItem>.lookup(fav: FavoriteProduct): ProductItem? =
            firstOrNull { it.tovar_id == fav.id && it.color_id == fav.colorId && it.size_id == fav.sizeId }
                ?: firstOrNull { it.tovar_id == fav.id && it.color_id == fav.colorId }
                ?: firstOrNull { it.tovar_id == fav.id && it.size_id == fav.sizeId }
                ?: firstOrNull { it.tovar_id == fav.id }
    }

    /**
     * List adapter for FavItemDto, used for delete request bodies and the sync dump.
     */
    private val dtoAdapter = moshi.adapter<List<FavItemDto>>(
        Types.newParameterizedType(
            List::class.java,
            FavItemDto::class.java
        )
    )
    /**
     * List adapter for the tovars_data field of the detailed-favorites request.
     */
    private val dtoFavItemListAdapter = moshi.adapter<List<FavoriteTovarItemToRequest>>(
        Types.newParameterizedType(
            List::class.java,
            FavoriteTovarItemToRequest::class.java
        )
    )

    /**
     * In-memory copy of the favorites; it starts empty and is filled by loadFromPrefs during init.
     */
    private val _itemsFlow = MutableStateFlow(RawFavorites(emptyList()))

    init {
        loadFromPrefs()
    }

    /**
     * With no saved entry, old favorites from DataMigration are stored, which also writes the key,
     * so migration runs only once. Otherwise the saved JSON is parsed and its times repaired.
     */
    private fun loadFromPrefs() {
        if (!prefs.contains("favorites")) {
            store(
                DataMigration.getOldFavorites(
                    prefs = prefs,
                    moshi = moshi,
                )
            )
        } else {
            val json = prefs.getString("favorites", "{}") ?: "{}"
            val items = try {
                // A missing items field, malformed JSON or a null result (through !!) all land in
                // the catch and give an empty list. For example, the fallback "{}" has no items
                // and ends up here.
                moshi.adapter(FavParcel::class.java).fromJson(json)!!.items
            } catch (e: Exception) {
                listOf()
            }

            // Repaired times are published but not written back to preferences until the next
            // store.
            val repairedItems = items.fixAddTime()
            _itemsFlow.value = RawFavorites(repairedItems)
        }
        AppLogger.logger.info(_itemsFlow.value.toString())
    }

    /**
     * Each read calls asLiveData again and so returns a new LiveData instance.
     */
    val items: LiveData<RawFavorites> get() = _itemsFlow.asLiveData()
    val itemsFlow: StateFlow<RawFavorites> get() = _itemsFlow.asStateFlow()

    /**
     * Builds the form fields. tovars_data is a JSON array of product, colour, size and add date.
     * filter_data is the filter JSON in Base64 without padding or line breaks, so "{}" becomes
     * "e30".
     */
    private fun packRequestData(
        favorites: List<ProductItem>,
        filtersJson: String
    ): Map<String, String> {
        val products = favorites.map { FavoriteTovarItemToRequest(it.tovar_id, it.color_id, it.size_id, it.add_time) }
        val filterJsonEncoded =
            Base64.encodeToString(filtersJson.toByteArray(), Base64.NO_PADDING or Base64.NO_WRAP)
        val jsonProducts = dtoFavItemListAdapter.toJson(products)
        return mapOf(
            "tovars_data" to jsonProducts,
            "filter_data" to filterJsonEncoded
        )
    }

    /**
     * Turns a server reply without times into the stored list, keeping the old time of any item
     * matched on product, size and colour. For example, with (1,2,3) saved at time 500 and a reply
     * of [(1,2,3),(4,5,6)] at now N, the first keeps 500 and the second gets N+1000, because the
     * counter also advances for matched items.
     */
    private fun storeWithCorrectTime(newItems: List<FavoriteDataItemWithoutTime>) {
        val currFav = _itemsFlow.value.data
        var newTime = System.currentTimeMillis()

        // Known items keep their add time; the candidate time for unknown ones grows by one second per item
        val fixedTimestamp = newItems.map { newItem ->
            val currItem = currFav.firstOrNull {
                it.tovar_id == newItem.tovar_id
                        && it.size_id == newItem.size_id
                        && it.color_id == newItem.color_id
            }

            val resolvedTime = if(currItem == null) {
                newTime
            } else {
                currItem.add_time
            }
            newTime += 1000

            FavoriteDataItemWithTime(
                newItem.tovar_id,
                newItem.color_id,
                newItem.size_id,
                resolvedTime
            )
        }

        // Persists first and then publishes, in the same order as store.
        val json = moshi.adapter(FavParcel::class.java).toJson(FavParcel(fixedTimestamp))
        prefs.edit().putString("favorites", json).apply()
        _itemsFlow.value = RawFavorites(fixedTimestamp)
    }

    /**
     * Replaces the whole list and stores the times as given. apply writes preferences in the
     * background, while the flow gets the new value at once.
     */
    fun store(raw: List<FavoriteDataItemWithTime>) {
        val favParcel = FavParcel(raw)
        val json = moshi.adapter(FavParcel::class.java).toJson(favParcel)
        prefs.edit().putString("favorites", json).apply()
        _itemsFlow.value = RawFavorites(raw)
    }

    /**
     * Without credentials, the item is appended locally with the current time, with no check for
     * an entry already present. With credentials, the server's add action is called and, only on
     * success, its reply replaces the whole local list; a failed request changes nothing.
     */
    suspend fun addItem(item: FavItemDto) {
        val json = moshi.adapter(FavItemDto::class.java).toJson(item)
        if (!Net.areCredentialsExists) {
            val updatedFavorites = _itemsFlow.value.data.toMutableList()
            updatedFavorites.add(
                FavoriteDataItemWithTime(item.id, item.color, item.size, System.currentTimeMillis())
            )
            store(updatedFavorites)
            return
        }
        val result = Net.request {
            webService.favoritesActionAsync(json, FavoritesAction.add)
        }
        if (result is DataResult.Success) {
            storeWithCorrectTime(result.data.values.toList())
        }
    }

    /**
     * Clears locally when there are no credentials. Otherwise it sends an empty object with the
     * fullclean action and clears only if the request succeeds.
     */
    suspend fun clear() {
        if (!Net.areCredentialsExists) {
            store(emptyList())
            return
        }

        val result = Net.request {
            webService.favoritesActionAsync("{}", FavoritesAction.fullclean)
        }

        if (result is DataResult.Success) {
            store(emptyList())
        }
    }

    /**
     * Offline removal matches on product id alone, so every colour and size of a listed product is
     * removed; for example, deleting (7,1,1) also removes a saved (7,2,3). Online, the list goes
     * to the remove_tovars action, and on success the server reply replaces the local list.
     */
    suspend fun deleteItems(list: List<FavItemDto>) {
        val json = dtoAdapter.toJson(list)
        if (!Net.areCredentialsExists) {
            val products = _itemsFlow.value.data.toMutableList()
            products.removeAll { p -> list.any { it.id == p.tovar_id } }
            store(products)
            return
        }
        val result = Net.request {
            webService.favoritesActionAsync(json, FavoritesAction.remove_tovars)
        }
        if (result is DataResult.Success) {
            storeWithCorrectTime(result.data.values.toList())
        }
    }

    /**
     * Serializes the current favorites as a JSON array of id, color and size, dropping add times;
     * an empty list gives "[]".
     */
    fun dumpDataJsonForSync(): String {
        val favorites = _itemsFlow.value.data.map { FavItemDto(it.tovar_id, it.color_id, it.size_id) }
        return dtoAdapter.toJson(favorites)
    }

    /**
     * The request result is ignored, so the local list and flow stay as they are whatever the
     * server answers.
     */
    suspend fun syncWithServer(json: String) {
        AppLogger.logger.info("Synchronize favorites: $json")
        Net.request {
            webService.syncFavoritesAsync(json)
        }
    }

    /**
     * Sends a snapshot of the current favorites together with the filters. On success it
     * re-serializes the raw filter object to JSON so that parseFilters can read it as a string. On
     * failure it logs and returns no products and null filters.
     */
    suspend fun fetchDetailedFavorites(
        filtersJson: String
    ): FilteredFavorites {
        val favItems = itemsFlow.value.data
            .map { it.mapToProductItem() }
        val requestBody =
            packRequestData(favItems, filtersJson)
        val result = Net.request {
            webService.getFilterableFavoritesAsync(requestBody)
        }

        return if (result is DataResult.Success) {
            val rawFilter = moshi.adapter(Any::class.java).toJson(result.data.data.rawFilters)
            val favProducts = result.data.data.favProducts
            val filters = parseFilters(rawFilter, 0)
            FilteredFavorites(favProducts, filters)
        } else {
            AppLogger.logger.error("Cannot fetch favorites.")
            FilteredFavorites(listOf(), null)
        }
    }
}
