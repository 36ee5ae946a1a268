/*
 * Forwards shop events to the Mindbox SDK as named asynchronous operations: cart changes, product
 * and category views, wishlist edits, cart clearing, purchases and customer authorization.
 * Products are identified by the code that AnalyticsTracker.externalProductId builds from the
 * product, color and size ids. initialize configures the SDK with AppTokens' default trackers and
 * subscribes UuidLogger to the device UUID. Per-instance state is the last cart seen, which
 * suppresses repeated identical cart updates, plus a main-thread coroutine scope for the two paths
 * that first load user data from UserRepository. The repository's viewed-product history decides
 * whether a product view also adds the product to the view list.
 */
package app.tracking

import android.content.Context
import app.analytics.AnalyticsTracker
import app.analytics.CategoryPath
import app.tokens.AppTokens
import cloud.mindbox.mobile_sdk.Mindbox
import cloud.mindbox.mobile_sdk.MindboxConfiguration
import cloud.mindbox.mobile_sdk.models.operation.CustomFields
import cloud.mindbox.mobile_sdk.models.operation.Ids
import cloud.mindbox.mobile_sdk.models.operation.request.CustomerRequest
import cloud.mindbox.mobile_sdk.models.operation.request.LineRequest
import cloud.mindbox.mobile_sdk.models.operation.request.OperationBodyRequest
import cloud.mindbox.mobile_sdk.models.operation.request.OrderRequest
import cloud.mindbox.mobile_sdk.models.operation.request.ProductCategoryRequest
import cloud.mindbox.mobile_sdk.models.operation.request.ProductListItemRequest
import cloud.mindbox.mobile_sdk.models.operation.request.ProductRequest
import cloud.mindbox.mobile_sdk.models.operation.request.ViewProductCategoryRequest
import cloud.mindbox.mobile_sdk.models.operation.request.ViewProductRequest
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import java.util.TimeZone
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import logging.AppLogger
import ru.mimevan.data.AddProductEntry
import ru.mimevan.data.UserRepository
import ru.mimevan.model.Cart
import ru.mimevan.model.PhoneEntry
import ru.mimevan.model.isLoggedIn

class ShopTracker(private val context: Context) : AnalyticsTracker, KoinComponent {
    /**
     * Holds the last cart that was forwarded, or the first one seen, and each update is compared
     * against it so that unchanged carts are dropped.
     */
    private var lastCart: Cart? = null

    /**
     * Resolved lazily through Koin on first use, this supplies view history, login state and
     * contacts.
     */
    private val userRepository: UserRepository by inject()

    override fun trackCheckoutStarted(cart: Cart) {


    }

    /**
     * Stays true until the first onCartUpdated call, which only stores a baseline cart and sends
     * nothing.
     */
    private var firstCart = true
    override fun onCartUpdated(cart: Cart) {
        if (firstCart) {
            lastCart = cart
            firstCart = false
            return
        }
        // If isCartEqual reports the new cart equal to the stored one, nothing is sent and
        // lastCart is kept; after the first call lastCart is always non-null here.
        if (lastCart?.let { AnalyticsTracker.isCartEqual(it, cart) } == true) return
        lastCart = cart
        AppLogger.debug("CART CHANGE $cart")
        // Sends the whole cart rather than a delta, as one list item per product with its count
        // and unit price converted to Double.
        val customData = OperationBodyRequest(
            productList = cart.products.mapIndexed { i, product ->
                ProductListItemRequest(
                    product.count.toDouble(),
                    ProductRequest(Ids("mimevanExternalSystem" to AnalyticsTracker.externalProductId(product.id, product.color_id, product.size_id))),
                    product.price.toDouble(),
                    true
                )

            },
        )

        Mindbox.executeAsyncOperation(
            context,
            "Mobile.SetCart",
            customData,
        )
    }

    override fun trackCheckoutInitiated(cart: Cart) {

    }

    override fun trackCartCleared() {
        // The clear operation carries an empty request body.
        Mindbox.executeAsyncOperation(
            context,
            "Mobile.ClearCart",
            OperationBodyRequest()
        )

    }

    override fun onItemSelected(position: Int, id: String) {


    }

    override fun trackProductView(
        productId: Long,
        colorId: Long?,
        sizeId: Long?,
        price: Double,
        oldPrice: Double,
        name: String,
        categoryPath: CategoryPath?
    ) {
        // The same code identifies the product in both operations below, and null color or size
        // ids are passed through to externalProductId.
        val externalSystemCode = AnalyticsTracker.externalProductId(productId, colorId, sizeId)
        AppLogger.debug("VIEW PRODUCT $externalSystemCode")



        Mindbox.executeAsyncOperation(
            context,
            "Mobile.ViewProduct",
            OperationBodyRequest(
                viewProduct = ViewProductRequest(
                    ProductRequest(Ids("mimevanExternalSystem" to externalSystemCode)),
                )
            )
        )

        // History is keyed by product id only, so once any variant of a product has been viewed,
        // later views of other colors or sizes send ViewProduct but not AddToViewList.
        val inHistory = userRepository.historyProducts.value.any { it == productId }
        if (!inHistory) {
            Mindbox.executeAsyncOperation(
                context,
                "Mobile.AddToViewList",
                OperationBodyRequest(
                    addProductToList = ProductListItemRequest(
                        ProductRequest(Ids("mimevanExternalSystem" to externalSystemCode)),
                        price
                    )
                )
            )
            // Recorded after the send, so repeat views of this product skip the view-list add.
            userRepository.addProductToHistory(productId)
        }

    }

    override fun onCategoryViewed(categoryId: String) {
        AppLogger.debug("VIEW CATEGORY $categoryId")
        // The raw category id string is sent as the category's external identifier.
        Mindbox.executeAsyncOperation(
            context,
            "Mobile.ViewCategory",
            OperationBodyRequest(viewProductCategory = ViewProductCategoryRequest(ProductCategoryRequest(Ids("mimevanExternalSystem" to categoryId)))),
        )

    }

    override fun trackAddToCart(product: AddProductEntry) {


    }

    override fun trackListItem(item: AnalyticsTracker.TrackedItem) {

    }

    override fun trackAddToWishlist(
        productId: Long, colorId: Long, sizeId: Long, price: Double, oldPrice: Double, name: String
    ) {
        // The wishlist add carries the external code and the current price; oldPrice and name are
        // not sent.
        AppLogger.debug("ADD TO FAVORITES $productId $colorId $sizeId")
        Mindbox.executeAsyncOperation(
            context, "Mobile.AddToWishList", OperationBodyRequest(
                addProductToList = ProductListItemRequest(
                    ProductRequest(
                        Ids(
                            "mimevanExternalSystem" to AnalyticsTracker.externalProductId(
                                productId, colorId, sizeId
                            )
                        )
                    ), price
                )
            )
        )

    }

    override fun trackFavoriteRemoved(productId: Long, colorId: Long, sizeId: Long, price: Double) {
        AppLogger.debug("DELETE FROM FAVORITES $productId $colorId $sizeId")
        // Mirrors trackAddToWishlist, but fills removeProductFromList and sends
        // Mobile.RemoveFromWishList.
        val customData = OperationBodyRequest(
            removeProductFromList = ProductListItemRequest(
                ProductRequest(
                    Ids(
                        "mimevanExternalSystem" to AnalyticsTracker.externalProductId(
                            productId, colorId, sizeId
                        )
                    )
                ), price
            )
        )

        Mindbox.executeAsyncOperation(
            context,
            "Mobile.RemoveFromWishList",
            customData,
        )

    }

    override fun trackPurchase(
        orderId: Long,
        cart: Cart,
        total: Double,
        email: String,
        phone: String,
        withExists: Boolean,
        cityOrder: String,
        orderComment: String,
        deliveryType: String,
        deliveryAddress: String?,
        orderShop: String?
    ) {
        // The three required fields are always present, while deliveryAddress and orderShop are
        // added only when non-null, so missing values become absent keys.
        val customFields = mutableMapOf(
            "cityOrder" to cityOrder,
            "orderComment" to orderComment,
            "deliveryType" to deliveryType,
        ).also { map ->
            deliveryAddress?.let { map["deliveryAddress"] = it }
            orderShop?.let { map["orderShop"] = it }
        }

        // A line's price is the pre-discount price. For example, old_price 1500, price 1200 and
        // count 2 give price 1500.0 and totalPrice 2400.0. When old_price is not above price,
        // price is used for both, and lineNumber counts from 1.
        val orderLines = cart.products.mapIndexed { index, product ->
            val originalPrice = if (product.old_price > product.price) {
                product.old_price.toDouble()
            } else {
                product.price.toDouble()
            }
            val totalPrice = product.price.toDouble() * product.count
            val externalSystemCode = AnalyticsTracker.externalProductId(product.id, product.color_id, product.size_id)

            LineRequest(
                price = originalPrice,
                quantity = product.count,
                totalPrice = totalPrice,
                lineNumber = index + 1,
                product = ProductRequest(Ids("mimevanExternalSystem" to externalSystemCode))
            )
        }

        // The order id goes under the mimevanExId key, total is the caller's figure, and
        // discountedPrice is taken from the cart.
        val orderOperation = OrderRequest(
            ids = Ids("mimevanExId" to orderId.toString()),
            totalPrice = total,
            customFields = CustomFields(customFields),
            discountedPrice = cart.amountWithDiscount,
            lines = orderLines,
            email = email,
            phone = phone
        )

        // The order request is built before launching, and only the login check, the contact load
        // and the send run inside the coroutine.
        scope.launch {
            if (userRepository.fetchUserInfo().isLoggedIn()) {
                val contacts = userRepository.getContacts()
                val phoneEntry = contacts.phones.firstOrNull { it.type == PhoneEntry.Type.is_default }
                    ?: contacts.phones.firstOrNull()

                // An authorized order identifies the customer by website user id, falling back to
                // -1 when the contacts have no personal info.
                Mindbox.executeAsyncOperation(
                    context,
                    "Mobile.CreateAuthorizedOrder",
                    OperationBodyRequest(
                        customer = CustomerRequest(
                            ids = Ids(
                                "mimevanWebsiteID" to
                                    (contacts.personalInfo?.userId ?: -1L).toString()
                            )
                        ),
                        order = orderOperation
                    )
                )
            } else {
                // A guest order sends only the order, carrying the email and phone that were
                // passed in.
                Mindbox.executeAsyncOperation(
                    context,
                    "Mobile.CreateUnAuthorizedOrder",
                    OperationBodyRequest(order = orderOperation)
                )
            }
        }
    }

    /**
     * Uses the main dispatcher with a SupervisorJob, so a failed launch is logged by the handler
     * and does not cancel the scope, and later purchases and authorizations still run.
     */
    private val scope = CoroutineScope(Dispatchers.Main + SupervisorJob() + CoroutineExceptionHandler { _, e -> AppLogger.error(e) })

    /**
     * Configures the SDK first, then subscribes UuidLogger to receive the device UUID.
     */
    fun initialize() {
        configureMindbox()
        Mindbox.subscribeDeviceUuid(UuidLogger)
    }

    private fun configureMindbox() {
        // Customers are subscribed when they are created, and AppTokens' default trackers are
        // passed alongside the built configuration.
        Mindbox.init(
            context,
            MindboxConfiguration.Builder(
                context,
                "api.mindbox.ru",
                "YOUR_MINDBOX_ENDPOINT_ID"
            ).subscribeCustomerIfCreated(true).build(),
            AppTokens.getDefaultTrackers(),
        )
    }

    /**
     * Returns the Job so callers can wait for or cancel the contact load and the send.
     */
    fun authorizeCustomer(): Job {
        return scope.launch {

            val contacts = userRepository.getContacts()

            // Prefers the phone marked is_default, otherwise the first one listed; with no phones
            // at all, mobilePhone is null.
            val phoneEntry = contacts.phones.firstOrNull { it.type == PhoneEntry.Type.is_default }
                ?: contacts.phones.firstOrNull()


            // Profile fields come from personalInfo and are null when it is absent, and the
            // device's default time zone is sent with them.
            Mindbox.executeAsyncOperation(
                context,
                "MobileAuthorizeCustomer",
                OperationBodyRequest(
                    customer = CustomerRequest(
                        timeZone = TimeZone.getDefault(),
                        lastName = contacts.personalInfo?.lastName,
                        firstName = contacts.personalInfo?.firstName,
                        middleName = contacts.personalInfo?.patronymicName,
                        email = contacts.personalInfo?.email,
                        mobilePhone = phoneEntry?.number,
                    )
                )
            )

        }
    }
}
