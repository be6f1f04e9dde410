// Stand-in for the carrier one-click number-login SDK (a sign-in service no registry serves) that
// business/login/AliyunLoginHelper drives. It is not that SDK's API, only what the helper needs.
// There is no SIM or carrier gateway here, so the environment check always answers "unavailable"
// and no token is ever issued: callers fall back to phone + SMS code login.
package numberauth

import android.app.Activity
import android.content.Context

class NumberAuthClient private constructor(val context: Context) {

    private var secret: String = ""

    fun setSecret(secret: String) {
        this.secret = secret
    }

    /** Reports whether one-click login can run on this device (never, here). */
    fun checkEnvAvailable(listener: (available: Boolean, reason: String) -> Unit) {
        listener(false, if (secret.isEmpty()) REASON_NO_SECRET else REASON_NO_CARRIER)
    }

    /** Pre-fetches the masked number for the auth page; fails without a carrier gateway. */
    fun accelerateLoginPage(timeoutMs: Int, onResult: (success: Boolean, message: String) -> Unit) {
        onResult(false, REASON_NO_CARRIER)
    }

    /** Opens the auth page and asks for a token; fails without a carrier gateway, so no page opens. */
    fun getLoginToken(activity: Activity, timeoutMs: Int, onResult: (token: String?, message: String) -> Unit) {
        onResult(null, REASON_NO_CARRIER)
    }

    /** Hides the loading spinner of the auth page (no page is ever open here). */
    fun hideLoginLoading() {}

    /** Closes the auth page (no page is ever open here). */
    fun quitLoginPage() {}

    companion object {
        const val REASON_NO_SECRET = "未配置密钥"
        const val REASON_NO_CARRIER = "当前网络环境不支持一键登录"

        @Volatile
        private var instance: NumberAuthClient? = null

        fun getInstance(context: Context): NumberAuthClient =
            instance ?: synchronized(this) {
                instance ?: NumberAuthClient(context.applicationContext ?: context).also { instance = it }
            }

        /** The client if one was created, without creating one. */
        fun peekInstance(): NumberAuthClient? = instance
    }
}
