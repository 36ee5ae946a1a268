/*
 * Applies one drawer slide offset, from 0 when closed to 1 when fully open, to the tablet
 * activity's views. It switches the navigation panel's background and badge visibility, fades in
 * the avatar and enter icons, and slides the header and its children, the title and three
 * social-link views in from the right. It also passes the offset and the title progress to the
 * drawer list's adapter and lets fadeTab move each tab. DrawerCallback posts a new instance for
 * every slide event.
 */
package ru.mimevan.ui.main;

import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;

import com.tallebex.mimevan.android.R;

import drawer.CertificatesViewModel;

final class SlideUpdateTask implements Runnable {

    private final float offset;
    private final DrawerCallback drawerCallback;

    public SlideUpdateTask(final DrawerCallback drawerCallback, final float offset) {
        this.drawerCallback = drawerCallback;
        this.offset = offset;
    }

    @Override
    public void run() {
        // The panel turns transparent once the drawer is more than 40% open, and returns to the
        // ab_bckgr colour at or below that.
        if (offset > 0.4f) {
            MainActivity_tablet.getNavigationPanel(drawerCallback.activity).setBackgroundResource(android.R.color.transparent);
        } else {
            MainActivity_tablet.getNavigationPanel(drawerCallback.activity).setBackgroundResource(R.color.ab_bckgr);
        }

        // The badge markers show only when the drawer is fully closed.
        MainActivity_tablet.getFavoritesBadge(drawerCallback.activity).setBadgeVisibility(offset == 0f);
        MainActivity_tablet.getCartBadge(drawerCallback.activity).setBadgeVisibility(offset == 0f);

        // Horizontal shift that shrinks to zero as the drawer opens; with a list width of 300 and
        // offset 0.25 it is 300*2*0.75 = 450 px.
        final float shift = drawerCallback.activity.drawerList.getWidth() * 2 * (1f - offset);
        View iconAvatar = drawerCallback.activity.drawerHeader.findViewById(R.id.iconAvatar);
        View iconEnter = drawerCallback.activity.findViewById(R.id.btn_enter);

        // Stays 0 up to iconFadeStart, then rises linearly to 1; offset 0.8 gives (0.8-0.6)/0.4 =
        // 0.5.
        float iconOffset = offset > drawerCallback.iconFadeStart
                ? (offset - drawerCallback.iconFadeStart) / (1f - drawerCallback.iconFadeStart)
                : 0f;
        float textIconOffset = 1f - iconOffset;

        iconAvatar.setScaleX(iconOffset);
        iconAvatar.setScaleY(iconOffset);
        iconAvatar.setAlpha(iconOffset);

        if (iconEnter != null) {
            iconEnter.setAlpha(iconOffset);
            iconEnter.setTranslationY(textIconOffset * (0));
        }
        final ViewGroup listContainer = drawerCallback.activity.drawerHeader;
        // Each header child slides by the shared shift and fades in with the raw offset.
        if (listContainer.getChildCount() != 0) {
            for (int i = 0; i < listContainer.getChildCount(); i++) {
                final View child = listContainer.getChildAt(i);
                if (child != null) {
                    child.setTranslationX(shift);
                    child.setAlpha(offset);
                }
            }
        }

        // The header itself moves by its own width times the fraction still closed; a width of 400
        // at offset 0.5 gives 200.
        drawerCallback.activity.drawerHeader.setTranslationX(drawerCallback.activity.drawerHeader.getWidth() * (1f - offset));

        // Same remapping as the icons but starting at 0.71; offset 0.855 gives 0.145/0.29 = 0.5.
        // The list adapter is unwrapped from its HeaderViewListAdapter and receives both values.
        final float progressTitle = offset > drawerCallback.titleFadeStart
                ? (offset - drawerCallback.titleFadeStart) / (1f - drawerCallback.titleFadeStart)
                : 0f;

        ((CertificatesViewModel) ((HeaderViewListAdapter) drawerCallback.activity.drawerList.getAdapter()).getWrappedAdapter()).setSlideOffset(offset, progressTitle);

        // The target ids 1 to 4 are looked up inside the drawer list as the rows each tab moves
        // towards.
        drawerCallback.fadeTab(1, MainActivity_tablet.getCatalogIcon(drawerCallback.activity), offset);
        drawerCallback.fadeTab(2, MainActivity_tablet.getHistoryIcon(drawerCallback.activity), offset);
        drawerCallback.fadeTab(3, MainActivity_tablet.getFavoritesBadge(drawerCallback.activity), offset);
        drawerCallback.fadeTab(4, MainActivity_tablet.getCartBadge(drawerCallback.activity), offset);

        // The title slides with the shared shift while its container fades in only after
        // titleFadeStart.
        drawerCallback.activity.titleBar.findViewById(R.id.title).setTranslationX(shift);
        drawerCallback.activity.titleBar.findViewById(R.id.titleContainer).setAlpha(progressTitle);
        // The three social-link views fade in with the raw offset and slide with the shared shift.
        View telegram = drawerCallback.activity.findViewById(R.id.telegram);
        telegram.setAlpha(offset);
        telegram.setTranslationX(shift);
        View vk = drawerCallback.activity.findViewById(R.id.vk);
        vk.setAlpha(offset);
        vk.setTranslationX(shift);
        View youtube = drawerCallback.activity.findViewById(R.id.youtube);
        youtube.setAlpha(offset);
        youtube.setTranslationX(shift);
    }
}
