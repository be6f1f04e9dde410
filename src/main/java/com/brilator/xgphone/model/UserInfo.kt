package com.brilator.xgphone.model

/**
 * 用户信息数据模型
 *
 * @param id 用户ID
 * @param phone 手机号
 * @param mail 邮箱
 * @param vipExpiryDate VIP到期日期
 * @param vipExpiryDateMs VIP到期时间戳（毫秒）
 * @param bindPhone 是否绑定手机
 * @param bindMail 是否绑定邮箱
 * @param invitationCode 邀请码
 * @param integral 积分
 * @param certifyId 实名认证ID
 * @param certName 实名认证姓名
 */
data class UserInfo(
    val id: String,
    val phone: String? = null,
    val mail: String? = null,
    val forever: Boolean = false,
    val vipExpiryDate: String? = null,
    val vipExpiryDateMs: Long = 0,
    val bindPhone: Boolean = false,
    val bindMail: Boolean = false,
    val invitationCode: String? = null,
    val integral: Int = 0,
    val freeUsed: Boolean = false,
    val star5Done: Boolean = false,
    val pushRetrieveDone: Boolean = false,
    val offRetrieveDone: Boolean = false,
    val innerRetrieveDone: Boolean = false,
    val qty: Int = 0,
    val smsCnt: Int = 0,
    val smsExpiryDate: String? = null,
    val trialCnt: Int = 0,
    val trialCnt2: Int = 0,
    val offFlag: Boolean = false,
    val isRealName: Int = 0,
    val certifyId: String? = null,
    val certName: String? = null
)
