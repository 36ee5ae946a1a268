package ru.mimevan.data.questions

import androidx.paging.PagingSource

/**
 * Pages of a product's questions keyed by page number (from 1).
 */
abstract class QuestionsPagingSource : PagingSource<Int, Question>()
