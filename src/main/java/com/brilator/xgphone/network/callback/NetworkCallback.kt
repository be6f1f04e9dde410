package com.brilator.xgphone.network.callback

/**
 * 网络请求回调
 */
interface NetworkCallback<T> {

    /** 请求成功（status == 1） */
    fun onSuccess(data: T)

    /** 服务器返回失败：状态码与错误信息 */
    fun onFailure(errorCode: Int?, errorMessage: String)

    /** 请求异常（网络、解析等） */
    fun onError(throwable: Throwable)
}
