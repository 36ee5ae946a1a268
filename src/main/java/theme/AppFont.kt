package theme

import androidx.compose.ui.text.font.FontFamily

/** The face of the app's Compose texts: the system sans-serif, as in the material theme. */
val appFontFamily: FontFamily = FontFamily.SansSerif
