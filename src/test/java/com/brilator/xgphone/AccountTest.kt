package com.brilator.xgphone

import android.app.Activity
import android.content.Intent
import android.widget.EditText
import com.brilator.xgphone.activity.LaunchActivity
import com.brilator.xgphone.activity.PhoneLoginActivity
import com.brilator.xgphone.activity.main.MainActivity
import com.brilator.xgphone.activity.phone.account.LogoutAccountActivity
import com.brilator.xgphone.activity.phone.other.RetentionActivity
import com.brilator.xgphone.activity.phone.settings.SettingsActivity
import com.brilator.xgphone.utils.MMKVUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowToast
import java.net.HttpURLConnection
import java.net.URL

@RunWith(RobolectricTestRunner::class)
class AccountTest {
    private val app get() = RuntimeEnvironment.getApplication()
    private fun str(id: Int) = app.getString(id)

    @Before
    fun backend() {
        Backend.server
        MMKVUtils.setHasAgreedProtocol()
    }

    /** Phone + SMS code login through the login screens, then Settings from the Mine tab's title-bar icon. */
    private fun settingsAfterLogin(phone: String): Activity {
        Screens.online()
        val login = Screens.launch(Intent(app, PhoneLoginActivity::class.java))
        Screens.type(login.findViewById<EditText>(R.id.etPhone), phone)
        Screens.tap(login, str(R.string.phone_login_get_code))
        Screens.tap(login, str(R.string.login_protocol_dialog_agree))
        Screens.tap(login, str(R.string.confirm_number_dialog_confirm))
        assertTrue(Screens.waitFor { Backend.server.lastSmsCode(phone) != null })
        val verify = Screens.next()!!
        Screens.type(verify.findViewById<EditText>(R.id.etCode1), Backend.server.lastSmsCode(phone))
        assertTrue(Screens.waitFor { MMKVUtils.isLoggedIn() })
        val main = Screens.launch(Intent(app, MainActivity::class.java))
        Screens.tap(main, str(R.string.tab_mine))
        main.findViewById<android.view.View>(R.id.ivTitleSetting).performClick()
        return Screens.next() as SettingsActivity
    }

    /** Whether the server still takes this token for a signed-in request. */
    private fun accepted(token: String): Boolean {
        val c = URL(Backend.server.baseUrl() + "user").openConnection() as HttpURLConnection
        c.requestMethod = "POST"
        c.setRequestProperty("token", token)
        return c.inputStream.bufferedReader().readText().contains("\"status\":1")
    }

    @Test
    fun logoutFromSettingsReturnsToTheLauncherAsTouristAndRevokesTheToken() {
        val settings = settingsAfterLogin("13800001001")
        val token = MMKVUtils.getUserToken()
        assertTrue(accepted(token))
        Screens.tap(settings, str(R.string.settings_logout_exit))
        assertEquals(str(R.string.settings_logout_confirm_content), Screens.texts(Screens.root(settings))[1])
        Screens.tap(settings, str(R.string.settings_logout_exit))
        assertTrue(Screens.waitFor { settings.isFinishing })
        assertFalse(MMKVUtils.isLoggedIn())
        assertFalse(accepted(token))
        assertTrue(Screens.next() is LaunchActivity)
        assertTrue(Screens.waitFor { MMKVUtils.getUserToken().let { it.isNotEmpty() && it != token } })
        assertFalse(MMKVUtils.isLoggedIn())
    }

    @Test
    fun cancellingTheLogoutDialogKeepsTheUserLoggedIn() {
        val settings = settingsAfterLogin("13800001002")
        Screens.tap(settings, str(R.string.settings_logout_exit))
        Screens.tap(settings, str(R.string.dialog_cancel))
        Screens.settle(500)
        assertFalse(settings.isFinishing)
        assertTrue(MMKVUtils.isLoggedIn())
        assertTrue(accepted(MMKVUtils.getUserToken()))
    }

    @Test
    fun deletingTheAccountWithAReasonReturnsToTheLauncherAndTheAccountIsGone() {
        val settings = settingsAfterLogin("13800001003")
        val token = MMKVUtils.getUserToken()
        Screens.tap(settings, str(R.string.settings_logout_account))
        val logout = Screens.next() as LogoutAccountActivity
        Screens.tap(logout, str(R.string.logout_btn_confirm))
        val retention = Screens.next() as RetentionActivity
        Screens.tap(retention, str(R.string.retention_opt_3))
        Screens.tap(retention, str(R.string.retention_dialog_logout))
        Screens.tap(retention, str(R.string.retention_dialog_logout))
        assertTrue(Screens.waitFor { retention.isFinishing })
        assertTrue(Screens.next() is LaunchActivity)
        assertFalse(MMKVUtils.isLoggedIn())
        assertFalse(accepted(token))
    }

    @Test
    fun deleteWithoutAReasonOrCancelledKeepsTheAccount() {
        val settings = settingsAfterLogin("13800001004")
        Screens.tap(settings, str(R.string.settings_logout_account))
        Screens.tap(Screens.next()!!, str(R.string.logout_btn_confirm))
        val retention = Screens.next() as RetentionActivity
        Screens.tap(retention, str(R.string.retention_dialog_logout))
        assertNull(Screens.dialog())
        Screens.tap(retention, str(R.string.retention_opt_1))
        Screens.tap(retention, str(R.string.retention_dialog_logout))
        Screens.tap(retention, str(R.string.dialog_cancel))
        Screens.settle(500)
        assertFalse(retention.isFinishing)
        assertTrue(MMKVUtils.isLoggedIn())
        assertTrue(accepted(MMKVUtils.getUserToken()))
    }
}
