/*
 * Answer entry model whose dis property is nullable and defaults to null.
 */
package com.brilator.xgphone.network.response.phoneCall

data class TalkAnswerItem(
    val id: Int = 0,
    val q: String = "",
    val a: String = "",
    val ct: String = "",
    val mt: String = "",
    val orderNum: Int = 0,
    val dis: Boolean? = null
) {
    /**
     * Alias of q with no backing field, so equals and copy ignore it.
     */
    val title: String
        get() = q
    val content: String
        get() = a
}
