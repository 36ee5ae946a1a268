package viewutils

import android.content.res.Configuration
import android.view.View
import ru.mimevan.App

/** True on a phone held in landscape, where product lists use the wide multi-column layout. */
fun View.isForLandscapePhone(): Boolean =
    !App.isTablet(context) && resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE
