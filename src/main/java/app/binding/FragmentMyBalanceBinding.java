/*
 * Binds the my-balance layout, whose root is a NestedScrollView holding a content view that
 * BalanceContentBinding binds. inflate builds the tree from R.layout.fragment_my_balance, adds it
 * to the parent if asked, and passes it to bind; parent must be non-null when attachToParent is
 * true.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.tallebex.mimevan.android.R;

import views.ViewFinder;

public final class FragmentMyBalanceBinding {
	@NonNull
	public final androidx.core.widget.NestedScrollView rootView;

	@NonNull
	public final BalanceContentBinding contentBinding;

	@NonNull
	public final androidx.core.widget.NestedScrollView historyScroll;

	public FragmentMyBalanceBinding(@NonNull androidx.core.widget.NestedScrollView rootView,
			@NonNull BalanceContentBinding contentBinding,
			@NonNull androidx.core.widget.NestedScrollView historyScroll) {
		this.rootView = rootView;
		this.contentBinding = contentBinding;
		this.historyScroll = historyScroll;
	}

	@NonNull
	public androidx.core.widget.NestedScrollView getRootView() {
		return rootView;
	}

	@NonNull
	public static FragmentMyBalanceBinding inflate(@NonNull LayoutInflater inflater,
			@Nullable ViewGroup parent, boolean attachToParent) {
		View root = inflater.inflate(com.tallebex.mimevan.android.R.layout.fragment_my_balance, parent, false);
		if (attachToParent) {
			parent.addView(root);
		}
		return bind(root);
	}

	@NonNull
	public static FragmentMyBalanceBinding bind(@NonNull View rootView) {
		int id;
		missingId: {
			View contentView;
			id = R.id.content;
			contentView = ViewFinder.findChildViewById(rootView, id);
			if (contentView == null) {
				break missingId;
			}
			// A failure inside the nested bind, such as a missing balance view, propagates as its
			// own NullPointerException and is not caught here, so only a missing content view
			// reaches the throw below.
			BalanceContentBinding contentBinding = BalanceContentBinding.bind(contentView);

			// historyScroll is the root cast again, not a separate child, so it and rootView are
			// the same object.
			androidx.core.widget.NestedScrollView historyScroll = (androidx.core.widget.NestedScrollView) rootView;

			return new FragmentMyBalanceBinding((androidx.core.widget.NestedScrollView) rootView,
					contentBinding, historyScroll);
		}
		String missingId = rootView.getResources().getResourceName(id);
		throw new NullPointerException("Missing required view with ID: ".concat(missingId));
	}
}
