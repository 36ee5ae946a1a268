/*
 * Goes through the root's direct children in order and returns the first findViewById hit inside
 * each child's subtree. The root itself is never matched, and a root that is not a ViewGroup gives
 * null.
 */
package views;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * Looks up views for the hand-written view bindings: the first direct child with the id, else the
 * first match found inside each child in turn.
 */
public final class ViewFinder {
	private ViewFinder() {
	}

	@Nullable
	public static <T extends View> T findChildViewById(@NonNull View rootView, @IdRes int id) {
		if (!(rootView instanceof ViewGroup)) {
			return null;
		}
		ViewGroup rootViewGroup = (ViewGroup) rootView;
		int childCount = rootViewGroup.getChildCount();
		for (int i = 0; i < childCount; i++) {
			// findViewById checks the child before its descendants. So a deep match under child 0
			// wins over child 1 that has the id itself.
			T view = rootViewGroup.getChildAt(i).findViewById(id);
			if (view != null) {
				return view;
			}
		}
		return null;
	}
}
