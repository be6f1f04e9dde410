/*
 * Request body holding a push registration id, alias and tag list.
 */
package com.brilator.xgphone.network.request.user

/**
 * All fields default to null, so callers may omit any.
 */
data class SaveJpushRequest(
    val registrationId: String? = null,
    val alias: String? = null,
    val tags: List<String>? = null
)
