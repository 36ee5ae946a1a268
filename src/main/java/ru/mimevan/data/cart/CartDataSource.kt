/*
 * Keeps the shopping cart as a list of raw items, persisted as JSON in SharedPreferences under
 * "cart" and mirrored in a StateFlow. After each store, it asks the web service for a priced
 * detailed cart and publishes the result through both LiveData and a StateFlow. Every mutation
 * goes through cartAction. Without credentials, an offline block edits a mutable copy of the
 * current items. With credentials, the action is sent to the server as JSON, and the item map the
 * server returns replaces the local list. Companion helpers decide which raw item matches a
 * product, and they match more loosely when the raw item has no color or size.
 */
package ru.mimevan.data.cart

import android.content.SharedPreferences
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.asLiveData
import com.squareup.moshi.JsonClass
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import logging.AppLogger
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import ru.mimevan.data.AddProductEntry
import ru.mimevan.data.CartAction
import ru.mimevan.data.CartDataItem
import ru.mimevan.data.DataMigration
import ru.mimevan.data.Net
import ru.mimevan.data.WebService
import ru.mimevan.domain.model.Product
import ru.mimevan.model.Cart
import ru.mimevan.model.CityInfo
import ru.mimevan.model.RawCart
import ru.mimevan.model.product.ProductInCart
import ru.mimevan.model.product.ProductInList
import ru.mimevan.model.product.getOldPrice
import ru.mimevan.model.product.getPrice
import ru.mimevan.util.DataResult
import ru.mimevan.util.WebResult
import org.threeten.bp.LocalDateTime
import org.threeten.bp.ZoneOffset
import org.threeten.bp.format.DateTimeFormatter

class CartDataSource(
	private val prefs: SharedPreferences,
	private val webService: WebService,
	private val moshi: Moshi,
) {

	/**
	 * Both adapters are built once, at construction. The first serializes the request body in
	 * fetchDetailedCart and the second the payload in packDataJsonForSync.
	 */
	private val fetchingDtoAdapter = moshi.adapter<List<ItemDtoForFetching>>(
		Types.newParameterizedType(List::class.java, ItemDtoForFetching::class.java)
	)
	private val actionDtoAdapter = moshi.adapter<List<ItemDtoForAction>>(
		Types.newParameterizedType(List::class.java, ItemDtoForAction::class.java)
	)

	/**
	 * Holds the list of raw items that every other method reads from. It starts empty until
	 * loadFromPrefs, called from init, replaces it.
	 */
	private val _itemsFlow = MutableStateFlow(RawCart(emptyList()))

	private val _detailedCart = MutableLiveData<Cart>()
	val detailedCart: LiveData<Cart>
		get() = _detailedCart

	/**
	 * Stays null until the first fetchDetailedCart completes, whether it succeeds or falls back.
	 */
	private val _detailedCartFlow = MutableStateFlow<Cart?>(null)
	/**
	 * C```StateFlow``` отправляющий значение всегда - может присылать null
	 */
	val detailedCartFlow = _detailedCartFlow.asStateFlow()

	/**
	 * Each read of this property calls asLiveData again, so every read yields a separate LiveData
	 * over the same flow.
	 */
	val items: LiveData<RawCart>
		get() = _itemsFlow.asLiveData()

	val itemsFlow: StateFlow<RawCart>
		get() = _itemsFlow.asStateFlow()

	/**
	 * Loading runs during construction, so prefs is read before any other member is used.
	 */
	init {
		loadFromPrefs()
	}

	private fun loadFromPrefs() {
		// A missing key means the cart has not been saved in this format yet. Migrating through
		// store writes the key, so the next start takes the else branch.
		if (!prefs.contains("cart")) {
			val items = DataMigration.getOldCart(prefs, moshi)
			store(items)
		} else {
			val json = prefs.getString("cart", "{}") ?: "{}"
			// Any exception while parsing yields an empty cart. This includes the "{}" fallback
			// lacking items and the null result tripped by the non-null assertion.
			val items = try {
				moshi.adapter(CartParcel::class.java).fromJson(json)!!.items
			} catch (e: Exception) {
				emptyList<CartDataItem>()
			}
			// Assigns the flow directly rather than calling store, so the loaded JSON is not
			// written back to prefs.
			_itemsFlow.value = RawCart(items)
			GlobalScope.launch(Dispatchers.IO) {
				fetchDetailedCart("", null)
			}
		}
	}

	/**
	 * The flow is updated before the fetch is launched because fetchDetailedCart reads the items
	 * from _itemsFlow.value. The fetch itself runs without a promo code or city.
	 */
	fun store(items: List<CartDataItem>) {
		dumpRawCart("store cart", items)
		val json = moshi.adapter(CartParcel::class.java).toJson(CartParcel(items))
		prefs.edit().putString("cart", json).apply()
		_itemsFlow.value = RawCart(items)
		GlobalScope.launch(Dispatchers.IO) {
			fetchDetailedCart("", null)
		}
	}

	suspend fun fetchDetailedCart(appliedPromo: String, cityInfo: CityInfo?): Cart {
		// Items whose tovar_id is 0 are left out of the request.
		val dtoForFetching = _itemsFlow.value.data.filter { it.tovar_id != 0L }
			.map { it.toFetchingDto() }
		val cartJson = fetchingDtoAdapter.toJson(dtoForFetching)
		val cartRes = webService.getCart(
			cityInfo?.code ?: "",
			cityInfo?.regionCode ?: "",
			cartJson,
			appliedPromo
		)
		// Failures produce an all-zero Cart instead of throwing, so callers and observers always
		// receive a value.
		val cart = when (cartRes) {
			is WebResult.Success -> cartRes.data
			is WebResult.Failure -> {
				AppLogger.warn("Cannot fetch cart. Status code: ${cartRes.statusCode}")
				Cart(0, 0f, 0f, 0f, 0f)
			}
			is WebResult.NetworkError -> {
				AppLogger.error(cartRes.e, "Cannot fetch cart. Network error")
				Cart(0, 0f, 0f, 0f, 0f)
			}
		}
		// Uses postValue because this can run on an IO thread. The StateFlow is updated with the
		// same object.
		_detailedCart.postValue(cart)
		_detailedCartFlow.update { cart }
		return cart
	}

	suspend fun addItems(entries: List<AddProductEntry>) {
		// The timestamp is in epoch seconds. Entries are spaced 5 seconds apart by index to keep
		// their order, so three entries at t get t, t+5 and t+10.
		val timestamp = System.currentTimeMillis() / 1000
		val actionDtos = entries.mapIndexed { i, it ->
			ItemDtoForAction(
				it.productId,
				it.defectiveId,
				it.colorId,
				it.sizeId,
				it.chassisId,
				it.count,
				0,
				0,
				0,
				dateAdded = timestamp + i * 5
			)
		}
		cartAction(actionDtos, CartAction.add) { items ->
			if (entries.size == 1) {
				// The offline merge applies only when exactly one entry is added and an item with
				// the same product, color and size exists. That item keeps its position and
				// add_time, and its count becomes its old cnt plus one: an item with cnt 2 becomes
				// 3.
				val entry = entries.first()
				val i = items.indexOfFirst {
					it.tovar_id == entry.productId &&
							it.color_id == entry.colorId &&
							it.size_id == entry.sizeId
				}
				if (i != -1) {
					val foundItem = items[i]
					items.removeAt(i)
					items.add(
						i,
						CartDataItem(
							entry.productId,
							entry.colorId,
							entry.sizeId,
							entry.defectiveId,
							entry.chassisId,
							0,
							foundItem.cnt + 1,
							foundItem.add_time
						)
					)
					return@cartAction items
				}
			}
			// With several entries, or with no match, the new items are appended without merging
			// duplicates.
			entries.mapIndexed { i, it ->
				CartDataItem(
					it.productId,
					it.colorId,
					it.sizeId,
					it.defectiveId,
					it.chassisId,
					0,
					it.count,
					timestamp + i * 5
				)
			}.run {
				items.addAll(this)
			}
			items
		}
	}

	suspend fun addItem(
		prod: ProductInList,
		isRegularUser: Boolean,
		colorId: Long = 0,
		sizeId: Long = 0,
		chassisId: Long = 0
	): List<AddProductEntry> {
		// A color or size id of 0 means none was given, so the product's preferred id is used
		// instead.
		val actualColorId = colorId.takeIf { it != 0L } ?: prod.preferred_picture_id
		val actualSizeId = sizeId.takeIf { it != 0L } ?: prod.preferred_size_id
		// Defective products always use their origin color and size ids, even when ids are passed
		// in.
		val colorIdToAdd = if (prod.defective_id != 0L) {
			prod.originColorId
		} else {
			actualColorId
		}
		val sizeIdToAdd = if (prod.defective_id != 0L) {
			prod.originSizeId
		} else {
			actualSizeId
		}
		val price = prod.getPrice(
			isRegularUser = isRegularUser,
			colorId = colorIdToAdd,
			sizeId = sizeIdToAdd,
			chassisId = 0
		)
		val oldPrice = prod.getOldPrice(colorIdToAdd, sizeIdToAdd, 0)
		val fullTitle = prod.getFullTitle(colorIdToAdd, sizeIdToAdd)
		val entries = listOf(
			AddProductEntry(
				productId = prod.id,
				price = price.toDouble(),
				oldPrice = oldPrice.toDouble(),
				colorId = colorIdToAdd,
				sizeId = sizeIdToAdd,
				chassisId = chassisId,
				defectiveId = prod.defective_id,
				desc = fullTitle
			)
		)
		addItems(entries)
		// The entries are returned so the caller gets the price, old price and title that were
		// added.
		return entries
	}

	suspend fun deleteItem(prodId: Long, colorId: Long?, sizeId: Long?, defectiveId: Long?) {
		cartAction(
			ItemDtoForAction(prodId, defectiveId ?: 0, colorId ?: 0, sizeId ?: 0, 0, 0, 0, 0, 0),
			CartAction.remove
		) { actualItems ->
			actualItems.removeAll { equalsToRaw(prodId, colorId ?: 0, sizeId ?: 0, it) }
			actualItems
		}
	}

	suspend fun deleteItem(prod: Product) {
		cartAction(
			ItemDtoForAction(
				prod.id, prod.defectiveId ?: 0, prod.colorId, prod.sizeId, 0, 0, 0, 0, 0
			), CartAction.remove
		) { actualItems ->
			actualItems.removeAll { prod.equalsToRaw(it) }
			actualItems
		}
	}

	suspend fun deleteItem(prod: ProductInList) {
		val colorId = prod.preferred_picture_id
		val sizeId = prod.preferred_size_id
		val colorIdForAction: Long
		val sizeIdForAction: Long
		// Chooses ids the same way addItem does, so the action sent to the server targets the item
		// that addItem created.
		if (prod.defective_id != 0L) {
			colorIdForAction = prod.originColorId
			sizeIdForAction = prod.originSizeId
		} else {
			colorIdForAction = colorId
			sizeIdForAction = sizeId
		}

		cartAction(
			ItemDtoForAction(
				prod.id, prod.defective_id, colorIdForAction, sizeIdForAction, 0, 0, 0, 0, 0
			), CartAction.remove
		) { actualItems ->
			actualItems.removeAll { prod.equalsToRaw(it) }
			actualItems
		}
	}

	suspend fun deleteItem(pic: ProductInCart) {
		cartAction(pic.toActionDto(), CartAction.remove) { actualItems ->
			actualItems.removeAll { pic.equalsToRaw(it) }
			actualItems
		}
	}

	suspend fun changeItemCountInCart(pic: ProductInCart, count: Int) {
		cartAction(pic.toActionDto().copy(count = count), CartAction.update) { actualItems ->
			val indexToReplace = actualItems.indexOfLast { pic.equalsToRaw(it) }
			actualItems.add(
				indexToReplace,
				actualItems.removeAt(indexToReplace).copy(cnt = count)
			)
			actualItems
		}
	}

	suspend fun changeItemColorInCart(pic: ProductInCart, color: ProductInCart.Color) {
		// Only the new color goes into color, while color_old keeps the current id, which leaves
		// the item's previous identity in the request.
		cartAction(pic.toActionDto().copy(color = color.id), CartAction.update) { actualItems ->
			val indexToReplace = actualItems.indexOfLast { pic.equalsToRaw(it) }
			actualItems.add(
				indexToReplace,
				actualItems.removeAt(indexToReplace).copy(color_id = color.id)
			)
			actualItems
		}
	}

	suspend fun changeItemSizeInCart(pic: ProductInCart, size: ProductInCart.Size) {
		// As with color, size carries the new id while size_old keeps the current one.
		cartAction(pic.toActionDto().copy(size = size.id), CartAction.update) { actualItems ->
			val indexToReplace = actualItems.indexOfLast { pic.equalsToRaw(it) }
			actualItems.add(
				indexToReplace,
				actualItems.removeAt(indexToReplace).copy(size_id = size.id)
			)
			actualItems
		}
	}

	suspend fun clear() {
		// Offline, clearing is just storing an empty list. Online, the server's fullclean result
		// is stored, and errors are rethrown.
		if (!Net.areCredentialsExists) {
			store(emptyList())
			return
		}
		val res = Net.request { webService.cartActionAsync("{}", CartAction.fullclean, 1) }
		when (res) {
			is DataResult.Success -> store(res.data.values.toList())
			is DataResult.Error -> throw res.exception
		}
	}

	fun packDataJsonForSync(): String {
		val rawCart = _itemsFlow.value.data
		dumpRawCart("Sync with server", rawCart)
		// Items with komplekt_of above 0 are left out of the sync payload. Each included item
		// carries its add_time as dateAdded.
		return rawCart.filter { it.komplekt_of <= 0 }.map {
			ItemDtoForAction(
				it.tovar_id,
				it.defective_id,
				it.color_id,
				it.size_id,
				it.komplekt_of,
				it.cnt,
				0,
				0,
				0,
				dateAdded = it.add_time
			)
		}.let(actionDtoAdapter::toJson)
	}

	suspend fun syncWithServer(json: String) {
		// The request result is discarded, so the local cart is not changed by syncing.
		Net.request { webService.syncCartAsync(json) }
	}

	private fun dumpRawCart(prefix: String, data: List<CartDataItem>) {
		val msg = buildString {
			appendLine("--- Dump raw cart '$prefix' ---")
			data.forEach {
				// add_time is read as epoch seconds in UTC.
				val dt = LocalDateTime.ofEpochSecond(it.add_time, 0, ZoneOffset.UTC)
				val dateString = DateTimeFormatter.ISO_LOCAL_DATE_TIME.format(dt)
				appendLine(
					"   id=${it.tovar_id} cid=${it.color_id} sid=${it.size_id} cnt=${it.cnt} addTime=$dateString"
				)
			}
		}
		AppLogger.debug(msg)
	}

	private suspend fun cartAction(
		items: List<ItemDtoForAction>,
		actionType: CartAction,
		offlineBlock: (MutableList<CartDataItem>) -> List<CartDataItem>
	) {
		val type = Types.newParameterizedType(List::class.java, ItemDtoForAction::class.java)
		val data = moshi.adapter<List<ItemDtoForAction>>(type).toJson(items)
		cartAction(data, actionType, offlineBlock)
	}

	private suspend fun cartAction(
		item: ItemDtoForAction,
		actionType: CartAction,
		offlineBlock: (MutableList<CartDataItem>) -> List<CartDataItem>
	) {
		val data = moshi.adapter<ItemDtoForAction>(ItemDtoForAction::class.java).toJson(item)
		cartAction(data, actionType, offlineBlock)
	}

	/**
	 * Online, offlineBlock is never run, and the server's map values, in their iteration order,
	 * become the new cart. Offline, the block receives a copy, so the current flow value is not
	 * mutated in place.
	 */
	private suspend fun cartAction(
		data: String,
		actionType: CartAction,
		offlineBlock: (MutableList<CartDataItem>) -> List<CartDataItem>
	) {
		if (!Net.areCredentialsExists) {
			val actualItems = _itemsFlow.value.data.toMutableList()
			store(offlineBlock(actualItems))
			return
		}
		val res = Net.request { webService.cartActionAsync(data, actionType, 1) }
		when (res) {
			is DataResult.Success -> store(res.data.values.toList())
			is DataResult.Error -> throw res.exception
		}
	}

	companion object {
		/**
		 * Wraps the item list under an "items" key so the prefs JSON is an object.
		 */
		@JsonClass(generateAdapter = true)
		class CartParcel(val items: List<CartDataItem>)

		/**
		 * The *_old fields carry the item's current color, complex and size, while color, size and
		 * complex carry the requested values.
		 */
		@JsonClass(generateAdapter = true)
		data class ItemDtoForAction(
			val id: Long,
			val defective: Long,
			val color: Long,
			val size: Long,
			val complex: Long,
			val count: Int,
			val color_old: Long,
			val complex_old: Long,
			val size_old: Long,
			val with_defective: String = "1",
			val dateAdded: Long = 0,
		)

		@JsonClass(generateAdapter = true)
		data class ItemDtoForFetching(
			val count: Int,
			val product_id: Long,
			val color_id: Long,
			val size_id: Long,
			val complex_id: Long,
			val defective_id: Long
		)

		/**
		 * Maps komplekt_of to complex_id and cnt to count.
		 */
		fun CartDataItem.toFetchingDto() = ItemDtoForFetching(
			product_id = tovar_id,
			color_id = color_id,
			size_id = size_id,
			complex_id = komplekt_of,
			defective_id = defective_id,
			count = cnt
		)

		fun ProductInCart.toActionDto() = ItemDtoForAction(
			id = id,
			defective = defective_id,
			color = color_id,
			size = size_id,
			complex = complex_id,
			count = count,
			color_old = color_id,
			complex_old = complex_id,
			size_old = size_id,
		)

		/**
		 * Which fields are compared depends on the raw item. With color and size both above 0,
		 * product, color and size must match. With only color, product and color must match.
		 * Otherwise only the product id is compared, so a raw item with size 3 but color 0 matches
		 * on id alone.
		 */
		fun Product.equalsToRaw(it: CartDataItem): Boolean {
			val hasColor = it.color_id > 0
			val hasSize = it.size_id > 0
			return if (hasColor && hasSize) {
				it.tovar_id == id && it.color_id == colorId && it.size_id == sizeId
			} else if (hasColor) {
				it.tovar_id == id && it.color_id == colorId
			} else {
				it.tovar_id == id
			}
		}

		fun ProductInCart.equalsToRaw(it: CartDataItem): Boolean =
			equalsToRaw(this.id, this.color_id, this.size_id, it)

		fun ProductInList.equalsToRaw(it: CartDataItem): Boolean {
			val hasColor = it.color_id > 0
			val hasSize = it.size_id > 0
			// For defective products, defective_id must also match, and the origin color and size
			// ids stand in for the preferred ones.
			if (defective_id > 0) {
				return if (hasColor && hasSize) {
					it.defective_id == defective_id &&
							it.tovar_id == id &&
							it.color_id == originColorId &&
							it.size_id == originSizeId
				} else if (hasColor) {
					it.defective_id == defective_id &&
							it.tovar_id == id &&
							it.color_id == originColorId
				} else {
					it.defective_id == defective_id &&
							it.tovar_id == id
				}
			}
			return if (hasColor && hasSize) {
				it.tovar_id == id &&
						it.color_id == preferred_picture_id &&
						it.size_id == preferred_size_id
			} else if (hasColor) {
				it.tovar_id == id &&
						it.color_id == preferred_picture_id
			} else {
				it.tovar_id == id
			}
		}

		fun ProductInCart.equalsTo(
			it: ProductInCart, ignoreCount: Boolean = false
		): Boolean {
			// Counts must be equal unless ignoreCount is set. The color and size tiers depend on
			// the argument's ids, not on this item's.
			if (it.count != count && !ignoreCount) return false
			val hasColor = it.color_id > 0
			val hasSize = it.size_id > 0
			return if (hasColor && hasSize) {
				it.id == this.id && it.color_id == color_id && it.size_id == size_id
			} else if (hasColor) {
				it.id == id && it.color_id == color_id
			} else {
				it.id == id
			}
		}

		/**
		 * Uses the same three-tier matching as Product.equalsToRaw, with ids passed directly.
		 */
		fun equalsToRaw(
			productId: Long, colorId: Long, sizeId: Long, it: CartDataItem
		): Boolean {
			val hasColor = it.color_id > 0
			val hasSize = it.size_id > 0
			return if (hasColor && hasSize) {
				it.tovar_id == productId && it.color_id == colorId && it.size_id == sizeId
			} else if (hasColor) {
				it.tovar_id == productId && it.color_id == colorId
			} else {
				it.tovar_id == productId
			}
		}
	}

}

private const val CART_KEY = "cart"
