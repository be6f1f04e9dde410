/*
 * Holds feedback content, a nullable contact and image URLs, which are empty by default.
 */
package com.brilator.xgphone.network.request.feedback

data class FeedbackRequest(
    val contact: String?,
    val content: String,
    val imgUrlList: List<String> = emptyList(),
)
