/*
 * Models a request as loading, succeeded with data, or failed with a message.
 */
package com.brilator.xgphone.viewmodel

sealed class RequestState<out T> {
    object Loading : RequestState<Nothing>()
    data class Success<T>(val data: T) : RequestState<T>()
    data class Error(val message: String) : RequestState<Nothing>()
}
