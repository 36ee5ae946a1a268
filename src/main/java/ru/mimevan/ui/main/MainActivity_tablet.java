/*
 * Tablet main activity. bindViews looks up the catalog, history, favorites and cart tab views in
 * the navigation panel, sends their clicks to the navigator, and registers a DrawerCallback on the
 * inherited drawerLayout. A section change tints only the matching tab black, and the badge
 * setters show the cart and favorites counts. The static getters let DrawerCallback and
 * SlideUpdateTask reach these views from the same package. The view fields stay null until
 * bindViews has run, which is why the badge setters check for null.
 */
package ru.mimevan.ui.main;

import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.customview.widget.ViewDragHelper;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.FragmentTransaction;

import app.navigation.FavoritesScreen;

import com.tallebex.mimevan.android.R;
import com.tallebex.mimevan.android.views.BadgeView;

import java.lang.reflect.Field;

import ru.mimevan.model.Catalog;

public class MainActivity_tablet extends MainActivityBase {

    public ViewGroup navigationPanel;
    public ImageView catalogIcon, historyIcon;
    public BadgeView cartBadge, favoritesBadge;
    public View waitView;
    public FragmentTransaction pendingTransaction;
    /**
     * Maps each tab's view id to a navigator call; clicks from any other id are ignored.
     */
    public final View.OnClickListener listener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.catalogTab:
                    getNavigator().openCatalog(Catalog.MAIN);
                    break;
                case R.id.historyTab:
                    getNavigator().openViewHistory();
                    break;
                case R.id.favoritesTab:
                    getNavigator().openFavorites();
                    break;
                case R.id.cartTab:
                    getNavigator().openCart(true);
                    break;
            }
        }
    };

    /**
     * Built during field initialisation with this activity; it is registered only in bindViews.
     */
    public final DrawerLayout.DrawerListener drawerListener = new DrawerCallback(this);

    public static BadgeView getCartBadge(MainActivity_tablet activity) {
        return activity.cartBadge;
    }

    public static ImageView getCatalogIcon(MainActivity_tablet activity) {
        return activity.catalogIcon;
    }

    public static BadgeView getFavoritesBadge(MainActivity_tablet activity) {
        return activity.favoritesBadge;
    }

    public static ViewGroup getNavigationPanel(MainActivity_tablet activity) {
        return activity.navigationPanel;
    }

    public static ImageView getHistoryIcon(MainActivity_tablet activity) {
        return activity.historyIcon;
    }

    // Enlarges the drawer's swipe-to-open edge area via reflection
    public final void widenDrawerEdge() {
        try {
            Field draggerField = drawerLayout.getClass().getDeclaredField("mLeftDragger");
            draggerField.setAccessible(true);
            ViewDragHelper dragger = (ViewDragHelper) draggerField.get(drawerLayout);
            Field edgeSizeField = dragger.getClass().getDeclaredField("mEdgeSize");
            edgeSizeField.setAccessible(true);
            edgeSizeField.setInt(dragger, (int) (60 * getResources().getDisplayMetrics().density));
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void resetTint() {
        // Multiplying by white leaves every colour channel unchanged, so this undoes an earlier
        // black tint on all four tabs.
        final PorterDuffColorFilter whiteFilter = new PorterDuffColorFilter(
                Color.WHITE,
                PorterDuff.Mode.MULTIPLY
        );
        catalogIcon.setColorFilter(whiteFilter);
        historyIcon.setColorFilter(whiteFilter);
        favoritesBadge.setColorFilter(whiteFilter);
        cartBadge.setColorFilter(whiteFilter);
    }

    @Override
    public void bindViews() {
        // The views must be found before listeners are attached; the drawer listener and the edge
        // change come last.
        waitView = findViewById(R.id.waitView);
        catalogIcon = findViewById(R.id.catalogTab);
        historyIcon = findViewById(R.id.historyTab);
        favoritesBadge = findViewById(R.id.favoritesTab);
        cartBadge = findViewById(R.id.cartTab);
        navigationPanel = findViewById(R.id.navigationPanel);

        catalogIcon.setOnClickListener(listener);
        historyIcon.setOnClickListener(listener);
        favoritesBadge.setOnClickListener(listener);
        cartBadge.setOnClickListener(listener);

        drawerLayout.addDrawerListener(drawerListener);
        widenDrawerEdge();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Commits a transaction that was stored in pendingTransaction, then clears the field so it
        // is committed only once.
        if (pendingTransaction != null) {
            pendingTransaction.commit();
            pendingTransaction = null;
        }
    }

    @Override
    public void onSectionChanged(FavoritesScreen newSection) {
        super.onSectionChanged(newSection);
        resetTint();
        final PorterDuffColorFilter blackFilter = new PorterDuffColorFilter(
                Color.BLACK,
                PorterDuff.Mode.MULTIPLY
        );
        // Multiplying by black turns the tab's colour channels black. Sections with no case here
        // leave all four tabs white after the reset.
        switch (newSection) {
            case CATALOG:
                catalogIcon.setColorFilter(blackFilter);
                break;
            case VIEW_HISTORY:
                historyIcon.setColorFilter(blackFilter);
                break;
            case FAVORITES:
                favoritesBadge.setColorFilter(blackFilter);
                break;
            case BASKET:
                cartBadge.setColorFilter(blackFilter);
        }
    }

    @Override
    public void setCartBadgeCount(int count) {
        super.setCartBadgeCount(count);

        // Returns early while the views are not yet bound; the base class has already been told
        // the count.
        if (cartBadge == null) {
            return;
        }

        // A zero count clears the badge text. Any other count is shown as its decimal text, for
        // example 3 becomes "3".
        if (count != 0) {
            cartBadge.setBadgeText("" + count);
        } else {
            cartBadge.setBadgeText("");
        }
    }

    @Override
    public void setFavoritesBadgeCount(int count) {
        super.setFavoritesBadgeCount(count);

        if (favoritesBadge == null) {
            return;
        }

        // Same rule as the cart badge: zero gives empty text, and any other count is shown as its
        // number.
        if (count != 0) {
            favoritesBadge.setBadgeText("" + count);
        } else {
            favoritesBadge.setBadgeText("");
        }
    }
}
