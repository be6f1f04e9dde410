package com.brilator.xgphone.business.login

/**
 * 登录宿主接口
 */
interface LoginHost {
    /**
     * 登录流程结束，关闭页面
     */
    fun finishLoginFlow()
}
