/*
 * A vertical LinearLayout that builds a white search bar holding a back icon, a single-line text
 * field and a clear icon, plus a dim view, and reads the bar's height, padding and hint from the
 * SimpleSearchOverlay styled attributes. Each edit shows the clear icon only while the field has
 * text and passes the query to the SearchListener. The keyboard's search action passes a
 * submission, and a back click passes a back event; each of these is skipped while no listener is
 * set. show() and hide() toggle the whole overlay, and both clear the text on the way.
 */
package ru.mimevan.shared;

import android.content.Context;
import com.tallebex.mimevan.android.R;
import android.content.res.TypedArray;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The widgets are public and final, and are built once in the constructor; listener is the only
 * field that can be replaced.
 */
public class SimpleSearchOverlay extends LinearLayout {

    public final ImageView backButton;
    public final EditText searchInput;
    public final ImageView clearButton;
    /**
     * May be null; every callback checks it before calling, so events raised while it is unset are
     * dropped.
     */
    public SearchListener listener;
    public final View dimView;
    public final LinearLayout searchBar;

    /**
     * Scales dp by the display density, so 56dp on a density-2.0 screen gives 112f; callers cast
     * the float to int, which truncates.
     */
    public static float dpToPx(final Context context,final  float dp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    public SimpleSearchOverlay(final Context context) {
        this(context, null);
    }

    public SimpleSearchOverlay(final Context context, final AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SimpleSearchOverlay(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);

        // Missing attributes fall back to 56dp height, 8dp left and right padding, zero top and
        // bottom padding, and a null hint.
        final TypedArray arr =
                context.getTheme().obtainStyledAttributes(attrs, R.styleable.SimpleSearchOverlay, 0, 0);
        int searchBarHeight = 0;
        int searchBarPaddingLeft = 0;
        int searchBarPaddingTop = 0;
        int searchBarPaddingRight = 0;
        int searchBarPaddingBottom = 0;
        String hint = null;
        try {
            searchBarHeight = (int) arr.getDimension(
                    R.styleable.SimpleSearchOverlay_searchBarHeight,
                    dpToPx(context, 56f));
            searchBarPaddingLeft = (int) arr.getDimension(
                    R.styleable.SimpleSearchOverlay_searchBarPaddingLeft,
                    dpToPx(context, 8f));
            searchBarPaddingTop = (int) arr.getDimension(
                    R.styleable.SimpleSearchOverlay_searchBarPaddingTop,
                    0);
            searchBarPaddingRight = (int) arr.getDimension(
                    R.styleable.SimpleSearchOverlay_searchBarPaddingRight,
                    dpToPx(context, 8f));
            searchBarPaddingBottom = (int) arr.getDimension(
                    R.styleable.SimpleSearchOverlay_searchBarPaddingBottom,
                    0);
            hint = arr.getString(R.styleable.SimpleSearchOverlay_hint);
        } finally {
            // Recycling in finally returns the TypedArray even if reading one attribute throws.
            arr.recycle();
        }

        setOrientation(VERTICAL);
        setShowDividers(SHOW_DIVIDER_MIDDLE);

        searchBar = new LinearLayout(context);
        searchBar.setOrientation(HORIZONTAL);
        searchBar.setBackgroundResource(android.R.color.white);

        searchInput = new EditText(context);
        searchInput.setLayoutParams(new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        searchInput.setTextColor(0xAA000000);
        searchInput.setHint(hint);
        searchInput.setSingleLine(true);
        searchInput.setMaxLines(1);
        searchInput.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        searchInput.setBackgroundResource(android.R.color.transparent);
        // clearButton is assigned further down; the watcher reads it only when the text changes,
        // which happens after construction.
        searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(
                    final CharSequence charSequence,
                    final int start,
                    final int count,
                    final int after) {}

            @Override
            public void onTextChanged(
                    final CharSequence charSequence,
                    final int start,
                    final int before,
                    final int count) {
                clearButton.setVisibility(charSequence.length() > 0 ? VISIBLE : GONE);
                if (listener != null) {
                    listener.onQueryChanged(charSequence.toString());
                }
            }

            @Override
            public void afterTextChanged(final Editable editable) {}
        });
        searchInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(final TextView v, final int actionId, final KeyEvent event) {
                final boolean handled;
                // Returns true only for the search action with a listener present; any other case
                // returns false so the editor's default handling still runs.
                if (actionId == EditorInfo.IME_ACTION_SEARCH && listener != null) {
                    listener.onSearchSubmitted(searchInput.getText().toString());
                    handled = true;
                } else {
                    handled = false;
                }
                return handled;
            }
        });
        searchInput.setPadding((int) dpToPx(context, 8f), 0, 0, 0);

        backButton = new ImageView(context);
        backButton.setScaleType(ImageView.ScaleType.CENTER);
        backButton.setImageResource(R.drawable.ic_action_navigation_arrow_back_dark);
        backButton.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        backButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(final View view) {
                if (listener != null) {
                    listener.onBackClicked();
                }
            }
        });

        clearButton = new ImageView(context);
        clearButton.setVisibility(GONE);
        clearButton.setScaleType(ImageView.ScaleType.CENTER);
        clearButton.setImageResource(R.drawable.ic_action_remove);
        clearButton.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        clearButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(final View view) {
                // Emptying the text runs through the TextWatcher, which hides this button again
                // and reports an empty query.
                searchInput.setText("");
            }
        });

        searchBar.addView(backButton);
        searchBar.addView(searchInput);
        searchBar.addView(clearButton);

        dimView = new View(context);
        // Swallows clicks so they don't reach the content below the overlay
        dimView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        dimView.setBackgroundColor(0xAA000000);

        // The styled padding is applied to the bar only, not to the overlay itself.
        searchBar.setPadding(searchBarPaddingLeft,
                searchBarPaddingTop,
                searchBarPaddingRight,
                searchBarPaddingBottom);
        setSearchViewHeight(searchBarHeight);
    }

    public void setListener(final SearchListener listener) {
        this.listener = listener;
    }

    /**
     * The bar gets a fixed height, truncated from the float. The dim view gets zero height and
     * weight 1, so it takes whatever vertical space is left in this layout.
     */
    public void setSearchViewHeight(final float height) {
        searchBar.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, (int) height));
        dimView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
        requestLayout();
    }

    /**
     * Calls hide() first, so any previous query is cleared before the overlay appears. It then
     * focuses the field and asks the input method to show the keyboard implicitly.
     */
    public void show() {
        hide();
        setVisibility(View.VISIBLE);
        searchInput.requestFocus();
        final InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(searchInput, InputMethodManager.SHOW_IMPLICIT);
    }

    public void hide() {
        // Clearing goes through the TextWatcher, so a listener that is set hears about the empty
        // query before the view is gone.
        searchInput.setText("");
        setVisibility(View.GONE);
    }

    public String getText() {
        return searchInput.getText().toString();
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();

        addView(searchBar, 0);
    }

    /**
     * All three callbacks run on the thread that delivers the view events. onQueryChanged fires
     * for every text change, including the ones made by clearing.
     */
    public static interface SearchListener {

        void onBackClicked();

        void onQueryChanged(String query);

        void onSearchSubmitted(String query);
    }
}
