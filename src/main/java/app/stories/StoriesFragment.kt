package app.stories

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import app.ui.theme.AppTheme
import kotlinx.coroutines.launch
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.parametersOf
import stories.components.StoriesPager
import welvevo.BaseFragment2

/**
 * The stories viewer opened from the home page's story strip: [StoriesPager] over [StoryViewModel],
 * starting at the tapped story. Slides run only while the screen is resumed; the close event of the
 * view model (the close button, or the end of the last story) leaves the screen.
 */
class StoriesFragment : BaseFragment2() {

    private val viewModel: StoryViewModel by viewModel { parametersOf(requireArguments().getInt(ARG_STORY_INDEX)) }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        ComposeView(inflater.context).apply {
            setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed)
            setContent { AppTheme { StoriesPager(viewModel) } }
        }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        viewLifecycleOwner.lifecycleScope.launch {
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                viewModel.events.collect { parentFragmentManager.popBackStack() }
            }
        }
    }

    override fun onResume() {
        super.onResume()
        viewModel.setPlaying(true)
    }

    override fun onPause() {
        viewModel.setPlaying(false)
        super.onPause()
    }

    companion object {
        private const val ARG_STORY_INDEX = "story_index"

        /** The viewer starting at the story at [storyIndex] of [ru.mimevan.data.homePage.HomePageRepository.stories]. */
        fun newInstance(storyIndex: Int): StoriesFragment =
            StoriesFragment().apply { arguments = Bundle().apply { putInt(ARG_STORY_INDEX, storyIndex) } }
    }
}
