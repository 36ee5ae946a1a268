/*
 * Base presenter, kept alive as a ViewModel, that runs coroutines on the main thread under job and
 * follows the lifecycle of its view. Continuations queued in continuations are resumed with
 * pendingResult when the view resumes, and onCleared cancels the job together with its children.
 */
package com.tallebex.mimevan.android.ui.base

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import androidx.lifecycle.ViewModel
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.coroutines.Continuation
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.resume
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancelChildren

abstract class BasePresenterImpl<View> : ViewModel(), LifecycleObserver, CoroutineScope {
    // view 의 Lifecycle 정보 추적
    private val resumedState = AtomicBoolean(false)
    var lifecycleOwner: Lifecycle? = null
    private val continuations: MutableList<Continuation<Any>> = mutableListOf()
    var pendingResult: Any? = null

    override fun onCleared() {
        job.cancelChildren()
        job.cancel()
    }

    /**
     * Must be assigned before coroutineContext is read or onCleared runs, because reading an
     * unassigned lateinit property throws.
     */
    lateinit var job: Job

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME) @Synchronized
    fun onViewReadyForContinuations() {
        // Nothing is resumed while pendingResult is null; each continuation is removed before it
        // is resumed, so it receives the value only once.
        pendingResult?.apply {
            val iterator = continuations.listIterator()
            while (iterator.hasNext()) {
                val continuation = iterator.next()
                iterator.remove()
                continuation.resume(this)
            }
        }

    }

    @OnLifecycleEvent(Lifecycle.Event.ON_ANY) @Synchronized
    fun onViewStateChanged() {
        // A null lifecycleOwner or state counts as not resumed.
        resumedState.set(lifecycleOwner?.currentState?.isAtLeast(Lifecycle.State.RESUMED) ?: false)
    }

    override val coroutineContext: CoroutineContext
        get() = Dispatchers.Main + job
}
