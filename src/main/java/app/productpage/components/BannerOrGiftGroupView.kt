/*
 * Renders a bordered card with one row per item, in list order. Each row shows a 22 dp image
 * loaded asynchronously from the item's icon, an 8 dp gap and the item's title in 13 sp text. The
 * caller picks the border colour.
 */
package app.productpage.components

import androidx.compose.foundation.Image
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.foundation.shape.RoundedCornerShape
import coil.compose.rememberAsyncImagePainter

@Composable
fun BannerOrGiftGroupView(modifier: Modifier = Modifier, items: List<CertificatesViewModel>, borderColor: Color) {
    // Padding is applied on both sides of the border. The outer 8 dp spaces the card from its
    // neighbours, and the inner 8 dp keeps rows off the rounded 4 dp outline.
    Column(
        modifier
            .padding(horizontal = 8.dp, vertical = 8.dp)
            .fillMaxWidth()
            .border(1.dp, borderColor, RoundedCornerShape(4.dp))
            .padding(horizontal = 8.dp, vertical = 8.dp)
    ) {
        // An empty list still draws the full-width bordered box, holding only 16 dp of vertical
        // inner padding.
        items.forEach { item ->
            Row(
                modifier = Modifier.padding(vertical = 2.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // The painter is remembered per row, so recomposition reuses the loaded image.
                Image(
                    painter = rememberAsyncImagePainter(item.icon()),
                    contentDescription = "icon",
                    modifier = Modifier.size(22.dp)
                )
                Spacer(modifier = Modifier.size(8.dp))
                Text(
                    text = item.title(),
                    fontSize = 13.sp
                )
            }
        }
    }
}
