package com.brilator.xgphone.network.response.user

/**
 * @property id Int
 * @property userEntity SyncUserEntity?
 * @property lang String?
 * @property ctxNewUser Boolean
 * @property sessionToken String?
 */
data class SyncUserResponse(
    val id : Int = 0,
    val userEntity : SyncUserEntity? = null,
    val lang : String? = null,
    val ctxNewUser : Boolean = false,
    val sessionToken : String? = null
)
