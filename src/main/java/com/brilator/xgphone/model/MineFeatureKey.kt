/*
 * Pairs each feature with a fixed string key and looks features up by that key.
 */
package com.brilator.xgphone.model

enum class MineFeatureKey(val key: String) {
    FAQ("faq"),
    GUIDE("guide"),
    ABOUT("about"),
    EVALUATION("evaluation"),
    SHARE("share"),
    CONTACT("contact"),
    WELFARE("welfare"),
    FEEDBACK("feedback");
    companion object {
        /**
         * Returns the first constant whose key matches exactly, or null for an unknown or
         * differently cased key.
         */
        fun fromKey(key: String): MineFeatureKey? {
            return values().find { it.key == key }
        }
    }
}
