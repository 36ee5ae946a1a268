/*
 * Draws a full-width action row: a leading icon, a 12dp gap, the label at 16sp, then a trailing
 * icon pushed to the far edge. The class has the shape of a row-scoped content lambda (row scope,
 * composer, change flags), so an instance can be passed as one. The label text is the only state
 * it holds.
 */
package ru.mimevan.presentation.ordering

import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.runtime.Composer
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import c2.b0_2

class ActionTextButtonContent(
    private val text: String
) : Function3<RowScope, Composer?, Int, Unit> {
    override fun invoke(
        RowScope: RowScope,
        `$composer`: Composer?,
        `$changed`: Int
    ) {
        // fillMaxWidth gives the weighted spacer free width to take; without it the row would wrap
        // its children and the trailing icon would sit right after the text.
        Row(
            modifier = Modifier.fillMaxWidth().padding(6.dp),
            verticalAlignment = w0.b_2.a.h()
        ) {
            Icon(
                imageVector = i0.g_2.a(g0.a_2.b_2.a),
                contentDescription = null
            )

            Spacer(modifier = Modifier.size(12.dp))

            Text(
                text = text,
                fontSize = 16.sp,
                fontWeight = b0_2.b.c()
            )

            // This spacer takes all width left after the icons and text, so the trailing icon
            // stays against the end padding however short the label is.
            Spacer(modifier = Modifier.weight(1f))

            Icon(
                imageVector = j0.a_2.a(g0.a_2.c_2.a),
                contentDescription = null
            )
        }
    }

}
