/*
 * Delivers every emitted value to observers, in order, on the main thread, keeping values queued
 * while no observer is active instead of letting them overwrite one another.
 */
package com.brilator.xgphone.utils

import android.os.Handler
import android.os.Looper

import androidx.lifecycle.LiveData

import java.util.ArrayDeque

class QueuedLiveData<T : Any> : LiveData<T>() {
    private val mainHandler = Handler(Looper.getMainLooper())
    private val queue = ArrayDeque<T>()
    private var draining = false
    private var drainScheduled = false

    fun emit(value: T) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            enqueueAndDrain(value)
        } else {
            // Posting keeps the queue touched only on the main thread.
            mainHandler.post { enqueueAndDrain(value) }
        }
    }

    fun clearPending() {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            queue.clear()
        } else {
            mainHandler.post { queue.clear() }
        }
    }

    override fun onActive() {
        super.onActive()
        scheduleDrain()
    }

    private fun enqueueAndDrain(value: T) {
        queue.addLast(value)
        scheduleDrain()
    }

    private val drainRunnable = Runnable {
        drainScheduled = false
        drain()
    }

    private fun scheduleDrain() {
        // Many emits before the post runs share one pending drain.
        if (drainScheduled) return
        drainScheduled = true
        mainHandler.post(drainRunnable)
    }

    private fun drain() {
        if (draining || !hasActiveObservers()) return
        draining = true
        try {
            // An observer that emits during setValue only enqueues and posts, so this loop
            // delivers that value too; it stops once no observer is active, leaving the rest
            // queued.
            while (queue.isNotEmpty() && hasActiveObservers()) {
                super.setValue(queue.removeFirst())
            }
        } finally {
            draining = false
        }
    }
}
