/*
 * Models a request's state as idle, loading, success, or an error carrying a message.
 */
package com.brilator.xgphone.viewmodel

sealed class SimpleRequestState {
    object Idle : SimpleRequestState()
    object Loading : SimpleRequestState()
    object Success : SimpleRequestState()
    data class Error(val message: String) : SimpleRequestState()
}
