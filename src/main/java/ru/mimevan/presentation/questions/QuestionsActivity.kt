/*
 * Shows a product's questions screen in Compose, backed by a QuestionsViewModel that Koin resolves
 * with the product id from the launching intent. The screen collects the view model's
 * authorization, UI state and sort option flows and shows one of three states: the ready list, an
 * error view with retry, or a loader. Remembered flags link user actions to overlays: a bottom
 * snackbar that hides itself after four seconds, a confirmation alert after a successful submit,
 * and a question input opened by the floating button. Actions that need a login read isAuthorized
 * first and show the snackbar instead of calling the view model.
 */
package ru.mimevan.presentation.questions

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.slideInVertically
import androidx.compose.animation.slideOutVertically
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Button
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.FloatingActionButton
import androidx.compose.material.Icon
import androidx.compose.material.Scaffold
import androidx.compose.material.Snackbar
import androidx.compose.material.Text
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.Refresh
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import com.tallebex.mimevan.android.R
import com.tallebex.mimevan.android.ui.BaseActivity
import components.QuestionInput
import kotlinx.coroutines.delay
import org.koin.android.ext.android.inject
import org.koin.core.parameter.parametersOf
import theme.AppColors
import app.ui.theme.AppTheme
import ui.compose.AkTopAppBar
import views.ErrorView
import views.loading

class QuestionsActivity : BaseActivity() {

    /**
     * The delegate is lazy, so the intent is read on first access to viewModel inside setContent,
     * not at construction. A missing product id reaches the view model as -1.
     */
    private val viewModel: QuestionsViewModel by inject {
        parametersOf(intent.getLongExtra(Companion.EXTRA_PRODUCT_ID, -1))
    }

    companion object {

        private const val EXTRA_PRODUCT_ID = "productId"
        private const val EXTRA_PRODUCT_TITLE = "title"

        /**
         * The extra keys are private, so callers build the launch intent here. Both extras that
         * onCreate reads are set by this method.
         */
        fun createIntent(
            context: Context,
            productId: Long,
            title: String,
        ): Intent {
            return Intent(context, QuestionsActivity::class.java).apply {
                putExtra(EXTRA_PRODUCT_ID, productId)
                putExtra(EXTRA_PRODUCT_TITLE, title)
            }
        }
    }

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // With no title extra, the top bar falls back to the generic questions string.
        val title = intent.getStringExtra(EXTRA_PRODUCT_TITLE) ?: getString(R.string.questions)
        setContent {
            AppTheme {
                // showAlert and alertText drive ActionAlert. questionSubmitted is the visibility
                // state handed to QuestionInput, so the floating button opens the input by setting
                // it to true.
                val showAlert = remember { mutableStateOf(false) }
                val alertText = remember { mutableStateOf("") }
                val questionSubmitted = remember { mutableStateOf(false) }

                // Until the flow emits, isAuthorized is false, so early taps take the logged-out
                // branches.
                val isAuthorized by viewModel.isAuthorized.collectAsState(false)
                val uiState by viewModel.uiState.collectAsState()
                val sortOptions by viewModel.sortOptions.collectAsState()
                val showSnackbar = remember { mutableStateOf(false) }
                val snackbarText = remember { mutableStateOf("") }
                rememberCoroutineScope()
                val context = LocalContext.current

                // The effect is keyed on the flag, so it restarts each time the flag turns true
                // and clears it after 4000 ms. Setting the flag to true while it is already true
                // changes only the text and keeps the running timer.
                LaunchedEffect(showSnackbar.value) {
                    if (showSnackbar.value) {
                        delay(4000)
                        showSnackbar.value = false
                    }
                }

                Scaffold(
                    modifier = Modifier.fillMaxSize(),
                    topBar = { AkTopAppBar(title, onNavigateBack = { finish() }) },
                    bottomBar = {
                        AnimatedVisibility(
                            visible = showSnackbar.value,
                            enter = slideInVertically { it },
                            exit = slideOutVertically { it },
                        ) {
                            // The action button calls retrySend whichever message snackbarText
                            // currently holds.
                            Snackbar(
                                modifier = Modifier.padding(8.dp),
                                action = {
                                    Button(
                                        onClick = { viewModel.retrySend() },
                                        colors = ButtonDefaults.buttonColors(backgroundColor = AppColors.buttonBackground),
                                    ) {
                                        Icon(Icons.Filled.Refresh, contentDescription = null)
                                    }
                                },
                                backgroundColor = Color.White,
                            ) {
                                Text(text = snackbarText.value)
                            }
                        }
                    },
                    floatingActionButton = {
                        FloatingActionButton(
                            onClick = {
                                if (!isAuthorized) {
                                    snackbarText.value = context.getString(R.string.authorize_to_send_question)
                                    showSnackbar.value = true
                                } else {
                                    questionSubmitted.value = true
                                }
                            },
                            backgroundColor = AppColors.fabBackground,
                        ) {
                            Icon(Icons.Filled.Add, contentDescription = null)
                        }
                    }
                ) {
                    // Binding uiState to s reads the delegated value once, which lets the Ready
                    // branch smart-cast it and pass it as state.
                    when (val s = uiState) {
                        is QuestionsViewModel.State.Ready -> ReadyView(
                            list = sortOptions,
                            state = s,
                            submitReply = { group, text ->
                                viewModel.submitReply(group, text).also { success ->
                                    if (success) {
                                        // The thank-you alert appears only when submitReply
                                        // returns true. Its Boolean result is also passed back to
                                        // ReadyView through also.
                                        showAlert.value = true
                                        alertText.value = context.getString(R.string.thank_you_your_question_reply_will_be_moderated)
                                    }
                                }
                            },
                            canReply = {
                                isAuthorized.also {
                                    // canReply returns the auth flag to ReadyView. When the flag
                                    // is false, it also shows the reply-specific login prompt as a
                                    // side effect.
                                    if (!it) {
                                        snackbarText.value = context.getString(R.string.authorize_to_send_question_reply)
                                        showSnackbar.value = true
                                    }
                                }
                            },
                            onAnswerClick = { answer ->
                                if (!isAuthorized) {
                                    snackbarText.value = context.getString(R.string.authorize_to_send_like)
                                    showSnackbar.value = true
                                } else {
                                    // Likes reach the view model only for authorized users. Others
                                    // get the like-specific login prompt instead.
                                    viewModel.likeAnswer(answer)
                                }
                            },
                            onOptionToggle = { viewModel.reportOption(it) },
                        )
                        // Error and Loading are objects, so they are matched by equality. Only
                        // Ready carries data.
                        QuestionsViewModel.State.Error -> ErrorView(onRetry = { viewModel.retryLoad() })
                        QuestionsViewModel.State.Loading -> loading()
                    }
                }

                // ActionAlert and QuestionInput receive the MutableState objects themselves, not
                // their values. This lets them read and change visibility directly.
                ActionAlert(showAlert, alertText)
                QuestionInput(
                    isVisibleState = questionSubmitted,
                    onSubmitClick = { text ->
                        viewModel.submitQuestion(text).also { success ->
                            if (success) {
                                // The question alert is set only on a true result from
                                // submitQuestion. A false result leaves the screen unchanged.
                                showAlert.value = true
                                alertText.value = context.getString(R.string.thank_you_your_question_will_be_moderated)
                            }
                        }
                    },
                )
            }
        }
    }

}
