/*
 * Shows a full-width clickable row with a date or a placeholder and a calendar icon, and opens a
 * date dialog when tapped. The composable keeps no state of its own. It shows whatever the caller
 * passes as date, so a pick appears only after onDateChange updates that value. By default the
 * range runs from 1 January 1970 (Calendar months start at 0) to the moment of composition.
 */
package ui.compose

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.Icon
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.DateRange
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstraintLayout
import androidx.constraintlayout.compose.Dimension
import androidx.fragment.app.FragmentActivity
import app.core.toLocalDate
import dialogs.DatePickerDialogs
import org.threeten.bp.LocalDate
import theme.AppColors
import java.util.Calendar

@Composable
fun DatePickerView(
  modifier: Modifier = Modifier,
  date: LocalDate?,
  datePlaceholder: String,
  formatDate: (LocalDate) -> String,
  onDateChange: (LocalDate) -> Unit,
  minDate: Calendar = Calendar.getInstance().apply { set(1970, 0, 1) },
  maxDate: Calendar = Calendar.getInstance(),
) {
  // The cast throws if this is hosted outside a FragmentActivity, so it may only be used under
  // one.
  val context = LocalContext.current as FragmentActivity

  // The caller's modifier is applied outside fillMaxWidth and clickable, so padding the caller
  // adds is not part of the tap area.
  Box(modifier = modifier then Modifier
    .fillMaxWidth()
    .clickable {
      // Without a current date the dialog opens on today; the chosen date comes
      // back through onDateChange, and the caller must feed it back in as date.
      DatePickerDialogs.show(
        activity = context,
        date = date ?: LocalDate.now(),
        min = minDate.toLocalDate(),
        max = maxDate.toLocalDate(),
        { onDateChange(it) }
      )
    }) {
    ConstraintLayout(
      modifier = Modifier
        .fillMaxWidth()
        .padding(horizontal = 16.dp)
    ) {
      // The text reaches from the parent's start to the icon's start, so a long date is cut short
      // before the icon instead of running under it.
      val (outerTextRef, iconRef) = createRefs()

      // A set date uses the label color, while the placeholder uses the secondary color, so the
      // two can be told apart.
      Text(
        (if (date != null) formatDate(date) else datePlaceholder),
        modifier = Modifier
          .fillMaxWidth()
          .constrainAs(outerTextRef) {
            top.linkTo(parent.top)
            bottom.linkTo(parent.bottom)
            start.linkTo(parent.start)
            end.linkTo(iconRef.start)
            width = Dimension.fillToConstraints
          },
        color = if (date != null) AppColors.Text.label else AppColors.Text.secondary
      )

      // The icon is pinned to the end and centered vertically, and it has no content description
      // because the row's text already carries the meaning.
      Icon(imageVector = Icons.Outlined.DateRange,
        contentDescription = null,
        modifier = Modifier
          .size(20.dp, 20.dp)
          .constrainAs(iconRef) {
            end.linkTo(parent.end)
            top.linkTo(parent.top)
            bottom.linkTo(parent.bottom)
          },
        tint = MaterialTheme.colors.onSurface
      )
    }
  }
}
