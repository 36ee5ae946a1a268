/*
 * Wraps the questions web service for product screens. It builds a Paging source that loads
 * questions page by page, caches the question sort settings after the first fetch, and sends
 * likes, questions and answers. Each web call returns a WebResult; failures become
 * RuntimeExceptions, and the paging source turns those into LoadResult.Error. Only getSortSettings
 * reads or fills the shared sortSettings field.
 */
package ru.mimevan.data.questions

import androidx.paging.PagingState
import ru.mimevan.data.WebServiceNew
import ru.mimevan.util.WebResult
import ru.mimevan.util.dataOrThrow
import timber.log.Timber

class QuestionsRepository(private val api: WebServiceNew) {

    /**
     * An empty list means "not fetched yet", so if the server returns no sort options, every call
     * fetches them again.
     */
    private var sortSettings: List<QuestionSorting> = listOf()

    private suspend fun fetchSortSettingsIfNeeded() {
        if (sortSettings.isNotEmpty()) return

        // The cache is filled only when this call returns, so a failed fetch leaves it empty and
        // the next call tries again.
        sortSettings = api.getQuestionsSortingSettings().dataOrThrow().data.sort
    }

    /**
     * Each call builds a new source for one product and sort value; the sort string goes to the
     * API unchanged.
     */
    suspend fun getQuestionsPagingSource(productId: Long, sort: String): QuestionsPagingSource {
        return object : QuestionsPagingSource() {
            override suspend fun load(params: LoadParams<Int>): LoadResult<Int, Question> {
                // Pages are 1-based, and the first load has no key, so it starts at page 1.
                val page = params.key ?: 1
                return try {
                    // The second parameter of the request is left at its default value
                    when (val response =
                        api.getQuestionsForProduct(productId, page = page, sort = sort)) {
                        is WebResult.Success -> {
                            val responseData = response.data
                            // An HTTP success can still fail if the body's success flag is false
                            // or it has no data.
                            if (!responseData.success || responseData.data == null) {
                                throw RuntimeException("Bad questions response: $responseData")
                            }

                            val questionComments = responseData.data.questions
                            val endOfPaginationReached =
                                responseData.meta.pagination.isLastPage()

                            Timber.d("LAST PAGE $endOfPaginationReached - ${responseData.meta.pagination}")

                            // Keys step by one page; for example, page 3 that is not the last page
                            // gives prevKey 2 and nextKey 4, while page 1 gives no prevKey.
                            LoadResult.Page(
                                data = questionComments,
                                prevKey = if (page == 1) null else page - 1,
                                nextKey = if (endOfPaginationReached) null else page + 1
                            )
                        }

                        is WebResult.Failure -> {
                            Timber.d("!!!!!!!!")
                            throw RuntimeException("Bad questions response: Code - ${response.statusCode}")
                        }

                        is WebResult.NetworkError -> {
                            Timber.e(response.e)
                            throw RuntimeException("Bad questions response", response.e)
                        }
                    }
                } catch (e: Throwable) {
                    // Every exception thrown above ends here, so load reports failures as
                    // LoadResult.Error instead of throwing them.
                    Timber.e(e)
                    return LoadResult.Error(e)
                }
            }

            override fun getRefreshKey(state: PagingState<Int, Question>): Int? {
                // A refresh always reloads from the first page, whatever the current scroll
                // position.
                return 1
            }
        }
    }

    /**
     * Fetches the sort settings on the first call and returns the cached list after that.
     */
    suspend fun getSortSettings(): List<QuestionSorting> {
        fetchSortSettingsIfNeeded()
        return sortSettings
    }

    /**
     * The Success body is ignored; callers learn of a failure only through the thrown exception.
     */
    suspend fun likeQuestionReply(replyId: Long) {
        when (val response = api.likeQuestionAnswer(replyId)) {
            is WebResult.Success -> {
                // good
            }

            is WebResult.Failure -> {
                throw RuntimeException("Cannot like question comment Code: ${response.statusCode}")
            }

            is WebResult.NetworkError -> {
                throw RuntimeException("Cannot like question comment", response.e)
            }
        }
    }

    /**
     * Like likeQuestionReply, this returns nothing on success and throws on a failure or network
     * error.
     */
    suspend fun sendQuestion(productId: Long, text: String) {
        when (val response = api.sendQuestion(productId, text)) {
            is WebResult.Success -> {
                // good
            }

            is WebResult.Failure -> {
                throw RuntimeException("Cannot send question Code: ${response.statusCode}")
            }

            is WebResult.NetworkError -> {
                throw RuntimeException("Cannot send question", response.e)
            }
        }
    }

    /**
     * Follows the same success-or-throw pattern, with both the product id and the question id sent
     * to the API.
     */
    suspend fun sendQuestionAnswer(productId: Long, questionId: Long, text: String) {
        when (val response = api.sendQuestionAnswer(productId, questionId, text)) {
            is WebResult.Success -> {
                // good
            }

            is WebResult.Failure -> {
                throw RuntimeException("Cannot send answer Code: ${response.statusCode}")
            }

            is WebResult.NetworkError -> {
                throw RuntimeException("Cannot send answer", response.e)
            }
        }
    }
}
