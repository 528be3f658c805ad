/*
 * Runs each observer callback and each Flow collection in its own coroutine, launched in a scope
 * built from the given context plus a supervisor job, and passes each handle to track. reset calls
 * the parent's reset, cancels every launched child, then rebuilds the scope so later calls launch
 * into a fresh one.
 */
package com.calreren.sdk.util

import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.launch
import nc.Disposable
import nc.Event
import nc.Observable
import nc.SubscriptionManager
import nc.Subscriptions
import xb.ObservableImpl

class CoroutineSubscriptionManager(
    private val uiContext: CoroutineContext,
) : SubscriptionManager() {
    private val job: Job = SupervisorJob() // the master job that will cancel all child jobs
    private var scope: CoroutineScope = CoroutineScope(uiContext + job)

    override fun <ObserverT : Any> add(
        observable: Observable<Event<ObserverT>>,
        observer: ObserverT,
    ) {
        // The observable must be an ObservableImpl; any other implementation fails this cast.
        track((observable as ObservableImpl<Event<ObserverT>>).addObserver(object : Observer<Event<ObserverT>> {
            override fun observe(data: Event<ObserverT>) {
                scope.launch {
                    data.dispatch(observer)
                }
            }
        }))
    }

    override fun <DataT> subscribe(
        observable: Observable<DataT>,
        observer: (DataT) -> Unit,
    ) {
        track(Subscriptions.subscribe(observable) { data ->
            scope.launch {
                observer(data)
            }
        })
    }

    fun <DataT> collect(
        observable: Flow<DataT>,
        observer: suspend (DataT) -> Unit,
    ) {
        val job = scope.launch {
            observable.collect {
                observer(it)
            }
        }
        // Cancelling this wrapper stops only this one collection.
        track(Subscription(job))
    }

    override fun reset() {
        super.reset()
        // Cancelling only the children keeps the supervisor job active; cancelling it directly
        // would make every coroutine launched in the rebuilt scope start already cancelled.
        job.cancelChildren()
        scope = CoroutineScope(uiContext + job)
    }

    private class Subscription(
        private val job: Job,
    ) : Disposable {
        override fun cancel() = job.cancel()
    }
}
