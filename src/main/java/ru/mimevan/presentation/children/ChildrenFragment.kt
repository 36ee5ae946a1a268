/*
 * Shows the children screen inside a fragment. configureScreen sets the title and marks this
 * fragment as the CHILDREN favourites screen on the screen host. onCreateView returns a
 * ComposeView that renders ChildrenScreen inside AppTheme on a Surface with the background color.
 */
package ru.mimevan.presentation.children

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.material.Surface
import androidx.compose.ui.platform.ComposeView
import children.ChildrenScreen
import presentation.children.ChildrenViewModel
import com.tallebex.mimevan.android.R
import app.navigation.FavoritesScreen
import org.koin.androidx.viewmodel.ext.android.viewModel
import ru.mimevan.ui.base.BaseFragment
import theme.AppColors
import app.ui.theme.AppTheme

class ChildrenFragment : BaseFragment() {

    /**
     * Empty, so refresh requests have no effect on this screen.
     */
    override fun onRefresh() {}

    override fun configureScreen(context: Context) {
        screenHost().setTitle(this, R.string.children)
        screenHost().setScreen(this, FavoritesScreen.CHILDREN)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return ComposeView(requireContext()).apply {
            setContent {
                AppTheme {
                    Surface(color = AppColors.background) {
                        ChildrenScreen(viewModel = viewModel)
                    }
                }
            }
        }
    }

    /**
     * Koin resolves this lazily the first time it is read, which happens when the composition
     * passes it to ChildrenScreen.
     */
    private val viewModel: ChildrenViewModel by viewModel()
}
