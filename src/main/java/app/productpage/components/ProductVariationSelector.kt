/*
 * Renders a product variant picker: a clickable row shows the highlighted variant, or a
 * placeholder, and opens a dropdown that lists every item. The selected variant is not stored
 * here; each recomposition takes it from the items, as the first one with isHighlighted. Picking
 * an entry only calls onSelect and closes the menu, so the row changes only when the caller passes
 * items with updated highlight flags. Each menu entry is laid out by its TitleBlock subtype, and
 * both layouts share DropDownItem for the check mark and the price. The only local state is the
 * open flag and the measured row width.
 */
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
import androidx.compose.foundation.Image
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.DropdownMenu
import androidx.compose.material.DropdownMenuItem
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Check
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.font.FontWeight
import coil.compose.rememberAsyncImagePainter
import coil.request.ImageRequest
import com.tallebex.mimevan.android.R
import product.MainData
import ru.mimevan.util.formatRuble
import theme.AppColors
import ui.compose.ListArrowRight

/**
 * Кнопка и dropdown меню для выбора варианта товара
 */
@Composable
fun ProductVariationSelector(
    modifier: Modifier = Modifier,
    items: List<MainData.TitleBlock>,
    enabled: Boolean = true,
    notSelectedPlaceHolder: AnnotatedString,
    itemLabelBuilder: (MainData.TitleBlock) -> AnnotatedString,
    onSelect: (MainData.TitleBlock) -> Unit
) {
    // With an empty list nothing is drawn and no state is created for this call.
    if (items.isEmpty()) return

    var isOpen by remember { mutableStateOf(false) }
    var dropDownWidth by remember { mutableStateOf(0) }
    // If several items are highlighted, the first one wins. If none is, selectedVariant is null,
    // so the placeholder text and placeholder color are used.
    val  selectedVariant = items.firstOrNull {
            it.isHighlighted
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
    // Only ImageTitleBlock variants have a thumbnail. For an InfoTitleBlock or no selection this
    // is null, and the image below is skipped.
    val selectedImage =
        (selectedVariant as? MainData.TitleBlock.ImageTitleBlock)?.image

    // The caller's modifier is chained after wrapContentSize, so its size or padding settings are
    // added on top of this default.
    Box(
        modifier = Modifier
            .wrapContentSize()
            .then(modifier)
        ,
        contentAlignment = Alignment.TopStart
    ) {
        // onGloballyPositioned comes before padding, so the stored width (in pixels) is the full
        // row width including the horizontal padding.
        Row(
            modifier =
                Modifier
                    .fillMaxWidth()
                    .height(42.dp)
                    .clickable(enabled = enabled) {
                        if (enabled) {
                            isOpen = true
                        }
                    }
                    .background(
                        if (enabled) {
                            Color.White
                        } else {
                            AppColors.disabled
                        },
                        RoundedCornerShape(4.dp),
                    ).onGloballyPositioned { dropDownWidth = it.size.width }
                    .padding(horizontal = 8.dp, vertical = 4.dp),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.Start,
        ) {
            // isNullOrBlank skips the thumbnail for a missing URL and also for an empty or
            // whitespace URL.
            if (!selectedImage.isNullOrBlank()) {
                Image(
                    painter = rememberAsyncImagePainter(
                        ImageRequest.Builder(LocalContext.current)
                            .data(selectedImage)
                            .placeholder(R.drawable.image_placeholder)
                            .error(R.drawable.image_placeholder_error)
                            .build()
                    ),
                    contentDescription = "selected image",
                    modifier = Modifier.size(32.dp),
                    contentScale = ContentScale.Crop,
                )
            }

            // The spacer is always present, so the label keeps an 8dp indent even when no
            // thumbnail is shown.
            Spacer(Modifier.size(8.dp))
            // weight(1f) gives the label all remaining width, which keeps the arrow pinned to the
            // right end of the row.
            Text(
                text = label,
                modifier = Modifier.weight(1f),
                color = labelPlaceholderColor,
                fontSize = 13.sp,
            )
            // The arrow is hidden when disabled, since the row then cannot open the menu.
            if (enabled) {
                ListArrowRight()
            }
        }

        // Expansion follows isOpen. A tap outside the menu calls onDismissRequest and resets it.
        // The height cap of 400dp makes long lists scroll, and the width is 90% of the space
        // available.
        DropdownMenu(
            expanded = isOpen,
            onDismissRequest = { isOpen = false },
            modifier = Modifier
                .sizeIn(maxHeight = 400.dp)
                .fillMaxWidth(0.9f),
        ) {
            // Menu entries are listed in the same order as items.
            items.forEach { item ->
                DropdownMenuItem(
                    onClick = {
                        onSelect(item)
                        isOpen = false
                    },
                ) {
                    // Image variants show a thumbnail with their text. Info variants show their
                    // text plus the info string. Both pass isHighlighted so the current choice
                    // gets the accent check.
                    when (item) {
                        is MainData.TitleBlock.ImageTitleBlock -> {
                            DropDownItemColor(
                                label = item.text,
                                price = item.price,
                                imageUrl = item.image,
                                isSelected = item.isHighlighted,
                            )
                        }
                        is MainData.TitleBlock.InfoTitleBlock -> {
                            DropDownItemSize(
                                item.text,
                                item.info,
                                item.price,
                                item.isHighlighted,
                            )
                        }
                    }
                }
            }
        }
    }
}

/**
 * Shared menu row: check mark, leading content, trailing content, then the price at the far right.
 * The check is drawn for every row and only its tint changes (accent when selected, light gray
 * otherwise), so all rows keep the same alignment.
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
        Icon(
            Icons.Filled.Check,
            contentDescription = null,
            modifier = Modifier.size(18.dp),
            tint = if (isSelected) AppColors.accent else Color.LightGray,
        )
        Spacer(Modifier.width(12.dp))
        leading()

        Spacer(Modifier.width(12.dp))
        trailing()
        // The weighted spacer takes the free width between the trailing content and the price,
        // pushing the price to the end of the row.
        Spacer(modifier = Modifier.sizeIn(minWidth = 82.dp).weight(1f))
        // The price is an Int and is formatted with formatRuble using the current context.
        Text(
            text = price.formatRuble(LocalContext.current),
            color = AppColors.Text.primary,
            fontSize = 15.sp,
            fontWeight = FontWeight.Medium,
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
    // Size row: the bold title goes in the leading slot and the subtitle in the trailing slot.
    DropDownItem(
        leading = {
            Text(title, color = AppColors.Text.secondary, fontSize = 14.sp, fontWeight = FontWeight.Bold)
        },
        trailing = {
            Text(subtitle, color = AppColors.Text.secondary, fontSize = 13.sp)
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
    // Color row: a 26dp cropped thumbnail sits in the leading slot. It shows the placeholder
    // drawable while loading and the error drawable if the load fails.
    DropDownItem(
        leading = {
            Image(
                painter = rememberAsyncImagePainter(
                    ImageRequest.Builder(LocalContext.current)
                        .data(imageUrl)
                        .placeholder(R.drawable.image_placeholder)
                        .error(R.drawable.image_placeholder_error)
                        .build()
                ),
                contentDescription = "selected image",
                modifier = Modifier.size(26.dp),
                contentScale = ContentScale.Crop
            )
        },
        trailing = {
            Text(
                label,
                color = AppColors.Text.secondary,
                fontSize = 13.sp,
            )
        }, price = price, isSelected = isSelected
    )
}
