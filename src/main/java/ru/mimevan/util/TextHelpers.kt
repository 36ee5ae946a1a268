/*
 * Formatting helpers for product screens: discount percentage and its label, ruble amounts via
 * PriceFormat plus the currency sign, description HTML, kit size label, delivery time fallback and
 * hex color parsing.
 */
package ru.mimevan.util

import android.content.Context
import com.tallebex.mimevan.android.R
import resources.ResourceStrings
import formatting.PriceFormat
import ru.mimevan.model.product.DetailedProduct

/**
 * Расчет скидки в процентах
 * пример.получается 29.99 старая цена, 20.99 - цена со скидкой, получаем
 * 20.99/29.99 ~ 0.69991, дополнение до единицы будет = 0.30009
 * 0.30009 * 100% = 30.009.
 * 30.009 округляется до ближайшего целого = 30%
 */
fun calcDiscountPercent(price: Double, oldPrice: Double): Double {
    // Math.rint rounds an exact half to the even neighbour, so 12.5 becomes 12.
    return Math.rint((1F - price.div(oldPrice.toFloat())) * 100F)
}

fun String.correctDeliveryTimeText(stringsProvider: ResourceStrings): String {
    // "-1" is replaced by the check_operator string, and any other value is returned as is.
    return if (this == "-1") stringsProvider.getString(R.string.check_operator) else this
}

fun DetailedProduct.formatDefectsInfoHtml(context: Context): String {
    return defectsInfo
        .replace("<li>", "-")
}

fun DetailedProduct.formatDescriptionHtml(context: Context): String {
    // Assembles the product code line, an article line only when article is not blank, an empty
    // line, and then the description. Each <li> in the description becomes a dash, and other tags
    // stay.
    val html = StringBuilder(context.resources.getString(R.string.product_code_format_html_bold, id) + "<br>")
    if (!article.isBlank()) {
        html.append(context.resources.getString(R.string.product_code_format_article_bold, article) + "<br>")
    }
    html.append("<br>")
    html.append(description
        .replace("<li>", "-"))

    return html.toString()
}

fun Int.formatRuble(context: Context): String {
    return "${PriceFormat.get().format(this)} ${context.getString(R.string.curr_rub_sign)}"
}

/**
 * При useUnbreakableSpace число и знак рубля разделяются неразрывным пробелом \u00a0
 */
fun Int.formatRuble(stringProvider: ResourceStrings, useUnbreakableSpace: Boolean = false): String {
    // 160 and 32 are the character codes of the no-break space and the ordinary space.
    val separator = if (useUnbreakableSpace) 160 /*'\u00a0'*/ else 32 /*' '*/
    return "${PriceFormat.get().format(this)}${separator.toChar()}${stringProvider.getString(R.string.curr_rub_sign)}"
}

fun Number.formatRubleShort(ctx: Context? = null): String {
    val amount = this.toDouble()
    val whole = Math.floor(amount)
    // Whole amounts print without decimals, so 1500.0 gives "1500 ₽". Others get two decimals in
    // the default locale's format, so 1499.5 gives 1499.50 or 1499,50.
    return if ( whole == amount) String.format("%d \u20bd", whole.toInt())
    else String.format("%.2f \u20bd", amount)
}

/**
 * Текст скидки в процентах, например "-30%"
 */
fun makeDiscountText(price: Double, oldPrice: Double): CharSequence {
    // toInt only drops the fraction of the already rounded percent, so 30.0 gives "-30%".
    return "-${calcDiscountPercent(price, oldPrice).toInt()}%"
}

fun makeKitSizeText(ctx: Context, size: Int): CharSequence {
    // size both selects the plural form and fills its format argument, for example "… (3 …)".
    return "${ctx.getString(R.string.kit_composition)} (${
    ctx.resources.getQuantityString(R.plurals.label_products_kit_item_plurals, size, size)
    })"
}

/**
 * Конвертирует строку хэш-кода цвета (550c32) в Int
 */
fun String.parseColor(): Int {
    var colorCode = 0
    try {
        // The text is parsed as hexadecimal and the alpha byte is then forced to FF. So "550c32"
        // gives 0xFF550C32, and text that fails to parse gives opaque black.
        colorCode = Integer.parseInt(this, 16)
    } catch (e: Exception) {
    }
    return 0xFF000000.toInt() or colorCode
}
