/*
 * Drawer listener for the tablet activity. When the drawer opens it hides the four tab views. On
 * every slide it posts a SlideUpdateTask holding the offset to the drawer list, so the view
 * updates run later on that view's message queue. That task calls back into fadeTab for each tab
 * and reads the two fade thresholds kept here.
 */
package ru.mimevan.ui.main;

import android.view.View;

import androidx.drawerlayout.widget.DrawerLayout;

final class DrawerCallback implements DrawerLayout.DrawerListener {

    final MainActivity_tablet activity;
    /**
     * Slide offsets at which the title and the header icons start to appear; SlideUpdateTask maps
     * the range above each one onto 0..1.
     */
    final float titleFadeStart = 0.71f;
    final float iconFadeStart = 0.6f;

    public DrawerCallback(final MainActivity_tablet activity) {
        this.activity = activity;
    }

    @Override
    public void onDrawerOpened(View drawerView) {
        MainActivity_tablet.getCatalogIcon(activity).setVisibility(View.GONE);
        MainActivity_tablet.getHistoryIcon(activity).setVisibility(View.GONE);
        MainActivity_tablet.getFavoritesBadge(activity).setVisibility(View.GONE);
        MainActivity_tablet.getCartBadge(activity).setVisibility(View.GONE);
    }

    @Override
    public void onDrawerClosed(View drawerView) {
    }

    @Override
    public void onDrawerStateChanged(int newState) {
    }

    // Moves a tab towards the drawer entry with the given id while the drawer slides
    public final void fadeTab(int targetViewID, View view, float offset) {

        // At offset 1 the tab is hidden and its alpha is cleared 50 ms later. At offset 0 it is
        // fully visible with no translation. Between those, it moves towards the drawer row with
        // targetViewID, or fades out if that row is not found.
        if (offset == 1f) view.setVisibility(View.GONE);
        else view.setVisibility(View.VISIBLE);

        if (offset == 1f) {
            view.postDelayed(new ClearAlphaTask(this, view), 50);
        } else if (offset == 0f) {
            view.setAlpha(1f);
            view.setTranslationY(0);
        } else {
            int[] tabLocation = new int[2];
            int[] targetLocation = new int[2];
            View targetView = activity.drawerList.findViewById(targetViewID);
            if (targetView != null) {
                view.getLocationOnScreen(tabLocation);
                targetView.getLocationOnScreen(targetLocation);

                // Adding back the current translation gives the distance from the tab's
                // untranslated position. For example, a tab laid out at y=100 and translated by 40
                // reads 140 on screen; with the target at 300, distance = 300-140+40 = 200, so
                // offset 0.5 translates it by 100.
                int distance = targetLocation[1] - tabLocation[1] + (int) view.getTranslationY();
                view.setTranslationY(distance * offset);
                view.setAlpha(1f);
            } else {
                view.setTranslationY(0);
                view.setAlpha(1f - offset);
            }
        }
    }

    @Override
    public void onDrawerSlide(View drawerView, float slideOffset) {

        // Posting defers the work to the list's message queue instead of running it inside the
        // slide callback.
        activity.drawerList.post(new SlideUpdateTask(this, slideOffset));
    }
}
