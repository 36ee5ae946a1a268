/*
 * Collects the Compose screens' colours as vals in one object, with nested objects for groups of
 * text colours. Each value is an opaque 0xAARRGGBB literal.
 */
package theme

import androidx.compose.ui.graphics.Color

/**
 * The app's colours for Compose screens: the material theme's base colours and the accents that
 * single out prices, order numbers and main actions.
 */
object AppColors {
    val primary = Color(0xFF37474F)
    val primaryVariant = Color(0xFF263238)
    /**
     * secondary, accent, buttonBuy, buttonBackground, fabBackground and selected hold the same
     * value. They are separate vals, so changing one leaves the others as they are.
     */
    val secondary = Color(0xFFE65100)
    /**
     * Some pairs and groups hold equal values: error and discount; highlight, link and action;
     * buttonInCart, gift and active; buttonInactive, placeholder and buttonSecondary.
     */
    val error = Color(0xFFD32F2F)

    /** Main actions and sums to pay. */
    val accent = Color(0xFFE65100)

    /** A value picked out inside plain text, such as an order number. */
    val highlight = Color(0xFF1565C0)

    // Product page: the buy button's background in each of its states.
    /** Buy button when the product can be put into the cart. */
    val buttonBuy = Color(0xFFE65100)

    /** Buy button when the chosen variant is already in the cart. */
    val buttonInCart = Color(0xFF2E7D32)

    /** Buy button that cannot be tapped. */
    val buttonInactive = Color(0xFF9E9E9E)

    /** Dark text of the product page's lists. */
    object TextBlack {
        // TextBlack.color holds the same value as Text.primary.
        val color = Color(0xFF212121)
    }

    /** Text of a choice not made yet, such as a variant selector before a colour is picked. */
    val placeholder = Color(0xFF9E9E9E)

    /** Background of a control that cannot be used. */
    val disabled = Color(0xFFEEEEEE)

    /** Text colours of the product page. */
    object Text {
        val primary = Color(0xFF212121)
        val secondary = Color(0xFF757575)
        val label = Color(0xFF424242)
    }

    // Shared Compose views.
    /** Link text inside plain text, such as the privacy policy note. */
    val link = Color(0xFF1565C0)

    /** Dim layer laid over a screen while it loads. */
    val overlay = Color(0xFF000000)

    /** Background of a full-screen popup's title bar. */
    val headerBackground = Color(0xFFF5F5F5)

    // Product page.
    /** Page and section backgrounds. */
    val background = Color(0xFFF5F5F5)
    /**
     * surface has no note of its own. background, headerBackground and summary hold one shared
     * value.
     */
    val surface = Color(0xFFFAFAFA)

    /** Outlines of blocks, such as the instalment payments. */
    val border = Color(0xFFE0E0E0)

    /** Plain icons, such as the assortment note. */
    val icon = Color(0xFF757575)

    /** Background of a discount badge. */
    val discount = Color(0xFFD32F2F)

    /** Border of the gifts block. */
    val gift = Color(0xFF2E7D32)

    /** A line that acts, such as share. */
    val action = Color(0xFF1565C0)

    // Questions and answers.
    /** A liked answer's thumb. */
    val active = Color(0xFF2E7D32)

    /** The snackbar's retry button and the add-question button. */
    val buttonBackground = Color(0xFFE65100)
    /**
     * fabBackground has the same value as buttonBackground.
     */
    val fabBackground = Color(0xFFE65100)

    /** A button that backs out, such as cancel. */
    val buttonSecondary = Color(0xFF9E9E9E)

    /** Text of a list's header line (InfoHeader). */
    object Palette {
        // Palette.text equals Text.label. Palette.secondaryText and TextColors.secondary carry the
        // same value and the same note, and Text.secondary and icon share that value too.
        val text = Color(0xFF424242)
        /** Secondary texts of the order form. */
        val secondaryText = Color(0xFF757575)
    }

    // Checkout.
    /** Background of the order summary. */
    val summary = Color(0xFFF5F5F5)

    /** A payment plan's paid and coming parts. */
    val selected = Color(0xFFE65100)
    /**
     * unselected holds the same value as border.
     */
    val unselected = Color(0xFFE0E0E0)

    /** Secondary texts of the order form. */
    object TextColors {
        val secondary = Color(0xFF757575)
    }
}
