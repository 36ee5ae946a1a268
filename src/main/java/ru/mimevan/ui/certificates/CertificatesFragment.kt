/*
 * Runs the gift certificate purchase screen: it wires the theme carousel and the amount, time and
 * receiver widgets to GiftCertificateViewModel, then observes the model's LiveData to redraw the
 * theme preview, amount limits and sender fields. Pressing buy sends every form value to the
 * model, whose gotoWebPaymentState supplies a payment url; the fragment opens
 * OnlinePaymentActivity for a result and, on an OK result carrying a bundle, shows a success or
 * failure dialog and notifies the router.
 */
package ru.mimevan.ui.certificates

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ScrollView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import coil.load
import com.tallebex.mimevan.android.R
import dialogs.ConfirmDialogs
import app.navigation.FavoritesScreen
import org.koin.androidx.viewmodel.ext.android.viewModel
import ru.mimevan.App
import ru.mimevan.ui.OnlinePaymentActivity
import ru.mimevan.ui.certificates.widget.GiftCertAmountSelector
import ru.mimevan.ui.certificates.widget.GiftCertReceiverSelector
import ru.mimevan.ui.certificates.widget.GiftCertTimeSelector
import ru.mimevan.util.eventConsumer
import timber.log.Timber
import welvevo.BaseFragment2

class CertificatesFragment :
    BaseFragment2() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_certificates, container, false)

    /**
     * Each of these getters runs findViewById again on every access; while the fragment has no
     * view, view is null and the cast to a non-null type throws, so they are only usable while the
     * view exists.
     */
    private val amountSelector: GiftCertAmountSelector
        get() = view?.findViewById<View>(R.id.amountSelector) as GiftCertAmountSelector

    private val btnAgree: View
        get() = view?.findViewById<View>(R.id.btnAgree) as View

    private val btnBuy: View
        get() = view?.findViewById<View>(R.id.btnBuy) as View

    private val timeSelector: GiftCertTimeSelector
        get() = view?.findViewById<View>(R.id.timeSelector) as GiftCertTimeSelector

    private val receiverSelector: GiftCertReceiverSelector
        get() = view?.findViewById<View>(R.id.receiverSelector) as GiftCertReceiverSelector

    private val imageCarousel: RecyclerView
        get() = view?.findViewById<View>(R.id.imageCarousel) as RecyclerView

    private val selectedImage: ImageView
        get() = view?.findViewById<View>(R.id.selectedImage) as ImageView

    private val scrollView: ScrollView
        get() = view?.findViewById<View>(R.id.scrollView) as ScrollView

    private val viewModel: GiftCertificateViewModel by viewModel()

    override fun onFragmentAttached(context: Context) {
        router().setTitle(this, R.string.certificates)
        router().setScreen(this, FavoritesScreen.CERTIFICATES)
    }

    fun onRefresh() {

    }

    /**
     * The carousel adapter must be installed before observing, because applyTheme casts
     * imageCarousel.adapter to CarouselAdapter when the first theme state arrives.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        setupCarousel()
        observeViewModel()
    }

    private fun setupCarousel() {
        val layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
        imageCarousel.layoutManager = layoutManager

        val adapter = CarouselAdapter().apply {
            // The carousel reports only a row position, so the view model resolves which theme
            // that index means.
            onItemClick = { position ->
                viewModel.selectThemeAt(position)
            }
        }

        imageCarousel.adapter = adapter

        amountSelector.apply {
            this.onAmountChanged = { value, focused ->
                viewModel.updateAmount(value, focused)
            }
            // The scroll is posted 200 ms later and goes to the fixed offset VERTICAL_DELTA (500
            // px), not to the field's own position.
            onEditFocused = {
                scrollView.postDelayed({ scrollView.smoothScrollTo(0, VERTICAL_DELTA) }, 200L)
            }
        }

        timeSelector.apply {
            onRulesClicked = {
                router().openCertificateRules()
            }
            setupClickListeners(parentFragmentManager)
        }

        // All form values are read from the widgets at the moment of the click, including the
        // receiver fields even when isForMe is true.
        btnBuy.setOnClickListener {
            viewModel.createGiftCertificate(
                isForMe = receiverSelector.isSendingToSelf(),
                senderName = receiverSelector.getSenderName(),
                senderEmail = receiverSelector.getSenderEmail(),
                senderPhone = receiverSelector.getSenderPhone(),

                receiverName = receiverSelector.getReceiverName(),
                receiverEmail = receiverSelector.getReceiverEmail(),
                receiverPhone = receiverSelector.getReceiverPhone(),

                description = receiverSelector.getText(),

                timestamp = timeSelector.getTimestamp()
            )
        }
        btnAgree.setOnClickListener {
            App.appHelper.openAgreement()
        }
    }

    private fun observeViewModel() {
        viewModel.themeState.observe(viewLifecycleOwner) { state ->
            applyTheme(state)
        }

        viewModel.amountState.observe(viewLifecycleOwner) { state ->
            updateAmountState(state)
        }

        viewModel.initializationEvent.observe(
            viewLifecycleOwner,
            eventConsumer { event ->
                receiverSelector.fillSenderFields(event.senderName, event.senderEmail, event.senderPhone)
            }
        )

        viewModel.gotoWebPaymentState.observe(
            viewLifecycleOwner,
            eventConsumer { state -> openPayment(state.url) }
        )
    }

    private fun updateAmountState(state: GiftCertificateViewModel.AmountState) {
        // The lower bound is always 0 here; only the current amount, maximum and presets come from
        // the state.
        amountSelector.setState(
            currentAmount = state.currentAmount,
            minAmount = 0,
            maxAmount = state.maxAmount,
            presetValues = state.presetValues,
        )
    }

    private fun applyTheme(state: GiftCertificateViewModel.ThemeState) {
        selectedImage.load(state.selectedImageUrl)

        val adapter = imageCarousel.adapter as CarouselAdapter
        adapter.submitList(state.imageList)
    }

    /**
     * Success only when the "success" extra is exactly the string "true"; a missing key gives null
     * and counts as failure.
     */
    private fun isPaymentSuccess(bundle: Bundle): Boolean =
        bundle.getString(SUCCESS_KEY) == SUCCESS_VALUE_TRUE

    private fun openPayment(url: String) {
        // If the fragment is no longer attached to an activity, the payment is not started and
        // nothing is logged.
        val activity = activity ?: return
        Timber.d("Start certificate payment: $url")
        startActivityForResult(OnlinePaymentActivity.createIntent(activity, url), REQ_CODE_PAYMENT)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Any other combination, such as a cancelled payment, a different request code or null
        // data, falls through with no dialog and no router call.
        when {
            resultCode == Activity.RESULT_OK && requestCode == REQ_CODE_PAYMENT && data != null -> {

                // A result without the bundle extra ends here, so neither the dialog nor
                // onPaymentCompleted runs.
                val bundle = data.getBundleExtra(RESULT_BUNDLE) ?: return

                ConfirmDialogs.showResult(requireActivity(), isPaymentSuccess(bundle))

                router().onPaymentCompleted()
            }
        }
    }

    companion object {
        /**
         * onActivityResult recognises the payment result by this code, so no other request from
         * this fragment may reuse it.
         */
        private const val REQ_CODE_PAYMENT = 7231
        private const val RESULT_BUNDLE = "result_bundle"
        private const val VERTICAL_DELTA = 500

        private const val SUCCESS_KEY = "success"
        private const val SUCCESS_VALUE_TRUE = "true"
    }
}
