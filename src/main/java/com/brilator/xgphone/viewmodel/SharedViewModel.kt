/*
 * Routes AppEvent values through two QueuedLiveData channels: one per SharedViewModel instance,
 * exposed as events, and one in the companion object that every caller in the process shares as
 * globalEvents. Both postEvent paths log the event's class simple name and the calling thread,
 * then emit. The instance's pending events are cleared in onCleared, but nothing here clears the
 * global channel.
 */
package com.brilator.xgphone.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import com.brilator.xgphone.model.event.AppEvent
import com.brilator.xgphone.utils.LogUtils
import com.brilator.xgphone.utils.QueuedLiveData

/**
 * 共享事件 ViewModel：承载页面内事件（LiveData），并提供一个全局事件总线（静态 LiveData）。
 */
class SharedViewModel : ViewModel() {

    // 本地事件：每个 SharedViewModel 实例一份
    private val _events = QueuedLiveData<AppEvent>()
    /**
     * Observers get a read-only view; only postEvent can emit into it.
     */
    val events: LiveData<AppEvent> = _events

    /** 向当前实例内广播事件 */

    fun postEvent(event: AppEvent) {
        LogUtils.d(
            "SharedViewModel",
            "postEvent(local): " + event.javaClass.simpleName + ", thread=" + Thread.currentThread().name
        )
        _events.emit(event)
    }

    /** 清空本地已排队事件（onCleared 时也会清理） */
    fun clearEvents() {
        _events.clearPending()
    }

    override fun onCleared() {
        super.onCleared()
        // Drops this instance's pending events once its owner clears the ViewModel; globalEvents
        // is left untouched.
        clearEvents()
    }

    companion object {
        // 全局事件：静态单例，全 App 共享
        private val _globalEvents = QueuedLiveData<AppEvent>()
        val globalEvents: LiveData<AppEvent> = _globalEvents

        /**
         * 向全 App 广播事件。
         * 注意：不需要持有 ViewModel 实例。
         */
        fun postEvent(event: AppEvent) {
            LogUtils.d(
                "SharedViewModel",
                "postEvent(global): " + event.javaClass.simpleName + ", thread=" + Thread.currentThread().name
            )
            // Reaches every observer of globalEvents, whichever SharedViewModel instance, if any,
            // they came from.
            _globalEvents.emit(event)
        }
    }
}
