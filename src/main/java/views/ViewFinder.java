package views;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * View lookup for the generated view bindings (app.binding): finds a view by id below the root, not
 * the root itself.
 */
public final class ViewFinder {

	private ViewFinder() {
	}

	/** The first view with {@code id} among the root's children and their descendants, or null. */
	@Nullable
	public static View findChildViewById(@NonNull View rootView, @IdRes int id) {
		if (!(rootView instanceof ViewGroup)) {
			return null;
		}
		ViewGroup rootViewGroup = (ViewGroup) rootView;
		for (int i = 0; i < rootViewGroup.getChildCount(); i++) {
			View view = rootViewGroup.getChildAt(i).findViewById(id);
			if (view != null) {
				return view;
			}
		}
		return null;
	}
}
