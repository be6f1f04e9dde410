/*
 * Robolectric tests of signing out and deleting an account. Each test logs in a phone number of
 * its own and opens Settings from the Mine tab. It then drives the dialogs and screens by tapping
 * their visible texts. Afterwards it checks both the login state stored through MMKVUtils and
 * whether the backend still accepts the old token. Separate numbers keep the tests' accounts apart
 * on the shared backend.
 */
package com.brilator.xgphone

import android.app.Activity
import android.view.View
import com.brilator.xgphone.activity.LaunchActivity
import com.brilator.xgphone.activity.phone.account.LogoutAccountActivity
import com.brilator.xgphone.activity.phone.other.RetentionActivity
import com.brilator.xgphone.activity.phone.settings.SettingsActivity
import com.brilator.xgphone.utils.MMKVUtils
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class AccountTest {
    private val app get() = RuntimeEnvironment.getApplication()
    private fun str(id: Int) = app.getString(id)

    @Before
    fun backend() {
        // Only reads Backend.server, for its side effect, so the backend is in place before any
        // screen is launched.
        Backend.server
    }

    /**
     * A returning user (first run done, see FirstRunTest) logs in from the Mine tab's prompt with phone + SMS code,
     * then opens Settings from the Mine tab's title-bar icon.
     */
    private fun settingsAfterLogin(phone: String): Activity {
        val main = Screens.loggedIn(phone)
        main.findViewById<View>(R.id.ivTitleSetting)!!.performClick()
        // The cast fails the test if the settings icon opened any other screen.
        return Screens.next() as SettingsActivity
    }

    /** Whether the server still takes this token for a signed-in request. */
    private fun accepted(token: String) = Backend.post("user", token = token).contains("\"status\":1")

    @Test
    fun logoutFromSettingsReturnsToTheLauncherAsTouristAndRevokesTheToken() {
        val settings = settingsAfterLogin("13800001001")
        val token = MMKVUtils.getUserToken()
        assertTrue(accepted(token))
        // The same label is tapped twice. The first tap hits the Settings row, which opens a
        // confirm dialog. The second hits that dialog's button with the same text.
        Screens.tap(settings, str(R.string.settings_logout_exit))
        assertTrue(str(R.string.settings_logout_confirm_content) in Screens.texts(Screens.root(settings)))
        Screens.tap(settings, str(R.string.settings_logout_exit))
        assertTrue(Screens.waitFor { settings.isFinishing })
        assertFalse(MMKVUtils.isLoggedIn())
        assertFalse(accepted(token))
        assertTrue(Screens.next() is LaunchActivity)
        // After logout the app gets a new token by itself. A non-empty token that differs from the
        // revoked one, while isLoggedIn stays false, shows it fell back to a tourist session.
        assertTrue(Screens.waitFor { MMKVUtils.getUserToken().let { it.isNotEmpty() && it != token } })
        assertFalse(MMKVUtils.isLoggedIn())
    }

    @Test
    fun cancelledOrRefusedLogoutKeepsTheUserLoggedIn() {
        val settings = settingsAfterLogin("13800001002")
        val token = MMKVUtils.getUserToken()
        Screens.tap(settings, str(R.string.settings_logout_exit))
        Screens.tap(settings, str(R.string.dialog_cancel))
        Screens.settle(500)
        assertFalse(settings.isFinishing)
        assertTrue(MMKVUtils.isLoggedIn())
        assertTrue(accepted(token))

        // Ending the session on the server first makes the app's own logout request fail. That
        // failure must leave the local login untouched and only show the network-retry toast.
        Backend.post("user/logout", token = token) // the session ends elsewhere: the server now refuses this logout
        Screens.tap(settings, str(R.string.settings_logout_exit))
        Screens.tap(settings, str(R.string.settings_logout_exit))
        assertTrue(Screens.waitFor { ShadowToast.getTextOfLatestToast() == str(R.string.error_check_network_retry) })
        assertFalse(settings.isFinishing)
        assertTrue(MMKVUtils.isLoggedIn())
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
        // The logout label appears twice: once on the retention screen's button and again on the
        // confirmation dialog it opens.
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
        // With no reason chosen, the logout button opens no dialog.
        Screens.tap(retention, str(R.string.retention_dialog_logout))
        assertNull(Screens.dialog())
        Screens.tap(retention, str(R.string.retention_opt_1))
        Screens.tap(retention, str(R.string.retention_dialog_logout))
        // Cancelling the dialog after a reason was chosen leaves the retention screen open and the
        // token still accepted.
        Screens.tap(retention, str(R.string.dialog_cancel))
        Screens.settle(500)
        assertFalse(retention.isFinishing)
        assertTrue(MMKVUtils.isLoggedIn())
        assertTrue(accepted(MMKVUtils.getUserToken()))
    }
}
