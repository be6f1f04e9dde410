/*
 * Robolectric tests of logging in by phone number with an SMS code. Each test reaches the number
 * screen from the dial tab of a first-run MainActivity. It asks for a code by accepting the
 * protocol dialog and confirming the number. It then enters the code the backend recorded for that
 * phone into six boxes. The cases are success with its follow-up loads, pasting, refusals, wrong
 * codes, resend limits, restricted and banned numbers, and the clipboard consent kept in
 * clipboard_pref. Each test uses its own phone number so codes and blocks don't mix.
 */
package com.brilator.xgphone

import android.content.Context
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.lifecycle.Observer
import com.brilator.xgphone.activity.PhoneLoginActivity
import com.brilator.xgphone.activity.VerifyCodeActivity
import com.brilator.xgphone.activity.phone.account.AccountBannedActivity
import com.brilator.xgphone.activity.phone.contact.ContactUsActivity
import com.brilator.xgphone.dialog.FrequentRequestDialog
import com.brilator.xgphone.dialog.NumberRestrictedDialog
import com.brilator.xgphone.model.event.AppEvent
import com.brilator.xgphone.utils.MMKVUtils
import com.brilator.xgphone.viewmodel.SharedViewModel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class LoginTest {
    private val app get() = RuntimeEnvironment.getApplication()
    private fun str(id: Int, vararg args: Any) = app.getString(id, *args)
    private val server get() = Backend.server
    private val clipboard get() = app.getSharedPreferences("clipboard_pref", Context.MODE_PRIVATE)
    /**
     * The six code boxes in input order; enterCode pairs them with the code's digits.
     */
    private val codeBoxes = listOf(R.id.etCode1, R.id.etCode2, R.id.etCode3, R.id.etCode4, R.id.etCode5, R.id.etCode6)

    @Before
    fun backend() {
        Backend.server
    }

    /** The dial tab's instructions need a login; one-click login is unavailable, so the number screen opens. */
    private fun loginScreen(): PhoneLoginActivity {
        val main = Screens.firstRunToMain()
        Screens.tap(main, str(R.string.dial_desc_label))
        return Screens.next() as PhoneLoginActivity
    }

    private fun askForCode(login: PhoneLoginActivity, phone: String) {
        // The taps follow the required order: request the code, agree to the protocol, confirm the
        // number. Leaving one out sends no code, as the refusal test shows.
        Screens.type(login.findViewById(R.id.etPhone), phone)
        Screens.tap(login, str(R.string.phone_login_get_code))
        Screens.tap(login, str(R.string.login_protocol_dialog_agree))
        Screens.tap(login, str(R.string.confirm_number_dialog_confirm))
    }

    private fun codeScreen(phone: String, login: PhoneLoginActivity = loginScreen()): VerifyCodeActivity {
        askForCode(login, phone)
        // The code screen only starts once the request has gone through, so the test waits for its
        // intent first.
        assertTrue(Screens.waitFor { shadowOf(app).peekNextStartedActivity() != null })
        return Screens.next() as VerifyCodeActivity
    }

    /** Types the code one digit a box, as a person does; the last box submits it. */
    private fun enterCode(verify: VerifyCodeActivity, code: String) =
        codeBoxes.zip(code.toList()).forEach { (id, c) -> Screens.type(verify.findViewById(id), c.toString()) }

    /**
     * Adds 1 to each digit modulo 10, so every digit differs from the real code: 482019 becomes
     * 593120.
     */
    private fun wrong(code: String) = code.map { '0' + (it - '0' + 1) % 10 }.joinToString("")

    private fun countdownEnds() {
        // Advances the main looper past the resend countdown, which starts at 59 seconds.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61))
        Screens.settle(100)
    }

    @Test
    fun smsCodeLoginFromAGatedTapStoresTheUserAndRunsThePostLoginChecks() {
        val phone = "13900004001"
        val login = loginScreen()
        val getCode = login.findViewById<View>(R.id.btnGetCode)
        // A 10-digit number keeps the get-code button disabled; the 11th digit enables it.
        Screens.type(login.findViewById(R.id.etPhone), "1390000400")
        assertFalse(getCode.isEnabled)
        Screens.type(login.findViewById(R.id.etPhone), phone)
        assertTrue(getCode.isEnabled)
        Screens.tap(login, str(R.string.phone_login_get_code))
        // After the first tap, the protocol dialog's title is the first visible text. The number
        // dialog that follows shows the typed phone.
        assertEquals(str(R.string.login_protocol_dialog_title), Screens.texts(Screens.root(login)).first())
        Screens.tap(login, str(R.string.login_protocol_dialog_agree))
        assertTrue(Screens.texts(Screens.root(login)).contains(phone))
        Screens.tap(login, str(R.string.confirm_number_dialog_confirm))
        assertTrue(Screens.waitFor { shadowOf(app).peekNextStartedActivity() != null })
        val verify = Screens.next() as VerifyCodeActivity

        assertEquals(str(R.string.verify_code_sent_to, phone), verify.findViewById<TextView>(R.id.tvDesc).text.toString())
        // Right after sending, the timer reads 59 and resend stays hidden until the countdown
        // ends.
        assertEquals(str(R.string.verify_code_resend, 59), verify.findViewById<TextView>(R.id.tvTimer).text.toString())
        assertFalse(verify.findViewById<View>(R.id.tvResend).isShown)
        countdownEnds()
        assertTrue(verify.findViewById<View>(R.id.tvResend).isShown)

        val refreshed = mutableListOf<String>()
        val observer = Observer<AppEvent> { if (it is AppEvent.UserInfoUpdated) refreshed += it.userId }
        // The observer collects ids from UserInfoUpdated events. Anything posted before login is
        // cleared after settling, so only the post-login refresh counts.
        SharedViewModel.globalEvents.observeForever(observer)
        Screens.settle(100)
        refreshed.clear()
        // Removing these two keys lets the test see that the login loads them again.
        MMKVUtils.remove("market_setting_v2")
        MMKVUtils.remove("black_alert_warn_coin")
        enterCode(verify, server.lastSmsCode(phone))
        assertTrue(Screens.waitFor { MMKVUtils.isLoggedIn() })
        assertEquals(phone, MMKVUtils.getUserInfo()!!.phone)
        assertTrue(verify.isFinishing)
        assertTrue(Screens.waitFor {
            refreshed.contains(MMKVUtils.getUserInfo()!!.id) &&
                MMKVUtils.getString("market_setting_v2").isNotEmpty() && MMKVUtils.contains("black_alert_warn_coin")
        })
        // Removed by hand, because observeForever ties the observer to no lifecycle.
        SharedViewModel.globalEvents.removeObserver(observer)
        assertFalse(MMKVUtils.isAccountBanned())
    }

    @Test
    fun aPastedCodeFillsTheBoxesAndLogsInOnce() {
        val phone = "13900004009"
        val verify = codeScreen(phone)
        val code = server.lastSmsCode(phone)
        // The whole code typed into the first box must spread across all six. The single login
        // this triggers must not raise a wrong-code toast.
        Screens.type(verify.findViewById(R.id.etCode1), code)
        assertEquals(code, codeBoxes.joinToString("") { verify.findViewById<EditText>(it).text })
        assertTrue(Screens.waitFor { MMKVUtils.isLoggedIn() })
        Screens.settle(500)
        assertFalse(ShadowToast.showedToast(str(R.string.error_sms_code_wrong)))
    }

    @Test
    fun noCodeIsSentWhenTheProtocolIsRefusedOrTheNumberNotConfirmed() {
        val phone = "13900004002"
        val login = loginScreen()
        Screens.type(login.findViewById(R.id.etPhone), phone)
        Screens.tap(login, str(R.string.phone_login_get_code))
        // Refusing the protocol closes the dialog without sending. Ticking the checkbox then skips
        // that dialog, and cancelling the number confirmation stops the request, so no code exists
        // for this phone and no screen opens.
        Screens.tap(login, str(R.string.login_protocol_dialog_disagree))
        assertNull(Screens.dialog())
        login.findViewById<View>(R.id.ivCheckBox).performClick()
        Screens.tap(login, str(R.string.phone_login_get_code))
        Screens.tap(login, str(R.string.dialog_cancel))
        Screens.settle(500)
        assertNull(server.lastSmsCode(phone))
        assertNull(shadowOf(app).peekNextStartedActivity())
    }

    @Test
    fun aWrongCodeShowsItsMessageAndLogsNoOneIn() {
        val phone = "13900004003"
        val verify = codeScreen(phone)
        enterCode(verify, wrong(server.lastSmsCode(phone)))
        assertTrue(Screens.waitFor { ShadowToast.getTextOfLatestToast() == str(R.string.error_sms_code_wrong) })
        assertFalse(MMKVUtils.isLoggedIn())
        assertFalse(verify.isFinishing)
    }

    @Test
    fun aResendWithinTheServersLimitShowsTheFrequentRequestDialog() {
        val phone = "13900004004"
        val verify = codeScreen(phone)
        val code = server.lastSmsCode(phone)
        countdownEnds()
        // The resend comes within the server's limit. The dialog appears, the old code stays the
        // latest, and the timer stays visible.
        Screens.tap(verify, str(R.string.verify_code_resend_btn))
        assertTrue(Screens.waitFor { Screens.dialog() is FrequentRequestDialog })
        assertTrue(Screens.texts(Screens.root(verify)).contains(str(R.string.frequent_request_dialog_content)))
        assertEquals(code, server.lastSmsCode(phone))
        assertTrue(verify.findViewById<View>(R.id.tvTimer).isShown)
    }

    @Test
    fun aNumberRestrictedBeforeLoginShowsTheRestrictedDialogThatLeadsToContactUs() {
        val phone = "13900004005"
        val verify = codeScreen(phone)
        // The number is blocked only after the code was sent, so just the login call meets the
        // restriction.
        server.blockPhone(phone, "PHONE_BLACK")
        enterCode(verify, server.lastSmsCode(phone))
        assertTrue(Screens.waitFor { Screens.dialog() is NumberRestrictedDialog })
        assertFalse(MMKVUtils.isLoggedIn())
        Screens.tap(verify, str(R.string.number_restricted_dialog_confirm))
        assertTrue(Screens.next() is ContactUsActivity)
    }

    @Test
    fun allowingTheClipboardInTheNumberFieldIsKeptAndFreesTheCodeBoxes() {
        val login = loginScreen()
        val field = login.findViewById<EditText>(R.id.etPhone)
        // A long press on the number field brings up the clipboard consent dialog. Allowing it is
        // saved as clipboard_agreed and leaves the code boxes with no custom insertion callback.
        field.performLongClick()
        Screens.settle(100)
        assertTrue(Screens.texts(Screens.root(login)).contains(str(R.string.clipboard_dialog_content)))
        Screens.tap(login, str(R.string.clipboard_dialog_allow))
        assertTrue(clipboard.getBoolean("clipboard_agreed", false))
        assertNull(Screens.dialog())
        val verify = codeScreen("13900004006", login)
        assertTrue(codeBoxes.all { verify.findViewById<EditText>(it).customInsertionActionModeCallback == null })
    }

    @Test
    fun refusingTheClipboardIsKeptAndLocksBothFields() {
        val login = loginScreen()
        val field = login.findViewById<EditText>(R.id.etPhone)
        field.performLongClick()
        Screens.settle(100)
        Screens.tap(login, str(R.string.clipboard_dialog_deny))
        assertTrue(clipboard.getBoolean("clipboard_rejected", false))
        // After a refusal the long press is still consumed, but no dialog appears, and every code
        // box gets a custom insertion callback.
        assertTrue(field.performLongClick())
        Screens.settle(100)
        assertNull(Screens.dialog())
        val verify = codeScreen("13900004007", login)
        assertTrue(codeBoxes.all { verify.findViewById<EditText>(it).customInsertionActionModeCallback != null })
    }

    @Test
    fun aBannedAccountEndsOnTheBannedScreenWithItsRecoveryTime() {
        val phone = "13900004008"
        val recovery = "2031-05-04 10:00:00"
        // The number is blocked before the code is requested. Login still stores the user, marks
        // the account banned and opens the banned screen showing the recovery time.
        server.blockPhone(phone, "PHONE_LIMIT", recovery)
        val verify = codeScreen(phone)
        enterCode(verify, server.lastSmsCode(phone))
        assertTrue(Screens.waitFor {
            shadowOf(app).peekNextStartedActivity()?.component?.className == AccountBannedActivity::class.java.name
        })
        val banned = Screens.next()!!
        assertTrue(Screens.texts(banned.window.decorView).contains(recovery))
        assertTrue(MMKVUtils.isAccountBanned())
        assertNotNull(MMKVUtils.getUserInfo())
    }
}
