package com.brilator.xgphone.contract

/**
 * 导航相关的抽象接口
 */
interface NavigationContract {
    /**
     * 导航到新建短信页面
     */
    fun navigateToSms()

    /**
     * 导航到指定手机号的拨号页面
     * @param phoneNumber 手机号
     */
    fun navigateToDialWithNumber(phoneNumber: String)

    /**
     * 开始通话
     * @param phoneNumber 拨号手机号
     */
    fun startCall(phoneNumber: String)

    /**
     * 开始通话（不跳转界面）
     */
    fun startCallSilently(phoneNumber: String) {
        // 默认不执行任何操作，由具体实现类重写
    }
}
