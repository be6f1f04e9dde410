/*
 * Holds a login result and exposes its token and user fields; the user getters return null when no
 * user was returned.
 */
package com.brilator.xgphone.network.response.auth

import com.brilator.xgphone.model.UserInfo

data class LoginResponse(
    val isNewUser: Boolean = false,
    val user: UserInfo? = null,
    val token: String = "",
    val tokenValue:String=""
) {
    // Uses token, or tokenValue when token is empty
    fun retrieveToken(): String {
        // Example: token "" and tokenValue "abc" give "abc"; if both are empty the result is "",
        // never null.
        return token.takeIf { it.isNotEmpty() } ?: tokenValue
    }
    fun getUserId():String?{
        return user?.id
    }
    fun getPhone():String?{
        return user?.phone
    }
}
