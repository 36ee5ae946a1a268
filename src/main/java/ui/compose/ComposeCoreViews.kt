/*
 * Supplies small stateless Compose pieces built from AppColors, icons and string resources read
 * during composition. Nothing links them, so each can be placed alone in any layout.
 */
package ui.compose

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.size
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.AddCircle
import androidx.compose.material.icons.filled.KeyboardArrowRight
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.tallebex.mimevan.android.R
import ru.mimevan.presentation.quantityStringResource
import ru.mimevan.App
import theme.AppColors

@Composable
fun ListArrowRight() {
    // The tint is fixed green at alpha 0.5 rather than an AppColors value, so theme changes do not
    // reach this arrow.
    Icon(
        imageVector = Icons.Filled.KeyboardArrowRight,
        contentDescription = "selector arrow",
        modifier = Modifier.size(22.dp),
        tint = Color.Green.copy(alpha = 0.5f)
    )
}

@Composable
fun BonusPoints(points: Int, modifier: Modifier = Modifier) {
    // The caller's modifier goes on the Row, so it positions the icon and the text together.
    Row(
        modifier = modifier,
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        Icon(
            imageVector = Icons.Filled.AddCircle,
            contentDescription = null,
            modifier = Modifier.size(18.dp),
            tint = AppColors.accent
        )
        Spacer(modifier = Modifier.size(4.dp))
        Text(
            text = quantityStringResource(R.plurals.bonus_points, points, points),
            color = AppColors.accent,
            fontSize = 14.sp
        )
    }
}

@Composable
fun LoadingFillParent() {
    // The box fills its parent and centres a 32dp spinner, covering whatever it is drawn over.
    Box(
        modifier = Modifier
            .fillMaxSize()
            // consumes clicks so nothing underneath reacts while loading
            .clickable {},
        contentAlignment = Alignment.Center
    ) {
        CircularProgressIndicator(
            modifier = Modifier
                .size(32.dp)
                .align(Alignment.Center)
        )
    }
}

@Composable
fun AgreeWithPrivacyTermsNote(buttonName: String) {
    Text(
        text = buildAnnotatedString {
            // buttonName is put into the leading sentence, so the note can name whichever button
            // the screen shows.
            append(stringResource(R.string.pressing_btn_i_agree_with_policy, buttonName))

            val policy = stringResource(R.string.personal_policy_terms_link)
            // Nothing is appended between the two strings, so any space before the policy phrase
            // must come from the resources.
            append(
                AnnotatedString.Builder().apply {
                    append(policy)
                    // The style runs from 0 to policy.length in the inner builder, so only the
                    // policy phrase is coloured and underlined.
                    addStyle(
                        SpanStyle(
                            color = AppColors.link,
                            textDecoration = TextDecoration.Underline
                        ),
                        0,
                        policy.length
                    )
                }.toAnnotatedString()
            )
        },
        modifier = Modifier.clickable {
            App.navigator().openPrivacyPolicy()
        },
        fontSize = 13.sp
    )
}
