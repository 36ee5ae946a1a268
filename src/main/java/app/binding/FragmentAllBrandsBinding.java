/*
 * Binds the all-brands fragment layout: inflate builds the view tree from
 * R.layout.fragment_allbrands, attaches it if asked, then hands it to bind, which looks up the
 * content container, progress bar, list, search hint and search view by ID. A missing child stops
 * the lookup and raises NullPointerException naming that child's resource; otherwise the
 * constructor stores the views in final fields.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.RecyclerView;

import com.tallebex.mimevan.android.R;

import me.zhanghai.android.materialprogressbar.MaterialProgressBar;

import views.ViewFinder;

public final class FragmentAllBrandsBinding {
	@NonNull
	public final FrameLayout rootView;

	@NonNull
	public final LinearLayout content;

	@NonNull
	public final MaterialProgressBar progressBar;

	@NonNull
	public final RecyclerView recyclerView;

	@NonNull
	public final TextView searchHint;

	@NonNull
	public final SearchView searchView;

	public FragmentAllBrandsBinding(@NonNull FrameLayout rootView, @NonNull LinearLayout content,
			@NonNull MaterialProgressBar progressBar, @NonNull RecyclerView recyclerView,
			@NonNull TextView searchHint, @NonNull SearchView searchView) {
		this.rootView = rootView;
		this.content = content;
		this.progressBar = progressBar;
		this.recyclerView = recyclerView;
		this.searchHint = searchHint;
		this.searchView = searchView;
	}

	@NonNull
	public FrameLayout getRootView() {
		return rootView;
	}

	@NonNull
	public static FragmentAllBrandsBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
		// Inflating with attachToParent false makes inflate return the inflated root rather than
		// the parent, which is what bind needs, and leaves attaching to the next step.
		View root = inflater.inflate(com.tallebex.mimevan.android.R.layout.fragment_allbrands, parent, false);
		// parent may be null only when attachToParent is false; with true and a null parent,
		// addView throws NullPointerException.
		if (attachToParent) {
			parent.addView(root);
		}
		return bind(root);
	}

	@NonNull
	public static FragmentAllBrandsBinding bind(@NonNull View rootView) {
		int id;
		missingId: {
			id = R.id.content;
			LinearLayout content = (LinearLayout) ViewFinder.findChildViewById(rootView, id);
			if (content == null) {
				break missingId;
			}

			// From here the IDs are written fully qualified while content uses the imported R;
			// both name the same generated class, so the lookups behave alike.
			id = com.tallebex.mimevan.android.R.id.progressBar;
			MaterialProgressBar progressBar = (MaterialProgressBar) ViewFinder.findChildViewById(rootView, id);
			if (progressBar == null) {
				break missingId;
			}

			id = com.tallebex.mimevan.android.R.id.recyclerView;
			RecyclerView recyclerView = (RecyclerView) ViewFinder.findChildViewById(rootView, id);
			if (recyclerView == null) {
				break missingId;
			}

			id = com.tallebex.mimevan.android.R.id.searchHint;
			TextView searchHint = (TextView) ViewFinder.findChildViewById(rootView, id);
			if (searchHint == null) {
				break missingId;
			}

			id = com.tallebex.mimevan.android.R.id.searchView;
			SearchView searchView = (SearchView) ViewFinder.findChildViewById(rootView, id);
			if (searchView == null) {
				break missingId;
			}

			// rootView is cast, so the layout's root must be a FrameLayout or ClassCastException
			// is thrown.
			return new FragmentAllBrandsBinding((FrameLayout) rootView, content, progressBar,
					recyclerView, searchHint, searchView);
		}
		// Because the block exits on the first null, only the first missing ID appears in the
		// message.
		String missingId = rootView.getResources().getResourceName(id);
		throw new NullPointerException("Missing required view with ID: ".concat(missingId));
	}
}
