/*
 * Declares the call screen's MVP pair. The view hands back the call's state (duration, called
 * number, whether it is connected, the alert id) and takes duration and status text to display.
 * The presenter handles the hang-up, mute and speaker buttons and runs its coroutines in the
 * view's lifecycle scope.
 */
package com.brilator.xgphone.contract

import androidx.lifecycle.LifecycleCoroutineScope
import com.brilator.xgphone.base.mvp.IBasePresenter
import com.brilator.xgphone.base.mvp.IBaseView

interface CallContract {
    interface View : IBaseView {
        // 更新通话时长显示
        fun updateCallDuration(duration: Int)
        
        // 获取通话时长
        fun getCallDuration(): Int
        
        // 获取被叫号码
        fun getCalledNumber(): String
        
        // 获取通话状态
        fun isCallConnected(): Boolean

        // 更新通话状态显示（String资源或自定义）
        fun updateCallStatus(status: String)

        // 获取通话提醒ID，用于后续挂断时记录
        fun getCallAlertId(): Int?

        // 获取生命周期作用域（用于协程）
        fun getLifecycleScope(): LifecycleCoroutineScope
    }

    /**
     * Presenter methods take no call data as arguments; whatever they need comes from the View
     * getters above.
     */
    interface Presenter : IBasePresenter<View> {
        // 挂断电话
        fun onHangupClicked()
        
        // 静音
        fun onMuteClicked()

        // 免提
        fun onSpeakerClicked()

        // 初始化页面数据
        fun init()

        // 上报通话结果
        fun reportCallResult()

        // 标记通话结果已上报
        fun markCallResultReported()
    }
}
