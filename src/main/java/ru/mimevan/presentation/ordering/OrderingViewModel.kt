package ru.mimevan.presentation.ordering

import app.checkout.model.DeliveryAddress
import delivery.toDeliveryAddress
import json.JsonConverter
import logging.AppLogger
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.async
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.launch
import ru.mimevan.data.Net
import ru.mimevan.data.SendOrderResult
import ru.mimevan.data.ordering.DeliveryDayEntry
import ru.mimevan.data.ordering.PickupPoint
import ru.mimevan.model.CityInfo
import ru.mimevan.model.UserInfo2
import ru.mimevan.model.isLoggedIn
import ru.mimevan.util.dataOrThrow

class OrderingViewModel {
    private suspend fun loadDetailedCart() = userRepository.getDetailedCart(promoCode, selectedCity.value)

    private suspend fun loadContacts() = userRepository.getContacts()


    private suspend fun emitDeliveryPoints(pickup: PickupPoint) {
        // Pickup points are sent for a pickup selection, courier points otherwise, both serialized
        // to JSON.
        val pointsForDelivery = if(pickup.isPickup) pickupPoints else courierDeliveryPoints
        deliveryPointsFlow.emit(JsonConverter.toJsonString(pointsForDelivery))
    }

    private suspend fun loadAcceptedOrder(sendOrderResult: SendOrderResult) {
        val confirmedOrder = orderingService.loadAcceptedOrderPage(sendOrderResult.orderId, false) ?: run {
            AppLogger.error("ERROR LOADING accepted order")
            // If the accepted order page cannot be loaded, the order state falls back to Initial
            // and no success is recorded.
            orderStateFlow.value = OrderState.Initial
            return
        }
        setSuccess(sendOrderResult.success)
        // The success state is published only while a send is still in progress.
        if(isSending) orderStateFlow.value = OrderState.Success(sendOrderResult.orderId, confirmedOrder)
    }

    private suspend fun emitOrderRepresentation(sendOrderResult: SendOrderResult) {
        totalStateFlow.emit(sendOrderResult.stringRepresentation)
    }

    private suspend fun selectDeliveryAddress(city: CityInfo) =
        deliveryAddressSelector.resolveAddress(city.code, Net._ACCESS_TOKEN)

    private suspend fun selectPickupPointFor(city: CityInfo) = pickupPointSelector.fetchPickupInfo(city.code, city.name, orderingService.bundleCart(cart.products))

    private suspend fun loadCourierDeliveries(city: CityInfo) = orderingService.requestCourierDeliveriesAndPickupPoints(
        cart, city.code, city.regionCode)

    private suspend fun CoroutineScope.setCityAndLoadDeliveries(
        city: CityInfo,
        preselectedPoint: PickupPoint?,
        preselectedDeliveryAddress: DeliveryAddress?
    ) {
        AppLogger.debug("setCityInternal= $city\npreselectedPoint=$preselectedPoint\npreselectedDeliveryAddress=$preselectedDeliveryAddress")
        // The previous city is passed here before selectedCity is overwritten below, so this call
        // still sees the old value rather than the new city.
        setCityInternal(selectedCity.value)
        storeCity(city)
        userRepository.run {
            saveLastHostCity(city)
        }
        selectedCity.value = city
        // Bonus state is reset on every city change.
        bonusState.value = BonusState.Unavailable
        if (preselectedDeliveryAddress == null) {
            // With no explicit address, the first saved user address in the same city is used; if
            // none matches, the current address is left unchanged.
            userAddresses.find { it.cityCode == city.code }?.toDeliveryAddress()?.let {
                setDeliveryAddress(it)
            }
        } else {
            setDeliveryAddress(preselectedDeliveryAddress)
        }
        // The preselected point is re-applied after each step that can change pickup state, so the
        // setters in between cannot leave a different point selected.
        setPickupPointStatic(preselectedPoint)
        // Courier deliveries and pickup info load concurrently in this scope; the address lookup
        // is launched and not awaited, so it may finish after this function returns.
        val courierDeliveryPointsJob = async { loadCourierDeliveries(city) }
        val pickupPointsInfoJob: Deferred<PickupRepository.PickupInfoResult> = async { selectPickupPointFor(city) }
        launch {
            selectDeliveryAddress(city)
        }
        setPickupPointStatic(preselectedPoint)
        // Rethrows through dataOrThrow when the courier request failed, so the pickup info and the
        // preselected point below are never applied for this city.
        val courierDeliveries = courierDeliveryPointsJob.await().dataOrThrow()
        setCourierDeliveryPoints(courierDeliveries.courierDeliveryPoints)
        setMinDatesCosts(courierDeliveries.minDatesCostsForDelivery)
        setPickupPointStatic(preselectedPoint)
        setPickupInfo(pickupPointsInfoJob.await())
        if (preselectedPoint != null) selectPickupPoint(preselectedPoint) else clearPickupPoint()
    }

    class DeliveryDaySelector(private val receiver: OrderingViewModel): (DeliveryDayEntry) -> Unit {
        override operator fun invoke(p1: DeliveryDayEntry) = receiver.selectDeliveryDay(p1)
    }

    class LoggedInFlow(private val userInfoSource: Flow<UserInfo2>): Flow<Boolean> {
        override suspend fun collect(collector: FlowCollector<Boolean>) {
            // Each user info value is mapped to its logged-in flag, and all of them are emitted,
            // including repeats.
            userInfoSource.collect(LoggedInMapper(collector))
        }
    }

    private class LoggedInMapper(private val collector: FlowCollector<Boolean>) : FlowCollector<UserInfo2> {
        override suspend fun emit(value: UserInfo2) {
            collector.emit(value.isLoggedIn)
        }
    }
}
