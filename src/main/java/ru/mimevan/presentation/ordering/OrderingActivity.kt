/*
 * Runs the order-placing screen: a Compose ordering view sits at the bottom of a FrameLayout, with
 * two full-screen map overlays for choosing a pickup point or a delivery address and a hidden
 * distance-price view stacked above it. The activity hands these views, and itself as price
 * calculator and list picker, to the view model, which then drives them. It collects view model
 * flows to open city selection, show bonus toasts, and react to order states by finishing or
 * opening the accepted-order screen. The city chosen in city selection goes back to the view
 * model, while the result of the accepted-order screen is passed on to this activity's caller.
 */
package ru.mimevan.presentation.ordering

import android.content.Intent
import android.content.pm.ActivityInfo
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.RelativeLayout
import androidx.activity.ComponentActivity
import androidx.appcompat.app.AppCompatActivity
import androidx.compose.ui.platform.ComposeView
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import com.google.gson.JsonElement
import dialogs.ConfirmDialogs
import kotlin.coroutines.resume
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel
import pricing.PriceCalculator
import ru.mimevan.App
import ru.mimevan.data.SearchRepository
import ru.mimevan.model.CityInfo
import ru.mimevan.presentation.PriceByDistanceCalculatorView
import ru.mimevan.presentation.acceptedOrder.AcceptedOrderActivity
import ru.mimevan.presentation.ordering.map.DeliveryAddressSelectOverlay
import ru.mimevan.presentation.ordering.map.PickupPointSelectOverlay
import ru.mimevan.ui.selectcity.SelectCityActivity
import ru.mimevan.util.toast
import selection.ListPicker
import theme.Scaffold

class OrderingActivity : AppCompatActivity(), PriceCalculator, ListPicker {

    private val viewModel: OrderingViewModel by viewModel()
    private val searchRepository: SearchRepository by inject()

    private lateinit var pickPointSelector: PickupPointSelectOverlay
    private lateinit var deliveryAddressSelector: DeliveryAddressSelectOverlay
    private lateinit var distanceCalculatorView: PriceByDistanceCalculatorView
    private lateinit var rootView: ViewGroup

    companion object {
        fun start(from: ComponentActivity, promoCode: String) {
            val intent = Intent(from, OrderingActivity::class.java)
            intent.putExtra("promo_code", promoCode)
            // The caller gets RESULT_OK when the order state returns to Initial, or whatever
            // result code the accepted-order screen produced.
            from.startActivityForResult(intent, 123)
        }
    }

    override suspend fun chooseFromList(list: List<Any?>, selectedIndex: Int): Any? {
        return ConfirmDialogs.pickFromList(this, list, selectedIndex)
    }

    override suspend fun calculatePrice(
        city: CityInfo,
        orderSum: Int,
        street: String?,
        house: String?
    ): JsonElement {
        // Suspends until the view's callback delivers a result, then resumes with it; the callback
        // must fire only once, since resuming a continuation twice throws.
        return suspendCancellableCoroutine { cont ->
            distanceCalculatorView.calculate(city, orderSum, street, house) { result ->
                cont.resume(result)
            }
        }
    }

    private fun setupDeliveryAddressSelector(savedInstanceState: Bundle?) {
        deliveryAddressSelector = DeliveryAddressSelectOverlay(this)
        rootView.addView(
            deliveryAddressSelector,
            RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT)
        )
        // Starts hidden and stays hidden until the view model shows it; because it is added after
        // the Compose view, it draws on top of it.
        deliveryAddressSelector.hide()
        viewModel.setDeliveryAddressSelector(deliveryAddressSelector)
    }

    private fun setupPickupPointSelector(savedInstanceState: Bundle?) {
        pickPointSelector = PickupPointSelectOverlay(this)
        rootView.addView(
            pickPointSelector,
            RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT)
        )
        pickPointSelector.hide()
        viewModel.setPickupPointSelector(pickPointSelector)
    }

    private fun setupDistanceCalculator() {
        distanceCalculatorView = PriceByDistanceCalculatorView(this)
        // GONE so it takes no layout space; it is reached only through calculatePrice.
        distanceCalculatorView.visibility = View.GONE
        rootView.addView(distanceCalculatorView)
        // Passes the activity rather than the view, so the view model calls the suspending
        // calculatePrice wrapper.
        viewModel.setDistancePriceService(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requestedOrientation = if (App.isTablet(this)) ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE else ActivityInfo.SCREEN_ORIENTATION_PORTRAIT

        // Applied only on first creation, so a recreated activity does not apply the promo code a
        // second time.
        if (savedInstanceState == null) {
            viewModel.applyPromoCode(intent.getStringExtra("promo_code") ?: "")
        }

        lifecycleScope.launch {
            // Collects only while started: collection stops in the background and begins again on
            // each start.
            lifecycle.repeatOnLifecycle(Lifecycle.State.STARTED) {
                viewModel.citySelectionRequests.collect {
                    launchCitySelection(it)
                }
            }
        }

        lifecycleScope.launch {
            lifecycle.repeatOnLifecycle(Lifecycle.State.STARTED) {
                viewModel.bonusToasts.collect {
                    toast(it)
                }
            }
        }

        // Unlike the two collectors above, this runs until the activity is destroyed, including
        // while it is stopped.
        viewModel.orderStates.onEach {
            if (it == OrderState.Initial) {
                setResult(RESULT_OK)
                finish()
            } else if (it is OrderState.Success) {
                AcceptedOrderActivity.start(this@OrderingActivity, it.orderId, it.data)
            }
        }.launchIn(lifecycleScope)

        val orderingView = ComposeView(this).apply {
            setContent {
                Scaffold {
                    OrderingScreen(
                        App.isTablet(this@OrderingActivity),
                        viewModel,
                        searchRepository,
                        { finish() },
                        viewModel::onRetryClick
                    )
                }
            }
        }

        // Must be created before the setup calls, which add to it. The add order sets stacking:
        // the delivery overlay sits above the pickup overlay, and the calculator view is last.
        rootView = FrameLayout(this)
        rootView.addView(orderingView)
        setupPickupPointSelector(savedInstanceState)
        setupDeliveryAddressSelector(savedInstanceState)
        setupDistanceCalculator()
        // The activity acts as the list picker through chooseFromList.
        viewModel.setUserAddressPicker(this)

        setContentView(rootView)
    }

    private fun launchCitySelection(city: CityInfo) {
        startActivityForResult(SelectCityActivity.createIntent(this, city), 1234)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        if (requestCode == 1234 && resultCode == RESULT_OK && data != null) {
            // If the result holds no city, nothing reaches the view model.
            val city = SelectCityActivity.cityFromResult(data) ?: return
            viewModel.selectCity(city)
        } else if (AcceptedOrderActivity.isAcceptRequest(requestCode)) {
            setResult(resultCode)
            finish()
        }
    }

    override fun onBackPressed() {
        // The pickup overlay is checked first, so if both overlays are visible, each back press
        // hides only one of them.
        if (pickPointSelector.visibility == View.VISIBLE) {
            pickPointSelector.hide()
        } else if (deliveryAddressSelector.visibility == View.VISIBLE) {
            deliveryAddressSelector.hide()
        } else {
            super.onBackPressed()
        }
    }
}
