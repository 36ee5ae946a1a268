package common

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Button
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateMapOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.tallebex.mimevan.android.R
import ui.compose.BonusPoints
import ui.compose.EmbeddedWebPageView

/** A page that could not be loaded: the error text and a button that tries again. */
@Composable
fun RetryBox(onRetry: () -> Unit) {
    Column(
        modifier = Modifier.fillMaxSize().padding(16.dp),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Text(stringResource(R.string.text_error))
        Button(onClick = onRetry, modifier = Modifier.padding(top = 12.dp)) {
            Text(stringResource(R.string.btn_retry))
        }
    }
}

/** The pages of the product page's popups by their type ("podeli", "dolyame"), as HTML. */
class PopupHost {
    val pages = mutableStateMapOf<String, String>()
}

/** The popup's page of [type] from [host]; empty until the host has it. */
@Composable
fun FullScreenPopupContent(host: PopupHost, type: String) {
    EmbeddedWebPageView(content = host.pages[type].orEmpty())
}

/** The bonus points for buying the product. */
@Composable
fun bonusPoints(points: Int, modifier: Modifier = Modifier) = BonusPoints(points, modifier)
