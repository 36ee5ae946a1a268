/*
 * Keeps the signed-in user's state in memory and in SharedPreferences, and routes user actions to
 * the favorites and cart data sources and the web service. Account info, contacts, host city and
 * view history live in private MutableStateFlows that are exposed read-only. The constructor loads
 * the city and history from preferences before any caller can read them. Sign-in, sign-out and
 * order completion save or clear credentials through Net, then refresh user info; that refresh
 * also reloads contacts and replaces the stored favorites and cart. Favorite changes and cart
 * additions are reported to the analytics tracker after the data source call.
 */
package ru.mimevan.data

import app.analytics.AnalyticsTracker
import android.content.SharedPreferences
import android.graphics.Bitmap
import androidx.core.content.edit
import androidx.lifecycle.asLiveData
import androidx.lifecycle.map
import cart.CartItemRequest
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import com.squareup.moshi.Moshi
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.encodeToString
import logging.AppLogger
import org.json.JSONObject
import parsing.JsonFactory
import retrofit2.Response
import ru.mimevan.data.cart.CartDataSource
import ru.mimevan.data.favorites.FavoritesDataSource
import ru.mimevan.data.favorites.fixAddTime
import ru.mimevan.data.user.UpdateUserAddressEntry
import ru.mimevan.data.user.UserContactsUpdateException
import ru.mimevan.domain.model.Product
import ru.mimevan.model.AuthenticatedUserInfo
import ru.mimevan.model.CityInfo
import ru.mimevan.model.FavoriteProduct
import ru.mimevan.model.GeoConstants
import ru.mimevan.model.PhoneEntry
import ru.mimevan.model.UpdatePasswordResult
import ru.mimevan.model.UserInfo2
import ru.mimevan.model.isLoggedIn
import ru.mimevan.model.product.ProductInCart
import ru.mimevan.model.product.ProductInList
import ru.mimevan.ui.cart.CartFragment
import ru.mimevan.util.AkEventBus
import ru.mimevan.util.DataResult
import ru.mimevan.util.WebResult

private const val PREF_PRODUCT_VIEW_HISTORY = "ProductsViewHistoryPref2"
private const val PREF_LAST_HOST_CITY = "pref_last_host_city"
/**
 * Upper bound on view-history entries; addProductToHistory keeps only the 50 most recent ids.
 */
private const val HISTORY_SIZE = 50

class UserRepository(
    private val favDataSource: FavoritesDataSource,
    private val cartDataSource: CartDataSource,
    private val prefs: SharedPreferences,
    private val api: WebService,
    private val moshi: Moshi,
    private val json: kotlinx.serialization.json.Json,
    private val analyticsTracker: AnalyticsTracker
) {
    /**
     * The single holder of user info; it stays NOT_LOGGED until a server fetch succeeds without
     * errors.
     */
    private val _userInfoFlow = MutableStateFlow(UserInfo2.NOT_LOGGED)
    val userInfoFlow = _userInfoFlow.asStateFlow()
    /**
     * A LiveData built with asLiveData has no value until it has an active observer, so readers
     * such as handleSuccessfulOrderResults can see null here.
     */
    val userInfo = userInfoFlow.asLiveData()
    /**
     * Publishes the new value and also returns it, so it can serve as the result of a when branch.
     */
    private fun storeUserInfo(newUserInfo: UserInfo2) = newUserInfo.also {
        _userInfoFlow.value = newUserInfo
    }

    /**
     * Live count of favorite entries: the size of the data list in each itemsFlow emission.
     */
    val favoritesCount =
        favDataSource.itemsFlow.map { it.data.size }.asLiveData()

    /**
     * Recently viewed product ids, most recent first; the order comes from the list that
     * addProductToHistory passes to toSet, which keeps insertion order.
     */
    private val _historyProducts = MutableStateFlow<Set<Long>>(mutableSetOf())
    val historyProducts = _historyProducts.asStateFlow()

    /**
     * Starts as the default city and is replaced in init by the saved city, if one is valid.
     */
    private val _lastHostCityFlow = MutableStateFlow(GeoConstants.defaultCity())
    val lastHostCity get() = _lastHostCityFlow.value!!
    val lastHostCityFlow get() = _lastHostCityFlow.asStateFlow()
    /**
     * Latest contacts from the server; null until getContacts succeeds, and null again after
     * signOut.
     */
    private val _contacts = MutableStateFlow<UserContactsResponse?>(null)
    val contacts = _contacts.asStateFlow()

    /**
     * Runs inside the constructor, so both preference loads finish before anyone can read the city
     * or history. The user-info fetch is launched only when saved credentials exist, and it is not
     * awaited.
     */
    init {
        loadLastHostCity()
        loadViewHistory()

        if (Net.areCredentialsExists) {
            fetchUserInfoAsync()
        }

        // Sends every non-null detailed cart to analytics. The collection runs in GlobalScope, so
        // it is tied to no lifecycle and lasts until the flow completes.
        cartDataSource.detailedCartFlow.filterNotNull().onEach {
            analyticsTracker.onCartUpdated(it)
        }.launchIn(GlobalScope)
    }

    /**
     * Fire-and-forget refresh. Each call launches in a new MainScope, so it runs on the main
     * dispatcher and is never awaited. Any exception, including a failed contacts request, is only
     * logged.
     */
    internal fun fetchUserInfoAsync() {
        MainScope().launch {
            try {
                getUserInfoFromServer()
            } catch (e: Exception) {
                AppLogger.logger.log("Cannot fetch user info from server! error: $e")
            }
        }
    }

    /**
     * Awaited variant: unlike fetchUserInfoAsync, it lets an exception from the contacts request
     * reach the caller.
     */
    suspend fun fetchUserInfo() = getUserInfoFromServer()

    /**
     * On success, contacts are reloaded first. Because getContacts throws on failure, a failed
     * contacts request aborts this call before any favorites, cart or user info are stored. A
     * response with a non-empty errors list marks the user NOT_LOGGED and leaves favorites and
     * cart as they were.
     */
    private suspend fun getUserInfoFromServer(): UserInfo2 {
        return when (val r = api.getUserInfo()) {
            is WebResult.Success -> {
                getContacts()
                val data = r.data

                if (data.errors.isEmpty()) {
                    // Favorites and basket arrive as maps. Only their values are stored, and they
                    // replace the local lists; favorites pass through fixAddTime first.
                    favDataSource.store(data.user_favorites.values.toList().fixAddTime())
                    cartDataSource.store(data.user_basket.values.toList())

                    storeUserInfo(data.mapToUserInfo())
                } else {
                    storeUserInfo(UserInfo2.NOT_LOGGED)
                }
            }
            is WebResult.Failure -> {
                AppLogger.logger.log("Cannot fetch user info from server! code: ${r.statusCode}")
                // On failure the last known value is returned and nothing is changed.
                // userInfoFlow is a StateFlow that starts at NOT_LOGGED.
                userInfoFlow.value
            }
            else -> {
                // Any other result, such as a network error, also keeps the current value and is
                // only logged.
                AppLogger.logger.log("Cannot fetch user info from server! result: $r")
                userInfoFlow.value
            }
        }
    }

    /**
     * Updates _contacts only on success. Both failure kinds throw; the network one keeps the
     * original exception as its cause.
     */
    suspend fun getContacts(): UserContactsResponse =
        when (val r = api.getUserContacts()) {
            is WebResult.Success -> {
                _contacts.value = r.data
                r.data
            }
            is WebResult.NetworkError -> throw Exception("Cannot fetch contacts.", r.e)
            is WebResult.Failure -> throw Exception("Cannot fetch contacts. status code: ${r.statusCode}")
        }

    /**
     * Builds a new CityInfo adapter on every call; only the two helpers below use it.
     */
    private fun JsonFactory.createCityInfoAdapter() = moshi().adapter(CityInfo::class.java)

    private fun CityInfo.toJson() = JsonFactory.createCityInfoAdapter().toJson(this)

    /**
     * Parses saved city JSON and returns default both when the parser yields null and when it
     * throws, so corrupt preferences never escape as an exception.
     */
    private fun String.toCityInfo(default: CityInfo?) = try {
        JsonFactory.createCityInfoAdapter().fromJson(this) ?: default
    } catch (th: Throwable) {
        default
    }

    /**
     * A missing preference, unparseable JSON and a parsed city with a blank code all fall back to
     * the default. For example, a saved city whose code is " " is replaced by
     * GeoConstants.defaultCity().
     */
    private fun loadLastHostCity() {
        val defaultCity = GeoConstants.defaultCity()
        val cityInfo = prefs.getString(PREF_KEY_LAST_CITY, null)
            ?.toCityInfo(defaultCity) ?: defaultCity
        _lastHostCityFlow.value = if (cityInfo!!.code.isNotBlank()) cityInfo else defaultCity
    }

    /**
     * The core-ktx edit applies asynchronously by default. The whole current set is written as one
     * JSON array under the companion key.
     */
    private fun saveViewHistory() = prefs.edit {
        putString(PREF_PRODUCTS_VIEW_HISTORY, json.encodeToString(_historyProducts.value))
    }

    /**
     * Missing or undecodable history yields an empty set instead of failing the constructor.
     */
    private fun loadViewHistory() {
        _historyProducts.value = prefs.getString(PREF_PRODUCTS_VIEW_HISTORY, null)?.let {
            try {
                json.decodeFromString<Set<Long>>(it)
            } catch (th: Throwable) {
                mutableSetOf()
            }
        } ?: mutableSetOf()
    }

    /**
     * One favorite being removed. The price goes only to analytics, because the data source DTO
     * takes just the three ids.
     */
    data class FavActionItem(
        val productId: Long,
        val colorId: Long,
        val sizeId: Long,
        val price: Double
    )

    /**
     * Deletes all items in one data source call, then sends one removal event per item. If the
     * delete throws, no event is sent.
     */
    private suspend fun deleteFromFavoritesInner(items: List<FavActionItem>) {
        favDataSource.deleteItems(
            items.map { FavoritesDataSource.Companion.FavItemDto(it.productId, it.colorId, it.sizeId) }
        )

        items.forEach { item ->
            analyticsTracker.trackFavoriteRemoved(
                item.productId,
                item.colorId,
                item.sizeId,
                item.price
            )
        }
    }

    suspend fun deleteFromFavorites(prod: Product) =
        deleteFromFavoritesInner(listOf(FavActionItem(prod.id, prod.colorId, prod.sizeId, prod.price.actual)))

    /**
     * Null color or size ids are sent to the data source and to analytics as 0.
     */
    suspend fun deleteFromFavorites(productId: Long, colorId: Long?, sizeId: Long?, price: Double) {
        deleteFromFavoritesInner(listOf(FavActionItem(productId, colorId ?: 0, sizeId ?: 0, price)))
    }

    suspend fun deleteFromFavorites(items: List<FavoriteProduct>) =
        deleteFromFavoritesInner(items.map { FavActionItem(it.id, it.colorId, it.sizeId, it.price) })

    /**
     * Reads the current list before calling clear and reports each entry with price 0.0, since no
     * price is known here.
     */
    suspend fun clearFavorites() {
        favDataSource.itemsFlow.value.data.forEach {
            analyticsTracker.trackFavoriteRemoved(
                it.tovar_id,
                it.color_id,
                it.size_id,
                0.0
            )
        }

        favDataSource.clear()
    }

    /**
     * Adds the product with its own color and size, then reports its actual and old price to
     * analytics.
     */
    suspend fun addToFavorites(prod: Product) {
        val colorId = prod.colorId
        val sizeId = prod.sizeId
        favDataSource.addItem(FavoritesDataSource.Companion.FavItemDto(prod.id, colorId, sizeId))

        analyticsTracker.trackAddToWishlist(
            prod.id,
            colorId,
            sizeId,
            prod.price.actual,
            prod.price.old,
            prod.description
        )
    }

    /**
     * Variant for callers with raw ids: a null color or size becomes 0, and Float prices are
     * widened to Double for analytics.
     */
    suspend fun addToFavorites(
        productId: Long,
        colorId: Long?,
        sizeId: Long?,
        price: Float,
        oldPrice: Float,
        desc: String
    ) {
        val nColorId = colorId ?: 0
        val nSizeId = sizeId ?: 0
        favDataSource.addItem(FavoritesDataSource.Companion.FavItemDto(productId, nColorId, nSizeId))

        analyticsTracker.trackAddToWishlist(
            productId,
            nColorId,
            nSizeId,
            price.toDouble(),
            oldPrice.toDouble(),
            desc
        )
    }

    suspend fun addToFavorites(
        productId: Long,
        colorId: Long,
        sizeId: Long,
        chassisId: Long,
        price: Float,
        oldPrice: Float,
        desc: String
    ) {
        favDataSource.addItem(FavoritesDataSource.Companion.FavItemDto(productId, colorId, sizeId))

        analyticsTracker.trackAddToWishlist(productId, colorId, sizeId, price.toDouble(), oldPrice.toDouble(), desc)
    }

    /**
     * The default city is read from the flow at call time, so a city saved later applies to later
     * calls.
     */
    suspend fun getDetailedCart(
        appliedPromo: String,
        cityInfo: CityInfo? = lastHostCityFlow.value
    ) = cartDataSource.fetchDetailedCart(appliedPromo, cityInfo)

    /**
     * Only a guest who got new auth data with the order is signed in. Credentials are saved, user
     * info is fetched, the login event fires, and after 500 ms the info is fetched again and
     * stored. If userInfo has no value yet, the guest check is false and nothing happens. The
     * result is false on every path.
     */
    suspend fun handleSuccessfulOrderResults(dto: SendOrderResponseDTO): Boolean {
        val wasGuestBeforeOrder = userInfo.value?.isLoggedIn() == false
        if (dto.newAuthData != null && wasGuestBeforeOrder) {
            dto.newAuthData.let {
                Net.saveCredentials(it.accessToken, it.refreshToken, it.expiresIn)
            }
            val userInfo = getUserInfoFromServer()

            AkEventBus.fireUserLoggedIn(userInfo)

            delay(500)

            val userInfoAfter = getUserInfoFromServer()
            _userInfoFlow.value = userInfoAfter

            delay(200)
        }

        return false
    }

    /**
     * Sign-in through the shared flow below; dataJson and grantType are passed to the server call
     * as given.
     */
    private suspend fun signInInternal(dataJson: String, grantType: String): SignInResult {
        return signInOrRegister {
            api.signIn(dataJson, grantType)
        }
    }

    /**
     * Local favorites and cart are dumped before the server call, and a null dump skips its sync.
     * When a token comes back, the steps are: save credentials, sync, wait 2 s, refresh user info,
     * fire the login event. An exception from that refresh propagates out of this function. A
     * blank token yields the first server error, or a generic error if the list is empty.
     */
    private suspend fun signInOrRegister(block: suspend () -> WebResult<SignInResponse>): SignInResult {
        val userFavoritesDump = favDataSource.dumpDataJsonForSync()
        val userCartDump = cartDataSource.packDataJsonForSync()

        return when (val r = block()) {
            is WebResult.Success -> {
                val data = r.data

                if (data.accessToken.isNotBlank()) {
                    Net.saveCredentials(data.accessToken, data.refreshToken, data.expiresIn)

                    userFavoritesDump?.let { favDataSource.syncWithServer(it) }
                    userCartDump?.let { cartDataSource.syncWithServer(it) }

                    delay(2000)

                    getUserInfoFromServer().let { userInfo ->
                        AkEventBus.fireUserLoggedIn(userInfo)

                        // This returns from the whole function from inside let. The surrounding
                        // when branch never produces a value of its own here.
                        return SignInResult.Success(userInfo)
                    }
                } else {
                    if (data.errors.isNotEmpty()) {
                        SignInResult.Error(ServError(data.errors.first()))
                    } else {
                        SignInResult.Error(Exception("Unknown sign-in error."))
                    }
                }
            }

            is WebResult.Failure -> {
                // HTTP failures keep the status code; network errors pass their exception through
                // unchanged.
                SignInResult.Error(HttpError(r.statusCode))
            }
            is WebResult.NetworkError -> {
                SignInResult.Error(r.e)
            }
        }
    }

    /**
     * Sign-in with tokens obtained elsewhere. It follows the same dump, save, sync, 2 s wait and
     * refresh as signInOrRegister, without a server sign-in call, and it does not return the user
     * info.
     */
    suspend fun signIn(accessToken: String, refreshToken: String, expiresIn: Long) {
        val userFavoritesDump = favDataSource.dumpDataJsonForSync()
        val userCartDump = cartDataSource.packDataJsonForSync()

        Net.saveCredentials(accessToken, refreshToken, expiresIn)

        userFavoritesDump?.let { favDataSource.syncWithServer(it) }
        userCartDump?.let { cartDataSource.syncWithServer(it) }

        delay(2000)

        getUserInfoFromServer().also { userInfo ->
            AkEventBus.fireUserLoggedIn(userInfo)
        }
    }

    fun signOut() {
        // Empty tokens with zero expiry act as the signed-out state. The user's contacts, favorites
        // and cart go with her: the guest starts with her own, which a later sign-in syncs.
        Net.saveCredentials("", "", 0)
        storeUserInfo(UserInfo2.NOT_LOGGED)
        _contacts.value = null
        favDataSource.store(emptyList())
        cartDataSource.store(emptyList())

        // Fired last, after all state is cleared, so listeners see the signed-out values.
        AkEventBus.fireUserLoggedOff()
    }

    /**
     * Saves the city as JSON under the companion key, then publishes it; loadLastHostCity reads it
     * back the next time the repository is constructed.
     */
    fun saveLastHostCity(cityInfo: CityInfo) {
        prefs.edit {
            putString(PREF_KEY_LAST_CITY, cityInfo.toJson())
        }
        _lastHostCityFlow.value = cityInfo
    }

    /**
     * Duplicates are removed before conversion to strings, keeping first-seen order: ["a", "a",
     * "b"] gives ["a", "b"]. On an error, the request's exception is rethrown.
     */
    suspend fun searchStreets(city: String, searchText: String) = when (val r = Net.request {
        api.searchStreetsAsync(city, searchText)
    }) {
        is DataResult.Success -> {
            r.data.toSet().map { it.toString() }
        }
        is DataResult.Error -> {
            throw r.exception
        }
    }

    private suspend fun callUpdateAddress(action: String, data: String) =
        callUpdateUserContact {
            api.setUserAddressAsync(action, data)
        }

    private suspend fun callUpdatePhone(action: String, data: String) =
        callUpdateUserContact {
            api.setUserPhoneAsync(action, data)
        }

    /**
     * Shared by the address and phone edits. A success without personalInfo counts as a failure,
     * and every failure becomes a UserContactsUpdateException without its cause. The returned
     * contacts are not stored in _contacts.
     */
    private suspend fun callUpdateUserContact(block: () -> Deferred<Response<UserContactsResponse>>) =
        when (val r = Net.request {
            block()
        }) {
            is DataResult.Success -> {
                if (r.data.personalInfo == null) {
                    throw UserContactsUpdateException()
                } else r.data
            }
            is DataResult.Error -> throw UserContactsUpdateException()
        }

    /**
     * Serialises the entry with Moshi and sends it with the add action; updateAddress differs only
     * in the action string.
     */
    suspend fun addAddress(addr: UpdateUserAddressEntry): UserContactsResponse {
        val jsonData = moshi
            .adapter(UpdateUserAddressEntry::class.java)
            .toJson(addr)

        return callUpdateAddress("add", jsonData)
    }

    suspend fun updateAddress(addr: UpdateUserAddressEntry): UserContactsResponse {
        val jsonData = moshi
            .adapter(UpdateUserAddressEntry::class.java)
            .toJson(addr)

        return callUpdateAddress("update", jsonData)
    }

    /**
     * The delete request reuses the address shape: only the id has content, every other field is
     * blank, and the default flag is 0.
     */
    suspend fun deleteAddress(addrId: String): UserContactsResponse {
        AppLogger.logger.info("Delete address id: $addrId")
        val jsonData = moshi.adapter(UpdateUserAddressEntry::class.java).toJson(
            UpdateUserAddressEntry(
                id = addrId,
                address = "",
                cityCode = "",
                house = "",
                building = "",
                flat = "",
                floor = "",
                entrance = "",
                entryhpone = "",
                user_default_address = 0
            )
        )

        return callUpdateAddress("delete", jsonData)
    }

    /**
     * A new phone is sent with id "0" and an empty name. The update call sends the given id, and
     * the delete call sends the id with an empty number and type other.
     */
    suspend fun addPhoneNumber(number: String, type: PhoneEntry.Type): UserContactsResponse {
        val entry = PhoneEntry(
            id = "0",
            number = number,
            type = type,
            name = ""
        )

        val jsonData = moshi.adapter(PhoneEntry::class.java).toJson(entry)

        return callUpdatePhone("add", jsonData)
    }

    suspend fun updatePhoneNumber(id: String, number: String, type: PhoneEntry.Type): UserContactsResponse {
        val entry = PhoneEntry(
            id = id,
            number = number,
            type = type,
            name = ""
        )

        val jsonData = moshi.adapter(PhoneEntry::class.java).toJson(entry)

        return callUpdatePhone("update", jsonData)
    }

    suspend fun deletePhoneNumber(id: String): UserContactsResponse {
        val entry = PhoneEntry(
            id = id,
            number = "",
            type = PhoneEntry.Type.other,
            name = ""
        )

        val jsonData = moshi.adapter(PhoneEntry::class.java).toJson(entry)

        return callUpdatePhone("delete", jsonData)
    }

    /**
     * Each access builds a new mapped chain that copies every emitted value through
     * mapRawFavorites; rawFavoritesFlow exposes the source flow directly.
     */
    val rawFavorites get() = favDataSource.items.map { it.mapRawFavorites() }
    val rawFavoritesFlow get() = favDataSource.itemsFlow
    /**
     * Checks only the current snapshot, so the answer can change with the next emission.
     */
    fun isInFavorites(id: Long, colorId: Long?, sizeId: Long?): Boolean {
        return rawFavoritesFlow.value.isProductFavorite(id, colorId, sizeId)
    }

    suspend fun fetchDetailedFavorites(filtersJson: String) =
        favDataSource.fetchDetailedFavorites(filtersJson)

    /**
     * Same pattern as favorites: each cart value is copied through mapRawCart.
     */
    val rawCart get() = cartDataSource.items.map { it.mapRawCart() }
    val rawCartFlow get() = cartDataSource.itemsFlow

    fun isInCart(id: Long, colorId: Long?, sizeId: Long?) =
        rawCartFlow.value.isProductInCart(id, colorId, sizeId)

    /**
     * Moves the id to the front and drops its older copy, then keeps the first 50 and saves. For
     * history [5, 3, 7], adding 3 gives [3, 5, 7]. With 50 ids and a new one, the oldest, now
     * 51st, is dropped.
     */
    fun addProductToHistory(id: Long) {
        val list = _historyProducts.value.filter { it != id }.toMutableList().apply {
            add(0, id)
        }
        val subListHead = if (list.size > HISTORY_SIZE) {
            list.subList(0, HISTORY_SIZE)
        } else list

        _historyProducts.value = subListHead.toSet()

        saveViewHistory()
    }

    /**
     * Publishes an empty set and also writes it to preferences.
     */
    fun clearHistory() {
        _historyProducts.value = setOf()

        saveViewHistory()
    }

    /**
     * The product count of each detailed cart value, read through CartItemsCount.
     */
    val cartItemsCount get() = cartDataSource.detailedCart.map { it.mapCartItemsCount() }

    /**
     * Adds one unit of a product: count is 1, chassis is 0, and null color, size or defect ids
     * become 0.
     */
    private suspend fun addToCart(
        productId: Long,
        colorId: Long?,
        sizeId: Long?,
        defectiveId: Long?,
        price: Float,
        oldPrice: Float,
        description: String
    ) {
        addToCart(
            listOf(
                AddProductEntry(
                    productId = productId,
                    price = price.toDouble(),
                    oldPrice = oldPrice.toDouble(),
                    colorId = colorId ?: 0,
                    sizeId = sizeId ?: 0,
                    chassisId = 0,
                    defectiveId = defectiveId ?: 0,
                    count = 1,
                    desc = description
                )
            )
        )
    }

    suspend fun addToCart(desc: CartItemRequest, price: Float, oldPrice: Float, description: String) {
        addToCart(desc.productId, desc.colorId, desc.sizeId, desc.defectiveId, price, oldPrice, description)
    }

    /**
     * Adds all entries in one call, then reports each to analytics; nothing is reported if the add
     * throws.
     */
    suspend fun addToCart(entries: List<AddProductEntry>) {
        cartDataSource.addItems(entries)

        entries.forEach {
            analyticsTracker.trackAddToCart(it)
        }
    }

    /**
     * The data source decides which entries to add and returns them; only those are reported.
     */
    suspend fun addToCart(prod: ProductInList, isRegularUser: Boolean, colorId: Long = 0, sizeId: Long = 0, chassisId: Long = 0) {
        val entries = cartDataSource.addItem(prod, isRegularUser, colorId, sizeId, chassisId)

        entries.forEach {
            analyticsTracker.trackAddToCart(it)
        }
    }

    /**
     * Takes its ids from the product, with missing defect and chassis ids sent as 0, and adds one
     * unit.
     */
    suspend fun addToCart(prod: Product) =
        addToCart(listOf(AddProductEntry(
            productId = prod.id,
            price = prod.price.actual,
            oldPrice = prod.price.old,
            desc = prod.description,
            colorId = prod.colorId,
            sizeId = prod.sizeId,
            defectiveId = prod.defectiveId ?: 0L,
            chassisId = prod.chassisId ?: 0L,
            count = 1
        )))

    /**
     * Cart removals go straight to the data source and are not reported to analytics.
     */
    suspend fun deleteFromCart(pic: ProductInCart) = cartDataSource.deleteItem(pic)

    suspend fun deleteFromCart(prod: ProductInList) =
        cartDataSource.deleteItem(prod)

    suspend fun deleteFromCart(prod: Product) =
        cartDataSource.deleteItem(prod)

    suspend fun changeItemCountInCart(pic: ProductInCart, count: Int) =
        cartDataSource.changeItemCountInCart(pic, count)

    suspend fun changeItemColorInCart(pic: ProductInCart, color: ProductInCart.Color) {
        cartDataSource.changeItemColorInCart(pic, color)
    }

    suspend fun changeItemSizeInCart(pic: ProductInCart, size: ProductInCart.Size) {
        cartDataSource.changeItemSizeInCart(pic, size)
    }

    /**
     * Returns the order list, or throws with the request error as the cause.
     */
    suspend fun getOrderHistory() = when(val r = Net.request {
        api.getOrderHistoryAsync()
    }) {
        is DataResult.Success -> r.data
        is DataResult.Error -> throw Exception("Cannot fetch an order history.", r.exception)
    }

    /**
     * isTf is sent to the server as 1 or 0.
     */
    suspend fun getOrderHistoryEntry(orderId: Int, year: Int, isTf: Boolean) =
        when (val r = Net.request {
            api.getOrderHistoryEntryAsync(orderId, year, if (isTf) 1 else 0)
        }) {
            is DataResult.Success -> r.data
            is DataResult.Error -> throw Exception("Error parsing an order", r.exception)
        }

    /**
     * On success, waits 200 ms and launches a user-info refresh without awaiting it, so the
     * function returns Unit.
     */
    suspend fun repeatOrderAsync(orderId: Long, year: Int, isTf: Boolean) =
        when (val r = Net.request {
            api.repeatOrderAsync(orderId, year, if (isTf) 1 else 0)
        }) {
            is DataResult.Success -> {
                delay(200)

                fetchUserInfoAsync()
            }

            is DataResult.Error -> throw Exception("Error repeating an order", r.exception)
        }

    /**
     * JSONObject.quote adds the quotes and escapes each password, so quotes or backslashes in a
     * password still give valid JSON. The response, of unknown shape, is turned back into a JSON
     * string and classified by mapChangePassResult.
     */
    suspend fun changeUserPassword(oldPassword: String, newPassword: String): UpdatePasswordResult {
        val requestBody = """
          {
            "old_pass": ${JSONObject.quote(oldPassword)},
            "new_pass": ${JSONObject.quote(newPassword)}
          }
        """.trimIndent()

        return when (val r = Net.request {
            api.setUserInfoAsync(requestBody, SetUserInfoAction.change_pass)
        }) {
            is DataResult.Success -> {
                mapChangePassResult(moshi.adapter(Any::class.java).toJson(r.data))
            }

            is DataResult.Error -> throw Exception("Cannot change password.", r.exception)
        }
    }

    /**
     * Returns the raw DataResult after its side effects. On success, it starts an unawaited
     * user-info refresh and a GlobalScope job that drops profile caches. On error it throws, so
     * any returned value is a Success. The photo extension is always png.
     */
    suspend fun setUserPersonalInfo(
        firstName: String,
        lastName: String,
        patronymicName: String,
        email: String,
        birthDateString: String?,
        avatar: Bitmap?,
    ) =
        UpdateUserRequestData(
            firstName,
            lastName,
            patronymicName,
            email,
            birthDateString,
            avatar,
            "png"
        ).let { entry ->
            entry.toJson(moshi)
        }.let { jsonEntry ->
            Net.request {
                api.setUserInfoAsync(jsonEntry, SetUserInfoAction.change_info)
            }
        }.also {
            when (it) {
                is DataResult.Success -> {
                    fetchUserInfoAsync()

                    GlobalScope.launch {
                        app.mimevan.passcash.dropProfileCaches(userRepository = this@UserRepository)
                    }
                }

                is DataResult.Error -> throw Exception("Cannot update user info.", it.exception)
            }
        }

    /**
     * A null picture is sent as an empty string. The request JSON is logged before sending, and
     * success triggers an unawaited user-info refresh.
     */
    suspend fun sendProductRateAndComment(
        productId: Long,
        parentCommentId: Int,
        comment: String,
        pros: String,
        cons: String,
        rate: Int,
        pictureBase64: String? = null
    ) = RateNCommentReq(
        productId,
        rate,
        parentCommentId,
        comment,
        pros,
        cons,
        RateNCommentReq.P(pictureBase64.orEmpty()),
    ).let{ moshi.adapter(RateNCommentReq::class.java).toJson(it) }.also {
        AppLogger.logger.log(it)
    }.let {
        when (val r = Net.request { api.postProductCommentAsync(it) }) {
            is DataResult.Success -> {
                fetchUserInfoAsync()

                r.data
            }

            is DataResult.Error -> throw Exception("Cannot rate product.", r.exception)
        }
    }

    /**
     * Returns the server's answer, or throws with the request error as the cause.
     */
    suspend fun rateReviewComment(commentId: Int, value: Int) =
        when (val r = Net.request { api.rateReviewCommentAsync(commentId, value) }) {
            is DataResult.Success -> r.data
            is DataResult.Error -> throw Exception("Cannot rate.", r.exception)
        }

    suspend fun clearCart() {
        cartDataSource.clear()

        // The cart screen is flagged for a reload through a static setter on the fragment.
        CartFragment.markNeedsRefresh(true)
    }

    /**
     * Holds the server-to-model mapping, the password-result classifier and the preference keys
     * this class reads. The classifier tries its patterns in order, so a success marker wins over
     * any error_id, and anything unmatched becomes CONNECTION_FAILED.
     */
    companion object {
        /**
         * The regular-user flag is true only when isRegular is exactly "yes".
         */
        fun UserInfoResponse.mapToUserInfo() = UserInfo2(
            user_orders_cnt,
            AuthenticatedUserInfo(
                first_name,
                last_name,
                user_email,
                user_img,
                isRegular == "yes",
                user_success_orders_cnt,
                rating_info
            )
        )

        // The server's answer is matched as plain text against known result markers.
        private fun mapChangePassResult(str: String) =
            when {
                """^.*"result":.*".*success.*".*$""".toRegex().containsMatchIn(str) ->
                    UpdatePasswordResult.ACCEPTED
                """^.*"error_id":.*".*30.*".*$""".toRegex().containsMatchIn(str) ->
                    UpdatePasswordResult.WRONG_OLD_PASSWORD
                """^.*"error_id":.*".*6.*".*$""".toRegex().containsMatchIn(str) ->
                    UpdatePasswordResult.INVALID_TOKEN
                else -> UpdatePasswordResult.CONNECTION_FAILED
            }

        /**
         * These are the keys this class actually uses: loadLastHostCity and saveLastHostCity share
         * the first, and the history functions share the second.
         */
        private const val PREF_KEY_LAST_CITY = "pref_last_host_city"
        private const val PREF_PRODUCTS_VIEW_HISTORY = "ProductsViewHistoryPref2"

        /**
         * Request body for setUserPersonalInfo; the generated adapter maps each property to the
         * snake_case key given in its Json annotation.
         */
        @JsonClass(generateAdapter = true)
        data class UpdateUserRequestData(
            @Json(name = "first_name") val firstName: String,
            @Json(name = "last_name") val lastName: String,
            @Json(name = "patronymic_name") val patronymicName: String,
            @Json(name = "email") val email: String,
            @Json(name = "user_birthday") val birthDateString: String?,
            @Json(name = "photo") val photo: Bitmap?,
            @Json(name = "photo_ext") val photoExt: String,
        ) {
            /**
             * Looks up the adapter from the given Moshi on every call.
             */
            fun toJson(moshi: Moshi) =
                moshi.adapter(UpdateUserRequestData::class.java).toJson(this)
        }
    }
}
