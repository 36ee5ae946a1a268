/*
 * Builds and sends checkout requests for the shopping cart and turns the server's replies into
 * simple results for the caller. Cart products are turned into JSON item lists, either by
 * bundleCart or by the request DTO helpers, and then passed to one of three web service clients
 * along with city and region codes. sendOrder is the only path that builds a full order; after a
 * reply with no errors it hands the response to the user repository and clears the cart.
 * moveProductsToLastOrder also clears the cart, but only when its request succeeds. The companion
 * object turns address parts into either a pipe-separated server string or a readable
 * comma-separated line.
 */
package ru.mimevan.data.ordering

import android.os.Build
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonObject
import logging.AppLogger
import okhttp3.internal.toImmutableList
import ru.mimevan.data.DeliveryIntervalsResponse
import ru.mimevan.data.PaymentMethod
import ru.mimevan.data.SendOrderResponseDTO
import ru.mimevan.data.SendOrderResult
import ru.mimevan.data.SuccessOrderResponseEnvelope
import ru.mimevan.data.UserRepository
import ru.mimevan.data.WebService
import ru.mimevan.data.WebServiceMobileNew
import ru.mimevan.data.WebServiceNew
import ru.mimevan.data.cart.MoveCartToLastOrderRequest
import ru.mimevan.data.isOn
import ru.mimevan.model.Cart
import ru.mimevan.model.CityInfo
import ru.mimevan.model.product.ProductInCart
import ru.mimevan.util.WebResult
import ru.mimevan.util.formatPhoneForServer

/**
 * Holds no mutable state of its own, so every call depends only on its arguments and the injected
 * clients, repository and Json instance.
 */
class OrderingService(
    private val api: WebService,
    private val apiNew: WebServiceNew,
    private val apiMobileNew: WebServiceMobileNew,
    private val userRepository: UserRepository,
    private val json: Json,
) {

    /**
     * Keeps only products whose status passes isOn, so switched-off items are left out of the
     * delivery, lift-cost and order-parameter requests built from this string; an empty or fully
     * switched-off cart encodes as an empty JSON array.
     */
    fun bundleCart(list: List<ProductInCart>): String {
        return list
            .filter { it.status.isOn() }
            .map { product ->
                OrderingTovarItem(
                    id = product.id,
                    color_id = product.color_id,
                    size_id = product.size_id,
                    complex_id = product.complex_id,
                    defective_id = product.defective_id,
                    count = product.count,
                )
            }
            .toImmutableList()
            .let { json.encodeToString(it) }
    }

    /**
     * Passes the three prices through to the server unchanged and leaves any total or discount
     * calculation to the server's reply.
     */
    suspend fun getBonusSummary(basketPrice: Int, deliveryPrice: Int, liftingPrice: Int): BonusSummary? {
        // Any failure gives null, whether it is a thrown call or a response with null data (the !!
        // throws inside mapCatching, which catches it as a failure for getOrNull).
        return runCatching {
            apiNew.bonusSummary(basketPrice, deliveryPrice, liftingPrice)
        }
            .mapCatching { it.data!! }
            .getOrNull()
    }

    suspend fun sendOrder(
        isDryRun: Boolean,
        cart: Cart,
        city: CityInfo,
        firstName: String,
        lastName: String,
        patronymicName: String,
        phone: String,
        phone2: String,
        email: String,
        deliveryTypeId: Int,
        paymentMethod: PaymentMethod,
        deliveryCompanyId: Int,
        orderComment: String,
        deliverySum: Int,
        originalDeliverySum: String,
        deliveryTime: DeliveryTimeEntry?,
        operatorCallRequired: Int,
        passportSeries: String,
        passportNumber: String,
        passportDateStr: String,
        promocode: String,
        withdrawAmountFromCard: Int,
        nonContactDeliveryNeeded: Boolean,
        pickupPointId: String,
        street: String,
        house: String,
        flat: String,
        building: String,
        entrance: String,
        entryphone: String,
        floor: String,
        raiseNeeded: Boolean,
        raiseSum: Int,
        hasLift: Boolean,
        addressMapInfoJson: String? = null,
        deliveryTkDays: String? = null,
    ): SendOrderResult {
        // Device details go into the order body with a fixed app version string, while the model
        // and OS version are read from the running device.
        val deviceInfo = SendOrderRequestDTO.DeviceInfo(
            appVersion = "2.7.71-gplay (2077101)",
            model = "${Build.MANUFACTURER} ${Build.MODEL}",
            os = "android",
            osVersion = Build.VERSION.RELEASE,
            )

        val orderRequest = SendOrderRequestDTO(
            items = SendOrderRequestDTO.createItems(cart.products),
            firstName = firstName,
            lastName = lastName,
            patronymicName = patronymicName,
            phone = phone.formatPhoneForServer(),
            phone2 = phone2.formatPhoneForServer(),
            email = email,
            deliverySum = deliverySum,
            original_delivery_price = originalDeliverySum, // just send as string
            deliveryTimestamp = deliveryTime?.epochSecond,
            deliveryIntervalId = deliveryTime?.intervalId,
            operator_call_required = operatorCallRequired,
            passportSeries = passportSeries,
            passportNumber = passportNumber,
            passportDateStr = passportDateStr,
            address = makeAddressString(
                street = street,
                house = house,
                flat = flat,
                building = building,
                entrance = entrance,
                entryphone = entryphone,
                floor = floor,
            ),
            payment_type_id = paymentMethod.id,
            delivery_type_id = deliveryTypeId,
            city_name = city.name,
            city_code = city.code,
            reg_code = city.regionCode,
            comment = orderComment,
            delivery_tk = deliveryCompanyId,
            promocode = promocode,
            cart_balance = withdrawAmountFromCard,
            non_contact_delivery = if (nonContactDeliveryNeeded) 1 else 0,
            // pickup point id
            pickup_point_id = pickupPointId,
            deviceInfo = deviceInfo,
            need_raise = if (raiseNeeded) 1 else 0,
            raise_sum_val = if (raiseNeeded) raiseSum else 0,
            has_lift = if (hasLift) 1 else 0,
            addressMapInfoJson = addressMapInfoJson,
            deliveryTkDays = deliveryTkDays,
        )

        val orderJson = json.encodeToString(
            SendOrderRequestDTO.serializer(),
            orderRequest
        )

        AppLogger.logDebug("\n\n\n\n\n===============SEND ORDER============")
        AppLogger.logDebug("Order request built, ${orderJson.length} chars")
        AppLogger.logDebug("===================================\n\n\n\n\n\n")
        // The dry run stops after the request is built and logged, so the request is never sent
        // and the cart is not cleared. Its result is the same as a network failure (success
        // false, orderId -1), so callers cannot tell the two apart from the result alone.
        if (isDryRun) {
            return SendOrderResult(
                success = false,
                orderId = -1,
                errors = listOf(),
                stringRepresentation = "",
            )
        }

        val result = api.sendOrder(orderJson)

        // The branches are checked in order: a Failure is handled first, then any other
        // non-Success result, so the else branch sees only a Success and can read its data.
        when {
            result is WebResult.Failure -> {
                AppLogger.logWarning("Cannot create an order. ${result.statusCode}")
                return SendOrderResult(
                    success = false,
                    orderId = -1,
                    errors = listOf(),
                    stringRepresentation = "",
                )
            }

            result !is WebResult.Success -> {
                AppLogger.logWarning(result.toString())
                return SendOrderResult(
                    success = false,
                    orderId = -1,
                    errors = listOf(),
                    stringRepresentation = "",
                )
            }

            else -> {
                val response = result.data
                val orderId = response.orderId

                // Server-side validation errors arrive in a successful HTTP reply. They are
                // checked before the repository update and cart clearing, so a rejected order
                // keeps the cart and still returns the server's orderId and errors.
                if (response.errors.isNotEmpty()) {
                    return SendOrderResult(
                        success = false,
                        orderId = orderId,
                        errors = response.errors.toList(),
                        stringRepresentation = response.toString(),
                    )
                }

                // The repository is updated before the cart is cleared, and clearing happens only
                // on this error-free path.
                userRepository.handleSuccessfulOrderResults(response)

                userRepository.clearCart()

                return SendOrderResult(
                    success = true,
                    orderId = orderId,
                    errors = listOf(),
                    stringRepresentation = response.toString(),
                )
            }
        }
    }

    /**
     * Asks for the page shown after an order is accepted, adding the add_product type only when
     * isAddProduct is true. An exception or a null data field is logged and gives null.
     */
    suspend fun loadAcceptedOrderPage(orderId: Long, isAddProduct: Boolean): AcceptedOrder? {
        val type = if (isAddProduct) "add_product" else null

        val result = runCatching {
            apiMobileNew.getOrderTYP(orderId, type)
        }
            .mapCatching { it.data!!.typ }

        result.exceptionOrNull()
            ?.also {
                AppLogger.logError(it)
            }

        return result.getOrNull()
    }

    /**
     * Returns the raw JSON object for the given total, or null after logging if the call throws.
     */
    suspend fun requestPodeliInfo(totalSum: Int): JsonObject? {
        return runCatching { apiMobileNew.getPodeliWidget(totalSum) }
            .onFailure { AppLogger.error(it, "requestPodeliInfo FAILED") }
            .getOrNull()
    }

    suspend fun requestCourierDeliveriesAndPickupPoints(cart: Cart, cityCode: String, regionCode: String): WebResult<CourierDeliveriesAndPickupPoints> {
        return api.getCourierDeliveriesAndPickupPoints(bundleCart(cart.products), cityCode, regionCode)
    }

    /**
     * Unlike bundleCart, this sends every cart product with no status filter and only its id, size
     * and colour, plus the cart's discounted amount.
     */
    suspend fun requestDeliveryDateTimeInfo(cart: Cart, cityCode: String, regionCode: String): WebResult<DeliveryIntervalsResponse> {
        val bundle = cart.products
            .map { ProductDTOForDeliveryTimeInfo(it.id, it.size_id, it.color_id) }
            .let { json.encodeToString(it) }

        return api.getDateTimeDelivery(bundle, cityCode, regionCode, cart.amountWithDiscount)
    }

    suspend fun requestRaiseValue(cart: Cart, floor: Int, cityCode: String, regionCode: String): WebResult<RaiseInfo> {
        return api.getRaiseCost(bundleCart(cart.products), floor, cityCode, regionCode)
    }

    suspend fun requestOrderCreationParams(cart: Cart, cityCode: String, regionCode: String): WebResult<ParamsForCreationAnOrder> {
        return api.getParametersForCreatingAnOrder(bundleCart(cart.products), cityCode, regionCode)
    }

    /**
     * Own pickup points accept any method. A point that is not the company's own accepts a method
     * only when showForNonOwnCompanies is set, so a method with that flag off is rejected only
     * there.
     */
    fun isValidPaymentMethodForPoint(method: PaymentMethod, point: PickupPoint): Boolean {
        return (!point.notOwnPickupPoint || method.showForNonOwnCompanies)
    }

    suspend fun moveProductsToLastOrder(
        orderId: String,
        cityCode: String,
        regCode: String,
        items: List<MoveCartToLastOrderRequest.Item>,
    ): Long? {
        val body = MoveCartToLastOrderRequest(
            lastOrderId = orderId,
            cityCode = cityCode,
            regCode = regCode,
            items = items,
        )
        // Encodes with the default Json instance rather than the injected json, so settings made
        // on the injected instance do not apply to this body.
        val requestJson = Json.encodeToString(MoveCartToLastOrderRequest.serializer(), body)
        val response = apiNew.moveCartToLastOrder(requestJson)

        // Only a Success clears the cart and yields the new order id. Every other result returns
        // null and leaves the cart untouched.
        when (response) {
            is WebResult.Success -> {
                userRepository.clearCart()
                return response.data
                    .orderId
            }

            else -> return null
        }
    }

    companion object {
        /**
         * Always writes all seven parts in a fixed order with a pipe between each, so blank parts
         * stay as empty slots and the server can split by position. For example, street "Lenina",
         * house "5", flat "", building "2", entrance "1", entryphone "", floor "3" gives
         * "Lenina|5||2|1||3".
         */
        fun makeAddressString(
            street: String,
            house: String,
            flat: String,
            building: String,
            entrance: String,
            entryphone: String,
            floor: String,
        ): String {
            return buildString {
                append(street)
                append("|")
                append(house)
                append("|")
                append(flat)
                append("|")
                append(building)
                append("|")
                append(entrance)
                append("|")
                append(entryphone)
                append("|")
                append(floor)
            }
        }

        /**
         * Skips blank parts and uses a different order from makeAddressString: street, house with
         * building, flat, entrance, floor, entryphone. For example, "Lenina", "5", "12", "2", "",
         * "", "3" gives "Lenina, д. 5/2, кв. 12, эт. 3", and all-blank input gives an empty
         * string.
         */
        fun makeAddressStringPretty(
            street: String,
            house: String,
            flat: String,
            building: String,
            entrance: String,
            entryphone: String,
            floor: String,
        ): String {
            val items = mutableListOf<String>()

            if (street.isNotBlank()) {
                items.add(street)
            }

            if (house.isNotBlank()) {
                // Building is shown only as a suffix of the house number, so a building given
                // without a house is dropped from the readable line.
                if (building.isNotBlank()) {
                    items.add("д. $house/$building")
                } else {
                    items.add("д. $house")
                }
            }

            if (flat.isNotBlank()) {
                items.add("кв. $flat")
            }

            if (entrance.isNotBlank()) {
                items.add("пд. $entrance")
            }

            if (floor.isNotBlank()) {
                items.add("эт. $floor")
            }

            if (entryphone.isNotBlank()) {
                items.add("д-н. $entryphone")
            }

            return items.joinToString(", ")
        }
    }
}
