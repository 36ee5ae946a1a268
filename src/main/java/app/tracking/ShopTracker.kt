package app.tracking

import android.content.Context
import app.analytics.AnalyticsTracker
import app.analytics.CategoryPath
import app.tokens.AppTokens
import cloud.mindbox.mobile_sdk.MindboxConfiguration
import cloud.mindbox.mobile_sdk.models.operation.CustomFields
import cloud.mindbox.mobile_sdk.models.operation.Ids
import component.KoinScopeHolder
import component.inject
import java.util.TimeZone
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

class ShopTracker(private val context: Context) : AnalyticsTracker, KoinScopeHolder {
    private var lastCart: Cart? = null

    private val userRepository: UserRepository by inject()

    override fun onCartReset(cart: Cart) {


    }

    private var firstCart = true
    /**
     * The first cart seen only sets the baseline and sends nothing, so the cart loaded at startup
     * is not reported as a change.
     */
    override fun onCartChanged(cart: Cart) {
        if (firstCart) {
            lastCart = cart
            firstCart = false
            return
        }
        // A cart equal to the last one sent is skipped, so repeated notifications with the same
        // contents send no second event.
        if (lastCart?.let { AnalyticsTracker.isCartEqual(it, cart) } == true) return
        lastCart = cart
        AppLogger.debug("CART CHANGE $cart")
        val customData = h6.k_2(
            productCartOperation = cart.products.mapIndexed { i, product ->
                h6.p_2(
                    product.count.toDouble(),
                    h6.q_2(Ids("mimevanExternalSystem" to AnalyticsTracker.externalProductId(product.id, product.color_id, product.size_id))),
                    product.price.toDouble(),
                    true
                )

            },
        )

        l5.j_2.D(
            context,
            "Mobile.SetCart",
            customData,
        )
    }

    override fun onCartOpened(cart: Cart) {

    }

    override fun clearCart() {
        l5.j_2.D(
            context,
            "Mobile.ClearCart",
            h6.k_2()
        )

    }

    override fun onItemSelected(position: Int, id: String) {


    }

    override fun viewProduct(
        productId: Long,
        colorId: Long?,
        sizeId: Long?,
        price: Double,
        oldPrice: Double,
        name: String,
        categoryPath: CategoryPath?
    ) {
        val externalSystemCode = AnalyticsTracker.externalProductId(productId, colorId, sizeId)
        AppLogger.debug("VIEW PRODUCT $externalSystemCode")



        l5.j_2.D(
            context,
            "Mobile.ViewProduct",
            h6.k_2(
                productViewOperation = h6.x_2(
                    h6.q_2(Ids("mimevanExternalSystem" to externalSystemCode)),
                )
            )
        )

        // The view-list event goes out only the first time a product id is seen in history, and
        // the id is then recorded there. Colour and size are not checked, so other variants of a
        // viewed product never reach the view list.
        val inHistory = userRepository.historyProducts.value.any { it == productId }
        if (!inHistory) {
            l5.j_2.D(
                context,
                "Mobile.AddToViewList",
                h6.k_2(
                    productListOperation = h6.p_2(
                        h6.q_2(Ids("mimevanExternalSystem" to externalSystemCode)),
                        price
                    )
                )
            )
            userRepository.addProductToHistory(productId)
        }

    }

    override fun viewCategory(categoryId: String) {
        AppLogger.debug("VIEW CATEGORY $categoryId")
        l5.j_2.D(
            context,
            "Mobile.ViewCategory",
            h6.k_2(productCategoryVisitOperation = h6.w_2(h6.n_2(Ids("mimevanExternalSystem" to categoryId)))),
        )

    }

    override fun addProduct(product: AddProductEntry) {


    }

    override fun trackItem(item: AnalyticsTracker.Item) {

    }

    override fun addToFavorites(
        productId: Long, colorId: Long, sizeId: Long, price: Double, oldPrice: Double, name: String
    ) {
        AppLogger.debug("ADD TO FAVORITES $productId $colorId $sizeId")
        l5.j_2.D(
            context, "Mobile.AddToWishList", h6.k_2(
                productListOperation = h6.p_2(
                    h6.q_2(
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

    override fun removeFromFavorites(productId: Long, colorId: Long, sizeId: Long, price: Double) {
        AppLogger.debug("DELETE FROM FAVORITES $productId $colorId $sizeId")
        val customData = h6.k_2(
            removeFromListOperation = h6.p_2(
                h6.q_2(
                    Ids(
                        "mimevanExternalSystem" to AnalyticsTracker.externalProductId(
                            productId, colorId, sizeId
                        )
                    )
                ), price
            )
        )

        l5.j_2.D(
            context,
            "Mobile.RemoveFromWishList",
            customData,
        )

    }

    override fun placeOrder(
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
        // Address and shop are added only when present, so the map never holds null values.
        val customFields = mutableMapOf(
            "cityOrder" to cityOrder,
            "orderComment" to orderComment,
            "deliveryType" to deliveryType,
        ).also { map ->
            deliveryAddress?.let { map["deliveryAddress"] = it }
            orderShop?.let { map["orderShop"] = it }
        }

        // Line numbers start at 1: index 0 becomes line 1.
        val orderLines = cart.products.mapIndexed { index, product ->
            val originalPrice = if (product.old_price > product.price) {
                product.old_price.toDouble()
            } else {
                product.price.toDouble()
            }
            val totalPrice = product.price.toDouble() * product.count
            val externalSystemCode = AnalyticsTracker.externalProductId(product.id, product.color_id, product.size_id)

            h6.i_2(
                price = originalPrice,
                quantity = product.count,
                totalPrice = totalPrice,
                lineNumber = index + 1,
                product = h6.q_2(Ids("mimevanExternalSystem" to externalSystemCode))
            )
        }

        val orderOperation = h6.m_2(
            ids = Ids("mimevanExId" to orderId.toString()),
            totalPrice = total,
            customFields = CustomFields(customFields),
            discountedPrice = cart.amountWithDiscount,
            lines = orderLines,
            email = email,
            phone = phone
        )

        // Logged-in status is only known after a fetch, so the order event is sent from a
        // coroutine and may arrive after this method returns.
        scope.launch {
            if (userRepository.fetchUserInfo().isLoggedIn) {
                val contacts = userRepository.getContacts()
                // The phone found here is not used in the order event.
                val phoneEntry = contacts.phones.firstOrNull { it.type == PhoneEntry.Type.is_default }
                    ?: contacts.phones.firstOrNull()

                l5.j_2.D(
                    context,
                    "Mobile.CreateAuthorizedOrder",
                    h6.k_2(
                        customer = h6.e_2(
                            ids = Ids(
                                "mimevanWebsiteID" to
                                    (contacts.personalInfo?.userId ?: -1L).toString()
                            )
                        ),
                        order = orderOperation
                    )
                )
            } else {
                l5.j_2.D(
                    context,
                    "Mobile.CreateUnAuthorizedOrder",
                    h6.k_2(order = orderOperation)
                )
            }
        }
    }

    /**
     * SupervisorJob keeps one failed launch from cancelling later launches in this scope. It is
     * declared after the methods that use it, but it is set up when the object is built, before
     * any of them can run.
     */
    private val scope = CoroutineScope(Dispatchers.Main + SupervisorJob())

    /**
     * Configuration runs before the UUID callback is registered.
     */
    fun initialize() {
        configureMindbox()
        l5.j_2.c0(UuidLogger)
    }

    private fun configureMindbox() {
        l5.j_2.M(
            context,
            MindboxConfiguration.Builder(
                context,
                "api.mindbox.ru",
                "YOUR_MINDBOX_ENDPOINT_ID"
            ).m(true).a(),
            AppTokens.defaultTrackers,
        )
    }

    /**
     * Returns the Job so a caller can wait for the customer event or cancel it. Missing personal
     * info or phones become null fields rather than an error.
     */
    fun authorizeCustomer(): Job {
        return scope.launch {

            val contacts = userRepository.getContacts()

            // The default phone is preferred, otherwise the first one listed, otherwise null.
            val phoneEntry = contacts.phones.firstOrNull { it.type == PhoneEntry.Type.is_default }
                ?: contacts.phones.firstOrNull()


            l5.j_2.D(
                context,
                "MobileAuthorizeCustomer",
                h6.k_2(
                    customer = h6.e_2(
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
