package app.productpage.components

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.sizeIn
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import b1.o1_2
import c2.b0_2
import com.tallebex.mimevan.android.R
import f0.b1_2
import f0.p2_2
import product.MainData
import ru.mimevan.util.formatRuble
import theme.AppColors
import ui.compose.ComposeCoreViews
import x1.d_2

/**
 * Кнопка и dropdown меню для выбора варианта товара
 */
@Composable
fun ProductVariationSelector(
    modifier: Modifier = Modifier,
    items: List<MainData.TitleBlock>,
    enabled: Boolean = true,
    notSelectedPlaceHolder: d_2,
    itemLabelBuilder: (MainData.TitleBlock) -> d_2,
    onSelect: (MainData.TitleBlock) -> Unit
) {
    // With no items there is nothing to choose, so nothing is drawn at all, not even the button.
    if (items.isEmpty()) return

    var isOpen by remember { mutableStateOf(false) }
    // Written from onGloballyPositioned on each layout; the menu below sizes itself by
    // fillMaxWidth, so this value is not read by the menu.
    var dropDownWidth by remember { mutableStateOf(0) }
    // Only the first item flagged isSelected counts; if none is flagged, the placeholder text and
    // placeholder colour are shown instead.
    val  selectedVariant = items.firstOrNull {
            it.isSelected
        }

    val label =
        if (selectedVariant != null) {
            itemLabelBuilder(selectedVariant)
        } else {
            notSelectedPlaceHolder
        }

    val labelPlaceholderColor =
        if (selectedVariant == null) {
            AppColors.placeholder
        } else {
            AppColors.Text.primary
        }
    // Only image variants show a thumbnail on the button; info variants and a blank URL show text
    // alone.
    val selectedImage =
        (selectedVariant as? MainData.TitleBlock.ImageTitleBlock)?.imageUrl

    Box(
        modifier = Modifier
            .wrapContentSize()
            .then(modifier)
        ,
        contentAlignment = Alignment.TopStart
    ) {
        Row(
            modifier =
                Modifier
                    .fillMaxWidth()
                    .height(42.dp)
                    .clickable(enabled = enabled) {
                        // Repeats the check already passed to clickable, so the menu cannot be
                        // opened while the selector is disabled.
                        if (enabled) {
                            isOpen = true
                        }
                    }
                    .background(
                        if (enabled) {
                            o1_2.b.j()
                        } else {
                            AppColors.disabled
                        },
                        b0.i_2.c(4.dp),
                    ).onGloballyPositioned { dropDownWidth = o2.p_2.g(it.a()) }
                    .padding(horizontal = 8.dp, vertical = 4.dp),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.Start,
        ) {
            if (!selectedImage.isNullOrBlank()) {
                s.d0_2.a(
                    painter = y6.j_2.a(
                        i7.g_2.a_2(LocalContext.current)
                            .d(selectedImage)
                            .h(R.drawable.image_placeholder)
                            .f(R.drawable.image_placeholder_error)
                            .a()
                    ),
                    contentDescription = "selected image",
                    modifier = Modifier.size(32.dp),
                    contentScale = o1.f_2.a.d(),
                )
            }

            Spacer(Modifier.size(8.dp))
            p2_2.c(
                text = label,
                modifier = Modifier.weight(1f),
                color = labelPlaceholderColor,
                fontSize = 13.sp,
            )
            // The arrow is hidden when disabled, so the button no longer looks tappable.
            if (enabled) {
                ComposeCoreViews.listArrowRight()
            }
        }

        // The menu is capped at 400 dp tall and 90% of the available width, so long variant lists
        // scroll inside it.
        f0.g_2.a(
            expanded = isOpen,
            onDismissRequest = { isOpen = false },
            modifier = Modifier
                .sizeIn(maxHeight = 400.dp)
                .fillMaxWidth(0.9f),
        ) {
            items.forEach { item ->
                f0.g_2.b(
                    onClick = {
                        onSelect(item)
                        isOpen = false
                    },
                ) {
                    // Each variant kind has its own row layout: image variants show a thumbnail
                    // and their title, info variants show a title and subtitle.
                    when (item) {
                        is MainData.TitleBlock.ImageTitleBlock -> {
                            DropDownItemColor(
                                label = item.title,
                                price = item.price,
                                imageUrl = item.imageUrl,
                                isSelected = item.isSelected,
                            )
                        }
                        is MainData.TitleBlock.InfoTitleBlock -> {
                            DropDownItemSize(
                                item.title,
                                item.subtitle,
                                item.price,
                                item.isSelected,
                            )
                        }
                    }
                }
            }
        }
    }
}

/**
 * Shared row for a menu entry: selection mark, leading and trailing content, then the price
 * aligned to the right.
 */
@Composable
private fun DropDownItem(
    price: Int,
    isSelected: Boolean,
    leading: @Composable RowScope.() -> Unit,
    trailing: @Composable RowScope.() -> Unit
) {
    Row(
        modifier = Modifier.fillMaxWidth(),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // The icon is always drawn, even when the row is not selected; only its tint shows whether
        // it is chosen.
        b1_2.b(
            h0.f_2.a(g0.a_2.a_3.a),
            contentDescription = null,
            modifier = Modifier.size(18.dp),
            tint = if (isSelected) AppColors.accent else o1_2.b.h(),
        )
        Spacer(Modifier.width(12.dp))
        leading()

        Spacer(Modifier.width(12.dp))
        trailing()
        // The weighted spacer pushes the price to the end and keeps at least 82 dp between it and
        // the trailing content.
        Spacer(modifier = Modifier.sizeIn(minWidth = 82.dp).weight(1f))
        // The price is an integer passed to formatRuble along with the context.
        p2_2.b(
            text = formatRuble(price, LocalContext.current),
            color = AppColors.Text.primary,
            fontSize = 15.sp,
            fontWeight = b0_2.b.e(),
        )
        Spacer(Modifier.width(8.dp))
    }
}

/**
 * Простой компонент только для размеров
 */
@Composable
private fun DropDownItemSize(
    title: String,
    subtitle: String,
    price: Int,
    isSelected: Boolean
) {
    DropDownItem(
        leading = {
            p2_2.b(title, color = AppColors.Text.secondary, fontSize = 14.sp, fontWeight = b0_2.b.c())
        },
        trailing = {
            p2_2.b(subtitle, color = AppColors.Text.secondary, fontSize = 13.sp)
        }, price = price, isSelected = isSelected
    )
}

/**
 * Простой компонент только для цветов
 */
@Composable
private fun DropDownItemColor(
    label: String,
    price: Int,
    imageUrl: String,
    isSelected: Boolean
) {
    // The image goes in the leading slot, so thumbnails line up in one column across the rows.
    DropDownItem(
        leading = {
            s.d0_2.a(
                painter = y6.j_2.a(
                    i7.g_2.a_2(LocalContext.current)
                        .d(imageUrl)
                        .h(R.drawable.image_placeholder)
                        .f(R.drawable.image_placeholder_error)
                        .a()
                ),
                contentDescription = "selected image",
                modifier = Modifier.size(26.dp),
                contentScale = o1.f_2.a.d()
            )
        },
        trailing = {
            p2_2.b(
                label,
                color = AppColors.Text.secondary,
                fontSize = 13.sp,
            )
        }, price = price, isSelected = isSelected
    )
}
