/*
 * Drives the questions screen through two state flows. uiState moves from Loading to Ready with a
 * paging flow, or to Error when the sort orders can't be fetched, and sortOptions holds the
 * choices with at most one selected. Every successful send and every sort change calls showPages,
 * which swaps in a fresh pager, so the screen must collect the latest Ready's pages. Server
 * records become QuestionGroup, Answer and MessageItem values here, with each author's avatar
 * chosen between a photo URL and coloured initials.
 */
package ru.mimevan.presentation.questions

import androidx.compose.ui.graphics.Color
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.paging.Pager
import androidx.paging.PagingConfig
import androidx.paging.PagingData
import androidx.paging.cachedIn
import androidx.paging.map
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch
import model.Answer
import model.MessageItem
import model.Option
import model.QuestionGroup
import ru.mimevan.data.UserRepository
import ru.mimevan.data.questions.QAUser
import ru.mimevan.data.questions.Question
import ru.mimevan.data.questions.QuestionsRepository

/**
 * A product's questions and answers ([QuestionsActivity]): the sort orders the server offers, the
 * questions page by page in the chosen order, and asking, answering and liking, each sent to the
 * server and shown once the list is loaded again. What could not be sent can be sent again.
 */
class QuestionsViewModel(
    private val productId: Long,
    private val repository: QuestionsRepository,
    userRepository: UserRepository,
) : ViewModel() {

    sealed class State {
        object Loading : State()
        object Error : State()
        class Ready(val pages: Flow<PagingData<QuestionGroup>>) : State()
    }

    /**
     * True whenever the current user info has auth data, and updated as the user logs in or out.
     */
    val isAuthorized: Flow<Boolean> = userRepository.userInfoFlow.map { it.authData != null }

    private val _uiState = MutableStateFlow<State>(State.Loading)
    val uiState: StateFlow<State> = _uiState.asStateFlow()

    /** The sort orders, the chosen one selected. */
    private val _sortOptions = MutableStateFlow<List<Option>>(emptyList())
    val sortOptions: StateFlow<List<Option>> = _sortOptions.asStateFlow()

    /** The last send that failed, for [retrySend]. */
    private var failedSend: (suspend () -> Unit)? = null

    init {
        retryLoad()
    }

    fun retryLoad() {
        _uiState.value = State.Loading
        viewModelScope.launch {
            try {
                val sorting = repository.getSortSettings()
                // A retry keeps the user's earlier choice, while the first load falls back to the
                // server's first order, or "" when there is none. For example, with "new"
                // selected, a retry keeps "new". If that value is no longer offered, nothing is
                // selected.
                val chosen = _sortOptions.value.firstOrNull { it.selected }?.value ?: sorting.firstOrNull()?.value.orEmpty()
                _sortOptions.value = sorting.map { Option(it.name, it.value, it.value == chosen) }
                showPages()
            } catch (e: Exception) {
                _uiState.value = State.Error
            }
        }
    }

    /** Chooses the sort order of [option]; the list loads again in it. */
    fun reportOption(option: Option) {
        // The match is by value, so an option that isn't in the list leaves nothing selected.
        _sortOptions.value = _sortOptions.value.map { it.copy(selected = it.value == option.value) }
        showPages()
    }

    private fun showPages() {
        // The sort is read now, before the launch, so a later change of selection starts its own
        // load.
        val sort = _sortOptions.value.firstOrNull { it.selected }?.value.orEmpty()
        viewModelScope.launch {
            // the list never refreshes itself: each load (a sort, a send) makes a new pager over a new source
            val source = repository.getQuestionsPagingSource(productId, sort)
            // Pages hold 20 questions. cachedIn keeps the mapped pages in viewModelScope, so
            // collectors that come back don't reload them.
            _uiState.value = State.Ready(Pager(PagingConfig(pageSize = 20)) { source }
                .flow.map { data -> data.map { it.toGroup() } }.cachedIn(viewModelScope))
        }
    }

    /**
     * Returns false on failure and keeps the block for retrySend.
     */
    suspend fun submitQuestion(text: String): Boolean = send { repository.sendQuestion(productId, text) }

    suspend fun submitReply(group: QuestionGroup, text: String): Boolean =
        send { repository.sendQuestionAnswer(productId, group.id, text) }

    /**
     * The result is ignored, but a failure is still recorded for retrySend.
     */
    fun likeAnswer(answer: Answer) {
        viewModelScope.launch { send { repository.likeQuestionReply(answer.id) } }
    }

    fun retrySend() {
        val send = failedSend ?: return
        // Runs the same block again. Success clears it, and another failure stores it again.
        viewModelScope.launch { send(send) }
    }

    /**
     * Only the latest failure is kept, because each failure overwrites failedSend. It is cleared
     * before the reload, so a successful send never leaves a stale retry behind.
     */
    private suspend fun send(block: suspend () -> Unit): Boolean = try {
        block()
        failedSend = null
        showPages()
        true
    } catch (e: Exception) {
        failedSend = block
        false
    }

    /**
     * A null or blank avatar falls back to the initials circle using the author's colours.
     */
    private fun QAUser.toMessage() = MessageItem(
        userName.orEmpty(),
        avatar?.takeIf { it.isNotBlank() }?.let { Avatar.UrlAvatar(it) }
            ?: Avatar.CarouselViewHolder(circleText, color(circleColor), color(circleTextColor)),
        date
    )

    /**
     * parseColor expects strings such as "#FF0000", and a malformed colour throws while the page
     * is being mapped.
     */
    private fun color(hex: String) = Color(android.graphics.Color.parseColor(hex))

    /**
     * Answers keep the order in which the server sent them.
     */
    private fun Question.toGroup() = QuestionGroup(id, toMessage(), question,
        answers.map { Answer(it.id, it.toMessage(), it.answer, it.isLiked, it.likesCount) })
}
