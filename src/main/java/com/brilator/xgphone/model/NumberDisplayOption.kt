package com.brilator.xgphone.model

/** 号码展示方式 */
enum class NumberDisplayOption {
    /**
     * Ordinals follow declaration order, so reordering entries changes any ordinal-based value.
     */
    SHOW_TAIL,  // 显示号码尾号
    SHOW_FULL,  // 显示完整号码
    HIDE        // 不显示号码
}
