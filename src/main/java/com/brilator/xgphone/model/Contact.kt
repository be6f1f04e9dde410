/*
 * Plain contact record whose photo URI may be null.
 */
package com.brilator.xgphone.model

data class Contact(
    val id: String,
    val name: String,
    val phoneNumber: String,
    val photoUri: String?
)
