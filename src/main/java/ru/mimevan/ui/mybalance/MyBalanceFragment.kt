/*
 * Runs the balance screen: bonus totals, gift-certificate activation, a dialog listing the user's
 * certificates and a collapsible, paged balance history. After the activity is created the
 * fragment observes the view model's LiveData and writes each value into the content binding,
 * while user actions (activate, load more) go back to the view model. The binding exists only
 * between onCreateView and onDestroyView, so every delayed scroll reads _binding and does nothing
 * once the view is gone. The scrollPending flag ties a load-more click to the next historyAppended
 * event.
 */
package ru.mimevan.ui.mybalance

import android.content.Context
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TableLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager

import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.customview.customView

import com.mikepenz.fastadapter.FastAdapter
import com.mikepenz.fastadapter.GenericItem
import com.mikepenz.fastadapter.adapters.ItemAdapter
import com.mikepenz.fastadapter.diff.FastAdapterDiffUtil

import com.tallebex.mimevan.android.R

import app.binding.BalanceContentBinding
import app.binding.FragmentMyBalanceBinding

import app.navigation.FavoritesScreen

import welvevo.KeyboardUtils

import org.koin.androidx.viewmodel.ext.android.viewModel

import welvevo.BaseFragment2
import ru.mimevan.util.eventConsumer
import ru.mimevan.util.formatRubleShort

import balanceitems.BalanceHistoryRow
import balanceitems.LoadMoreItem

class MyBalanceFragment : BaseFragment2() {

    private var _binding: FragmentMyBalanceBinding? = null
    /**
     * Throws if read before onCreateView or after onDestroyView, because _binding is null then.
     */
    private val binding get() = _binding!!
    private val content: BalanceContentBinding get() = binding.contentBinding

    private val viewModel: MyBalanceViewModel by viewModel()
    /**
     * Holds the latest certificates emission so the dialog can be built on click. It stays empty
     * until the first emission arrives.
     */
    private var certificates = listOf<MyBalanceViewModel.Certificate>()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = FragmentMyBalanceBinding.inflate(inflater, container, false)
        return binding.rootView
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    override fun onFragmentAttached(context: Context) {
        navigationHost().setTitle(this, R.string.my_balance)
        navigationHost().setCurrentScreen(this, FavoritesScreen.MY_BALANCE)
    }

    fun refresh() {
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        setupViews()

        // Hidden before the observers attach; only the message observer makes it visible again.
        content.tvMessage.visibility = View.GONE
        viewModel.balance.observe(viewLifecycleOwner, ::handleBalance)

        viewModel.certificates.observe(viewLifecycleOwner) { certs ->
            certificates = certs
            // The button is shown only when at least one certificate exists.
            content.btnYourCertificates.visibility = if (certificates.isNotEmpty()) View.VISIBLE else View.GONE
        }

        viewModel.message.observe(viewLifecycleOwner, eventConsumer { message -> content.tvMessage.text = message; content.tvMessage.visibility = View.VISIBLE })

        viewModel.scrollToTop.observe(viewLifecycleOwner, eventConsumer {
            // The 500 ms delay lets the layout settle after the new balance and message are shown,
            // before scrolling back to the top. Each delayed scroll finds the view through _binding:
            // the screen may be left (its binding dropped) before the delay ends.
            binding.historyScroll.postDelayed({ _binding?.historyScroll?.smoothScrollTo(0, 0) }, 500)
        })

        viewModel.history.observe(viewLifecycleOwner, ::handleBalanceHistory)

        viewModel.historyAppended.observe(viewLifecycleOwner, eventConsumer {
            // Only appends requested through the load-more item scroll down. Clearing the flag
            // first gives at most one scroll per click.
            if (!scrollPending) return@eventConsumer
            scrollPending = false
            // Integer.MAX_VALUE as the target asks for the bottom of the scroll range after the
            // 500 ms delay.
            binding.historyScroll.postDelayed({ _binding?.historyScroll?.smoothScrollTo(0, Integer.MAX_VALUE) }, 500)
        })
    }

    private fun setupViews() {
        // Add link to the text view
        val ssb = SpannableStringBuilder()
        ssb.append("Активация ")
        // Only this second part of the text is clickable, because the span is attached to this
        // append alone.
        ssb.append("подарочного электронного сертификата", object : ClickableSpan()
        {
            override fun onClick(widget: View) { navigationHost().openCertificateActivation() }}, Spanned.SPAN_INCLUSIVE_INCLUSIVE)
        content.tvActivationHeader.text = ssb
        // Without LinkMovementMethod the TextView would not send taps to the ClickableSpan.
        content.tvActivationHeader.movementMethod = LinkMovementMethod.getInstance()

        content.btnActivate.setOnClickListener {
            val code = content.etCertNumber.text.toString()
            // The old message is hidden on every click, even when the code is blank and nothing is
            // submitted.
            content.tvMessage.visibility = View.GONE
            if (!code.isBlank()) {
                viewModel.submitCertificate(code)
                scheduleScrollToTop()
            }
        }

        content.btnYourCertificates.setOnClickListener { showCertificatesDialog() }

        val certField = content.etCertNumber
        // Losing focus hides the keyboard. Gaining focus schedules the same scroll as a submit.
        certField.setOnFocusChangeListener { _, hasFocus ->
            if (!hasFocus) {
                KeyboardUtils.hideKeyboardFromView(certField)
            } else {
                scheduleScrollToTop()
            }
        }

        setupHistoryList()
        content.headerBalanceHistory.setOnClickListener { toggleHistory() }
        // History starts expanded each time the view is set up.
        expandHistory()
    }

    private var scrollPending = false

    private fun scheduleScrollToTop() {
        // Posted on the certificate field, so the scroll runs 200 ms later. It reaches the view
        // through _binding, so it does nothing if the view was destroyed meanwhile.
        content.etCertNumber.postDelayed({ scrollHistoryToTop() }, 200)
    }

    private fun scrollHistoryToTop() {
        // Scrolls to vertical offset 500, not to 0.
        _binding?.historyScroll?.smoothScrollTo(0, 500)
    }

    /**
     * Both item adapters are fields, so they keep their items when the view is recreated.
     * setupHistoryList wraps them in a new FastAdapter with history rows first and the load-more
     * item last.
     */
    private val historyAdapter = ItemAdapter<BalanceHistoryRow>()
    private val actionAdapter = ItemAdapter<LoadMoreItem>()
    private lateinit var fastAdapter: FastAdapter<GenericItem>

    private fun setupHistoryList() {
        content.rvBalanceHistory.layoutManager = LinearLayoutManager(context)
        fastAdapter = FastAdapter.with(listOf(historyAdapter, actionAdapter))
        content.rvBalanceHistory.adapter = fastAdapter
    }

    /**
     * Each amount is passed through toInt before ruble formatting. Null expiry dates become empty
     * text.
     */
    private fun handleBalance(bal: MyBalanceViewModel.BalanceVO) = content.run {
        tvBalance.text = bal.balance.toInt().formatRubleShort(requireContext())
        tvRegularBonus.text = bal.bonus.toInt().formatRubleShort(requireContext())
        tvRegularBonusExpiration.text = bal.expiry.orEmpty()
        tvBonusAwaiting.text = bal.pending.toInt().formatRubleShort(requireContext())
        tvPromoBonusExpiration.text = bal.promoExpiry.orEmpty()
        tvCertBonus.text = bal.certificate.toInt().formatRubleShort(requireContext())
        tvPromoBonus.text = bal.promo.toInt().formatRubleShort(requireContext())
    }

    private fun handleBalanceHistory(state: MyBalanceViewModel.BalanceHistoryState) {
        when(state) {
            // Idle leaves the current rows untouched.
            MyBalanceViewModel.BalanceHistoryState.Idle -> {
            }
            is MyBalanceViewModel.BalanceHistoryState.Loaded -> {
                // Diffs the new rows against the shown ones instead of rebuilding the list.
                FastAdapterDiffUtil.set(historyAdapter, state.items.map { BalanceHistoryRow(it) })
                // Clearing first keeps at most one load-more item, and only while hasMore is true.
                // Its click sets scrollPending before requesting more, so the append that follows
                // scrolls down.
                actionAdapter.clear()
                if (state.hasMore)
                    actionAdapter.add(LoadMoreItem { scrollPending = true; viewModel.loadMoreHistory() })
            }
        }
    }

    private fun collapseHistory() {
        // Rotation 0 means collapsed and 180 means expanded; toggleHistory relies on the list's
        // visibility, not on this angle.
        content.headerBalanceHistoryExpandBtn.rotation = 0f
        content.rvBalanceHistory.visibility = View.GONE
    }

    private fun expandHistory() {
        content.headerBalanceHistoryExpandBtn.rotation = 180f
        content.rvBalanceHistory.visibility = View.VISIBLE
    }

    private fun showCertificatesDialog() {
        // Without an attached activity no dialog is shown.
        val act = activity ?: return
        val inflater = LayoutInflater.from(act)
        // Inflated without a parent because the dialog becomes its container.
        val customView: View = inflater.inflate(R.layout.your_gift_certs_table, null, false)
        val table = customView.findViewById<TableLayout>(R.id.table)
        fillCertificatesTable(table, inflater)
        MaterialDialog(act)
            .customView(view = customView)
            .title(res = R.string.your_certificates)
            .positiveButton(res = R.string.btn_ok)
            .show()
    }
    private fun fillCertificatesTable(table: TableLayout, inflater: LayoutInflater) {
        val act = activity ?: return
        for (cert in certificates) {
            // The table is passed for layout params but not attached here; addView adds each row.
            // With no certificates the table stays empty.
            val line = inflater.inflate(R.layout.your_gift_cert_line, table, false)
            line.findViewById<TextView>(R.id.tvDate).text = cert.date
            line.findViewById<TextView>(R.id.tvCode).text = cert.code
            line.findViewById<TextView>(R.id.tvAmount).text = cert.amount.formatRubleShort(act)
            table.addView(line)
        }
    }

    private fun toggleHistory() { if (content.rvBalanceHistory.visibility == View.VISIBLE) collapseHistory() else expandHistory() }

}
