/*
 * Holds one VIP package's id, title and price, with price kept as text and currency defaulting to
 * ¥.
 */
package com.brilator.xgphone.model

data class VipPackageItem(
    val id: String,
    val title: String,
    val price: String,
    val currency: String = "¥"
)
