/*
 * Holds direct references to the views of the balance screen's content layout, so callers don't
 * repeat lookups. bind searches a given root for each child by resource ID, stops at the first one
 * not found and throws with that ID's resource name; otherwise it builds the binding through the
 * constructor, which only stores its arguments. FragmentMyBalanceBinding.bind calls it for its
 * nested content view, so this binding is created as part of binding the outer layout.
 */
package app.binding;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.mikepenz.iconics.view.IconicsImageView;
import com.tallebex.mimevan.android.R;

import mehdi.sakout.fancybuttons.FancyButton;

import views.ViewFinder;

/**
 * Every field is final and set once in the constructor, so a binding keeps pointing at the view
 * tree it was bound from; binding a new tree needs a new instance.
 */
public final class BalanceContentBinding {
	/**
	 * The root that bind was given, cast to ConstraintLayout; bind throws ClassCastException if
	 * the layout's root is any other type.
	 */
	@NonNull
	public final ConstraintLayout rootView;

	@NonNull
	public final FancyButton btnActivate;

	@NonNull
	public final TextView btnYourCertificates;

	@NonNull
	public final CardView cardView4;

	@NonNull
	public final CardView cardView5;

	@NonNull
	public final EditText etCertNumber;

	@NonNull
	public final LinearLayout headerBalanceHistory;

	@NonNull
	public final IconicsImageView headerBalanceHistoryExpandBtn;

	/**
	 * Looked up through R.id.rv_balance_history, the only ID here whose spelling differs from its
	 * field name, so renaming one does not rename the other.
	 */
	@NonNull
	public final RecyclerView rvBalanceHistory;

	@NonNull
	public final TextView tvActivationHeader;

	@NonNull
	public final TextView tvBalance;

	@NonNull
	public final TextView tvBonusAwaiting;

	@NonNull
	public final TextView tvCertBonus;

	@NonNull
	public final TextView tvMessage;

	@NonNull
	public final TextView tvPromoBonus;

	@NonNull
	public final TextView tvPromoBonusExpiration;

	@NonNull
	public final TextView tvRegularBonus;

	@NonNull
	public final TextView tvRegularBonusExpiration;

	public BalanceContentBinding(@NonNull ConstraintLayout rootView,
			@NonNull FancyButton btnActivate, @NonNull TextView btnYourCertificates,
			@NonNull CardView cardView4, @NonNull CardView cardView5, @NonNull EditText etCertNumber,
			@NonNull LinearLayout headerBalanceHistory,
			@NonNull IconicsImageView headerBalanceHistoryExpandBtn,
			@NonNull RecyclerView rvBalanceHistory, @NonNull TextView tvActivationHeader,
			@NonNull TextView tvBalance, @NonNull TextView tvBonusAwaiting,
			@NonNull TextView tvCertBonus, @NonNull TextView tvMessage,
			@NonNull TextView tvPromoBonus, @NonNull TextView tvPromoBonusExpiration,
			@NonNull TextView tvRegularBonus, @NonNull TextView tvRegularBonusExpiration) {
		this.rootView = rootView;
		this.btnActivate = btnActivate;
		this.btnYourCertificates = btnYourCertificates;
		this.cardView4 = cardView4;
		this.cardView5 = cardView5;
		this.etCertNumber = etCertNumber;
		this.headerBalanceHistory = headerBalanceHistory;
		this.headerBalanceHistoryExpandBtn = headerBalanceHistoryExpandBtn;
		this.rvBalanceHistory = rvBalanceHistory;
		this.tvActivationHeader = tvActivationHeader;
		this.tvBalance = tvBalance;
		this.tvBonusAwaiting = tvBonusAwaiting;
		this.tvCertBonus = tvCertBonus;
		this.tvMessage = tvMessage;
		this.tvPromoBonus = tvPromoBonus;
		this.tvPromoBonusExpiration = tvPromoBonusExpiration;
		this.tvRegularBonus = tvRegularBonus;
		this.tvRegularBonusExpiration = tvRegularBonusExpiration;
	}

	@NonNull
	public static BalanceContentBinding bind(@NonNull View rootView) {
		// Declared outside the block and overwritten before each lookup, so after a break it names
		// the view that was missing and the throw below can read it.
		int id;
		// The labeled block works as an early exit: any null lookup breaks out to the throw, and
		// only the path where all seventeen children resolve reaches the return.
		missingId: {
			id = R.id.btnActivate;
			// Each lookup casts before the null check, so a view of the wrong type throws
			// ClassCastException here rather than the missing-view error.
			FancyButton btnActivate = (FancyButton) ViewFinder.findChildViewById(rootView, id);
			if (btnActivate == null) {
				break missingId;
			}

			id = R.id.btnYourCertificates;
			TextView btnYourCertificates = (TextView) ViewFinder.findChildViewById(rootView, id);
			if (btnYourCertificates == null) {
				break missingId;
			}

			id = R.id.cardView4;
			CardView cardView4 = (CardView) ViewFinder.findChildViewById(rootView, id);
			if (cardView4 == null) {
				break missingId;
			}

			id = R.id.cardView5;
			CardView cardView5 = (CardView) ViewFinder.findChildViewById(rootView, id);
			if (cardView5 == null) {
				break missingId;
			}

			id = R.id.etCertNumber;
			EditText etCertNumber = (EditText) ViewFinder.findChildViewById(rootView, id);
			if (etCertNumber == null) {
				break missingId;
			}

			id = R.id.headerBalanceHistory;
			LinearLayout headerBalanceHistory = (LinearLayout) ViewFinder.findChildViewById(rootView, id);
			if (headerBalanceHistory == null) {
				break missingId;
			}

			id = R.id.headerBalanceHistoryExpandBtn;
			IconicsImageView headerBalanceHistoryExpandBtn = (IconicsImageView) ViewFinder.findChildViewById(rootView, id);
			if (headerBalanceHistoryExpandBtn == null) {
				break missingId;
			}

			id = R.id.rv_balance_history;
			RecyclerView rvBalanceHistory = (RecyclerView) ViewFinder.findChildViewById(rootView, id);
			if (rvBalanceHistory == null) {
				break missingId;
			}

			id = R.id.tvActivationHeader;
			TextView tvActivationHeader = (TextView) ViewFinder.findChildViewById(rootView, id);
			if (tvActivationHeader == null) {
				break missingId;
			}

			id = R.id.tvBalance;
			TextView tvBalance = (TextView) ViewFinder.findChildViewById(rootView, id);
			if (tvBalance == null) {
				break missingId;
			}

			id = R.id.tvBonusAwaiting;
			TextView tvBonusAwaiting = (TextView) ViewFinder.findChildViewById(rootView, id);
			if (tvBonusAwaiting == null) {
				break missingId;
			}

			id = R.id.tvCertBonus;
			TextView tvCertBonus = (TextView) ViewFinder.findChildViewById(rootView, id);
			if (tvCertBonus == null) {
				break missingId;
			}

			id = R.id.tvMessage;
			TextView tvMessage = (TextView) ViewFinder.findChildViewById(rootView, id);
			if (tvMessage == null) {
				break missingId;
			}

			id = R.id.tvPromoBonus;
			TextView tvPromoBonus = (TextView) ViewFinder.findChildViewById(rootView, id);
			if (tvPromoBonus == null) {
				break missingId;
			}

			id = R.id.tvPromoBonusExpiration;
			TextView tvPromoBonusExpiration = (TextView) ViewFinder.findChildViewById(rootView, id);
			if (tvPromoBonusExpiration == null) {
				break missingId;
			}

			id = R.id.tvRegularBonus;
			TextView tvRegularBonus = (TextView) ViewFinder.findChildViewById(rootView, id);
			if (tvRegularBonus == null) {
				break missingId;
			}

			id = R.id.tvRegularBonusExpiration;
			TextView tvRegularBonusExpiration = (TextView) ViewFinder.findChildViewById(rootView, id);
			if (tvRegularBonusExpiration == null) {
				break missingId;
			}

			// The root itself is cast, not looked up, so the layout's top element must be a
			// ConstraintLayout.
			return new BalanceContentBinding((ConstraintLayout) rootView, btnActivate,
					btnYourCertificates, cardView4, cardView5, etCertNumber, headerBalanceHistory,
					headerBalanceHistoryExpandBtn, rvBalanceHistory, tvActivationHeader, tvBalance,
					tvBonusAwaiting, tvCertBonus, tvMessage, tvPromoBonus, tvPromoBonusExpiration,
					tvRegularBonus, tvRegularBonusExpiration);
		}
		// Example: if tvBalance is absent, id still equals R.id.tvBalance and the message carries
		// its full resource name in package:type/entry form.
		String missingId = rootView.getResources().getResourceName(id);
		// Throwing instead of returning null keeps the @NonNull return type true for every caller;
		// only the first missing view is reported.
		throw new NullPointerException("Missing required view with ID: ".concat(missingId));
	}
}
