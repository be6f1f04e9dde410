package com.brilator.xgphone.network.api

/**
 * API接口基类
 * 所有API接口都继承此接口
 */
interface BaseApi
