/*
 * A Runnable that fadeTab posts with a 50 ms delay once the drawer is fully open; it sets the
 * given view's alpha to zero.
 */
package ru.mimevan.ui.main;

import android.view.View;

final class ClearAlphaTask implements Runnable {

    private final DrawerCallback drawerCallback;
    private final View view;

    public ClearAlphaTask(final DrawerCallback drawerCallback, final View view) {
        this.drawerCallback = drawerCallback;
        this.view = view;
    }

    @Override
    public void run() {
        view.setAlpha(0f);
    }
}
