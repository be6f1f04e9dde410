/*
 * Plain value holder whose fields all have defaults, so it can be built without arguments.
 */
package com.brilator.xgphone.network.response.fivestar

data class Star5StateData(
    val state: Int = 0,
    val type: String? = null,
    val value: Int = 0,
    val unit: String? = null,
    val vipExpiryDate: String? = null,
    val vipExpiryDateMs: Long? = null
)
