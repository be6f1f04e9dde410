/*
 * Holds one user record from a sync response and turns it into the app's UserInfo model. Every
 * field has a default, so a record missing any value still builds, with strings null, flags false
 * and counters zero. toUserInfo is the only behaviour and reads only this object's fields plus the
 * id it is given.
 */
package com.brilator.xgphone.network.response.user

import com.brilator.xgphone.model.UserInfo

/**
 * Fields such as password, sessionToken, lang and the VIP hour totals are kept here but are not
 * passed on by toUserInfo.
 */
data class SyncUserEntity(

    val uuid: String? = null,

    val phone: String? = null,

    val mail: String? = null,

    val password: String? = null,

    val forever: Boolean = false,

    val vipExpiryDate: String? = null,

    val appleExpiryDate: String? = null,

    val wxExpiryDate: String? = null,

    val googleExpiryDate: String? = null,

    val rewardExpiryDate: String? = null,

    val bindPhone: Boolean = false,

    val bindMail: Boolean = false,

    val invitationCode: String? = null,

    val sessionToken: String? = null,

    val freeUsed: Boolean = false,

    val star5State: Int = 0,

    val pushRetrieveState: Int = 0,

    val offRetrieveState: Int = 0,

    val innerRetrieveState: Int = 0,

    val lang: String? = null,

    val vipHours: Int = 0,

    val totalVipHours: Int = 0,

    val totalPoint: Int = 0,

    val point: Int = 0,

    val coin: Int = 0,

    val smsCnt: Int = 0,

    val smsExpiryDate: String? = null,

    val trialCnt: Int = 0,

    val offFlag: Boolean = false,

    val osType: String? = null,

    val tst: Boolean = false,

    val disState: Int = 0,

    val disReason: String? = null,

    val sceneId: Int = 0,

    val otherUserId: Int = 0,

    val id: Int = 0,

    val ct: String? = null,

    val mt: String? = null,

    val dis: Boolean = false,

) {

    /**
     * The caller's userId is used, not id or uuid. Each Int state becomes true only when exactly
     * 1, so a state of 2 gives false. Two positional slots are filled with the fixed values 0L and
     * 0.
     */
    fun toUserInfo(userId:String):UserInfo{

        // The last three UserInfo parameters keep their defaults
        return  UserInfo(userId, this.phone,
            this.mail,
            this.forever,
            this.vipExpiryDate,
            0L,
            this.bindPhone,
            this.bindMail,
            this.invitationCode,
            this.point,
            this.freeUsed,
            this.star5State == 1,
            this.pushRetrieveState == 1,
            this.offRetrieveState == 1,
            this.innerRetrieveState == 1,
            this.coin,
            this.smsCnt,
            this.smsExpiryDate,
            this.trialCnt,
            0,
            this.offFlag

        )
    }

}
