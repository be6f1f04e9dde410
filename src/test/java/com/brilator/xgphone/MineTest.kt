/*
 * Robolectric tests that drive the Mine tab and the screens it opens against the in-process server
 * held by Backend. The areas covered are the header, the message centre, the FAQ, feedback with an
 * image, online service and contact us, about and the hidden redeem, realname checks, the usage
 * guide and the migration notice. Each test signs in with its own phone number and clicks views by
 * id. A test then picks up the launched screen through started() and Screens.next, or calls back()
 * so a screen runs its resume refresh. Some tests change the server's seed JSON through
 * withSetting, which puts the old value back even when the body fails.
 */
package com.brilator.xgphone

import android.Manifest
import android.app.Activity
import android.app.DownloadManager
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.provider.MediaStore
import android.view.View
import android.webkit.WebView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.test.platform.app.InstrumentationRegistry
import com.brilator.xgphone.Screens.loggedIn
import com.brilator.xgphone.Screens.next
import com.brilator.xgphone.Screens.waitFor
import com.brilator.xgphone.activity.phone.account.AccountMigrationActivity
import com.brilator.xgphone.activity.phone.contact.ContactUsActivity
import com.brilator.xgphone.activity.phone.message.MessageDetailActivity
import com.brilator.xgphone.activity.phone.other.AgreementWebActivity
import com.brilator.xgphone.activity.phone.other.CustomerServiceWebActivity
import com.brilator.xgphone.activity.phone.settings.RealnameFailActivity
import com.brilator.xgphone.activity.phone.tutorial.UsageGuideActivity
import com.brilator.xgphone.utils.AgreementUrls
import com.brilator.xgphone.utils.MMKVUtils
import com.google.gson.JsonPrimitive
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.io.IOException
import java.io.InputStream

@RunWith(RobolectricTestRunner::class)
class MineTest {
    /**
     * A getter rather than a stored value, so every access reads the application of the test that
     * is running.
     */
    private val app get() = RuntimeEnvironment.getApplication()
    private fun str(id: Int, vararg args: Any) = app.getString(id, *args)

    /**
     * Reads Backend.server only for the side effect of touching it before any screen sends a
     * request; the value is discarded.
     */
    @Before
    fun backend() { Backend.server }

    /**
     * The !! makes a missing view fail the test at once instead of surfacing later as a null.
     */
    private fun v(a: Activity, id: Int) = a.findViewById<View>(id)!!
    private fun click(a: Activity, id: Int) = v(a, id).performClick()
    private fun web(a: Activity, id: Int = R.id.webView) = shadowOf(a.findViewById<WebView>(id))
    private fun text(a: Activity, id: Int) = (v(a, id) as TextView).text.toString()
    private fun texts(a: Activity) = Screens.texts(Screens.root(a))
    /**
     * Polls until some visible text on the screen contains s as a substring, and returns waitFor's
     * result for the caller to assert.
     */
    private fun shows(a: Activity, s: String) = waitFor { texts(a).any { s in it } }
    private fun toast() = ShadowToast.getTextOfLatestToast()
    /**
     * Returns the live object inside the seed, so add() on it changes what the server answers from
     * then on.
     */
    private fun setting(key: String) = Backend.server.seed().getAsJsonObject("settings").getAsJsonObject(key)

    /**
     * Clicks, waits until Robolectric has recorded a started activity, then takes it from
     * Screens.next; the !! fails the test if no screen came of the click.
     */
    private fun open(a: Activity, id: Int): Activity = click(a, id).let { started(); next()!! }

    /** The user comes back to [a]: Robolectric does not pause it. */
    private fun back(a: Activity) {
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(a)
        Activity::class.java.getDeclaredMethod("performResume", Boolean::class.javaPrimitiveType, String::class.java)
            .apply { isAccessible = true }.invoke(a, false, "back")
        Screens.settle(300)
    }

    /**
     * Only shown dots count, so a row whose dot was hidden after reading is not counted.
     */
    private fun dots(list: View) = Screens.views(list).count { it.id == R.id.viewDot && it.isShown }
    /**
     * Peeks without consuming, so the following Screens.next call can still take the started
     * activity.
     */
    private fun started() = assertTrue(waitFor { shadowOf(app).peekNextStartedActivity() != null })

    /**
     * Swaps one field of a seed setting for the body only; the finally puts the old value back so
     * later tests in the same run see the seed as it was.
     */
    private fun withSetting(key: String, field: String, value: JsonPrimitive, body: () -> Unit) {
        val old = setting(key).get(field)
        setting(key).add(field, value)
        try { body() } finally { setting(key).add(field, old) }
    }

    @Test
    fun mineHeaderShowsPhoneGoldVipAndUnreadCount() {
        val main = loggedIn("13730000001")
        // The header holds the phone number, zero gold and the non-member subtitle only after the
        // resume refresh has run.
        back(main)
        assertEquals("13730000001", text(main, R.id.tvUserTitle))
        assertEquals(str(R.string.mine_gold_count_format, 0), text(main, R.id.tvGold))
        assertEquals(str(R.string.mine_member_subtitle), text(main, R.id.tvMemberSubtitle))
        // A new account holds one unread message on the server, so the badge reads 1.
        assertTrue(waitFor { v(main, R.id.tvMineUnreadBadge).isShown && text(main, R.id.tvMineUnreadBadge) == "1" })

        // The two codes are redeemed straight on the server, so the header can only show the 100
        // gold and the VIP expiry after the next return to main.
        listOf("XG100", "XGVIP7").forEach { Backend.post("market/voucher/use", """{"code":"$it"}""") }
        back(main)
        assertTrue(waitFor { text(main, R.id.tvGold) == str(R.string.mine_gold_count_format, 100) })
        // The expected text is built from the expiry stored in MMKVUtils, so this also checks that
        // the refresh stored it.
        assertEquals(str(R.string.mine_vip_expiry_format, MMKVUtils.getUserVipExpiry()), text(main, R.id.tvMemberSubtitle))
    }

    @Test
    fun messageCentreReadsReadsAllAndDeletes() {
        val main = loggedIn("13730000002")
        Backend.post("feedback-v2", """{"content":"hello"}""") // the server acknowledges feedback with a second message
        val centre = open(main, R.id.layoutMsg)
        val list = centre.findViewById<RecyclerView>(R.id.rvMessages)
        assertTrue(shows(centre, "欢迎使用西瓜电话"))
        // Both the welcome message and the feedback acknowledgement start unread, so two dots
        // show.
        assertEquals(2, dots(list))
        // Opening a message marks it read: the detail screen shows its title and body, and the
        // list drops to one dot.
        Screens.tap(centre, "欢迎使用西瓜电话")
        started()
        assertTrue(texts(next() as MessageDetailActivity).containsAll(listOf("欢迎使用西瓜电话", "感谢您的使用，有问题请在意见反馈中告诉我们。")))
        assertEquals(1, dots(list))

        // The title bar's right button marks every message read. The list loses all dots, the
        // server's unread count becomes 0, and the Mine badge hides once main resumes.
        click(centre, R.id.flRight)
        assertTrue(waitFor { dots(list) == 0 })
        assertTrue(Backend.post("message/unReadCount").contains("\"count\":0"))
        back(main)
        assertTrue(waitFor { !v(main, R.id.tvMineUnreadBadge).isShown })

        // The first row's title is kept so the check can show that the server no longer lists that
        // message after its delete button removes the row.
        val first = list.getChildAt(0).findViewById<TextView>(R.id.tvTitle).text.toString()
        list.getChildAt(0).findViewById<View>(R.id.btnDelete).performClick()
        assertTrue(waitFor { list.adapter!!.itemCount == 1 })
        assertFalse(Backend.post("message/page").contains("\"title\":\"$first\""))
    }

    @Test
    fun faqShowsTheServersQuestionsAndAnAnswer() {
        val faq = open(loggedIn("13730000003"), R.id.itemFaq)
        assertTrue(shows(faq, "通话如何计费？"))
        Screens.tap(faq, "通话如何计费？")
        // The answer text is only present after its question has been tapped.
        assertTrue(texts(faq).contains("非会员每分钟扣除1金币，会员不扣金币。"))
    }

    /** One image picked through the picker's result. */
    private fun feedbackWithImage(phone: String, readable: Boolean): Activity {
        val feedback = open(loggedIn(phone), R.id.itemFeedback)
        // Submit stays disabled while there is neither content nor an image.
        assertFalse(v(feedback, R.id.btnFeedbackSubmit).isEnabled)
        click(feedback, R.id.layoutUploadSlot)
        val pick = shadowOf(feedback).nextStartedActivityForResult
        val shot = Uri.parse("content://picker.test/$phone.png")
        // The supplier must be registered before receiveResult, because the activity reads the URI
        // while it handles the result.
        shadowOf(app.contentResolver).registerInputStreamSupplier(shot) {
            if (readable) "PNG".byteInputStream() else object : InputStream() { override fun read(): Int = throw IOException() }
        }
        shadowOf(feedback).receiveResult(pick.intent, Activity.RESULT_OK, Intent().setData(shot))
        Screens.settle(200)
        // One of the four image slots is now used.
        assertEquals("1/4", text(feedback, R.id.tvImageCount))
        Screens.type(feedback.findViewById(R.id.etFeedbackContent), "拨号后没有声音")
        click(feedback, R.id.btnFeedbackSubmit)
        return feedback
    }

    @Test
    fun feedbackWithAPickedImageIsUploadedAndAcknowledged() {
        val feedback = feedbackWithImage("13730000004", readable = true)
        // Success means the screen finishes, the success toast shows, and the server has posted a
        // feedback message.
        assertTrue(waitFor { feedback.isFinishing })
        assertEquals(str(R.string.feedback_submit_success), toast())
        assertTrue(Backend.post("message/page").contains("意见反馈"))
    }

    @Test
    fun anUnreadableImageStopsTheFeedbackWithItsReason() {
        val feedback = feedbackWithImage("13730000005", readable = false)
        val read = str(R.string.error_upload_file_read_failed)
        // The toast wraps the read-failure reason inside the image-upload error format. The screen
        // stays open and no feedback message reaches the server.
        assertTrue(waitFor { toast() == str(R.string.error_feedback_image_upload_failed, read) })
        assertFalse(feedback.isFinishing)
        assertFalse(Backend.post("message/page").contains("\"title\":\"意见反馈\""))
    }

    @Test
    fun onlineServiceShowsItsUnreadDotAndOpensTheChatPage() {
        val main = loggedIn("13730000006")
        back(main)
        val item = v(main, R.id.itemContactUs)
        assertTrue(item.findViewById<TextView>(R.id.tvText).text.startsWith(str(R.string.customer_service_title)))
        // The unread marker is found by its tag rather than by an id.
        assertTrue(waitFor { item.findViewWithTag<View>("contact_us_unread_badge")?.isShown == true })
        val chat = open(main, R.id.itemContactUs) as CustomerServiceWebActivity
        // The marker is hidden as soon as the chat page opens.
        assertFalse(item.findViewWithTag<View>("contact_us_unread_badge").isShown)
        // The chat page loads exactly the h5Url from the seed's customerService7MoorSetting.
        assertEquals(setting("customerService7MoorSetting").get("h5Url").asString, web(chat).lastLoadedUrl)
    }

    /** Online service switched off in the setting: the Mine row opens Contact us. */
    private fun contactUs(phone: String): ContactUsActivity {
        val main = loggedIn(phone)
        val item = v(main, R.id.itemContactUs)
        assertTrue(waitFor { item.findViewById<TextView>(R.id.tvText).text.toString() == str(R.string.mine_contact_us) })
        return open(main, R.id.itemContactUs) as ContactUsActivity
    }

    @Test
    fun withOnlineServiceOffContactUsShowsTheGroupQrTipAndEmail() = withSetting("customerService7MoorSetting", "state", JsonPrimitive(0)) {
        val contact = contactUs("13730000007")
        assertTrue(texts(contact).containsAll(listOf("西瓜客服", "扫码添加客服微信", "service@xgphone.example")))
    }

    @Test
    fun contactUsSavesTheQrCodeToTheGallery() = withSetting("customerService7MoorSetting", "state", JsonPrimitive(0)) {
        val contact = contactUs("13730000017")
        assertTrue(shows(contact, "扫码添加客服微信"))
        click(contact, R.id.btnSaveToAlbum)
        assertTrue(waitFor { toast() == str(R.string.contact_us_save_success) })
        // The saved image must be the first MediaStore row, named qrcode_ followed by digits and
        // .jpg.
        app.contentResolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, arrayOf(MediaStore.Images.Media.DISPLAY_NAME), null, null, null)!!
            .use { assertTrue(it.moveToFirst() && it.getString(0).matches(Regex("qrcode_\\d+\\.jpg"))) }
    }

    @Test
    fun aboutOpensItsAgreementsAndTheHiddenRedeemGivesCoinsOnce() {
        val about = open(loggedIn("13730000008"), R.id.itemAbout)
        assertTrue(text(about, R.id.tvVersion).startsWith("版本"))
        val page = open(about, R.id.itemUserAgreement) as AgreementWebActivity
        assertTrue(texts(page).contains(str(R.string.agreement_user)))
        assertEquals(AgreementUrls.USER_AGREEMENT, web(page).lastLoadedUrl)

        // The hidden redeem dialog needs five taps on the app icon: four leave no dialog and the
        // fifth opens it.
        val icon = v(about, R.id.ivAppIcon)
        repeat(4) { icon.performClick() }
        assertTrue(Screens.dialog() == null)
        icon.performClick()
        // Types a code into the open dialog and taps its confirm button; the dialog stays open
        // between attempts.
        val redeem = { code: String ->
            Screens.type(Screens.dialog()!!.findViewById(R.id.etRedeemCode), code)
            Screens.tap(about, str(R.string.redeem_confirm))
        }
        // An unknown code only gives the error toast.
        redeem("XGOLD")
        assertTrue(waitFor { toast() == str(R.string.redeem_code_error) })
        redeem("XG100")
        assertTrue(shows(about, str(R.string.redeem_invitation_success_coin, 100)))
        // The redeemed coins are on the server: qty reads 100.
        assertTrue(Backend.post("user").contains("\"qty\":100"))
        Screens.dialog()!!.dismiss()
        // After the dialog is dismissed, five more taps reopen it. The same code is refused as
        // used and qty stays at 100, so a code pays out once.
        repeat(5) { icon.performClick() }
        redeem("XG100")
        assertTrue(shows(about, str(R.string.error_dhhy_used)))
        assertTrue(Backend.post("user").contains("\"qty\":100"))
    }

    /** Settings → realname row → agree → name and ID → face capture → the server's result. */
    private fun verify(phone: String, name: String, id: String): Activity {
        val main = loggedIn(phone)
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA)
        val settings = open(main, R.id.ivTitleSetting)
        assertEquals(str(R.string.settings_realname_status_unverified), text(settings, R.id.tvRealnameStatus))
        val agree = open(settings, R.id.layoutRealnameSection)
        assertFalse(v(agree, R.id.btnConfirm).isEnabled)
        click(agree, R.id.ivCheckBox)
        val input = open(agree, R.id.btnConfirm)
        Screens.type(input.findViewById(R.id.etName), name)
        Screens.type(input.findViewById(R.id.etIdCard), id)
        click(input, R.id.btnConfirm)
        assertTrue(waitFor { input.isFinishing })
        return main
    }

    @Test
    fun realnameWithAValidIdPassesAndSettingsShowsItVerified() {
        val main = verify("13730000009", "张三", "110105199003071239")
        assertEquals(str(R.string.realname_verify_success), toast())
        assertTrue(Backend.post("user").contains("\"isRealName\":1"))
        val settings = open(main, R.id.ivTitleSetting)
        // Settings shows the verified state with the name masked, here "*三".
        assertEquals(str(R.string.settings_realname_status_verified, "*三"), text(settings, R.id.tvRealnameStatus))
    }

    @Test
    fun aWrongCheckDigitFailsAndRetriesFailAgainUntilTheDailyCap() {
        // The last digit of this ID breaks its check digit, so the server's result opens the fail
        // screen with the masked name "*四".
        verify("13730000010", "李四", "110105199003071230")
        var fail = next() as RealnameFailActivity
        assertEquals("*四", text(fail, R.id.tvNameValue))
        // Two retries each finish the fail screen and open a new one, and the server still reports
        // isRealName 0. The first attempt plus these two make three. The next retry is refused
        // with the daily-limit toast and the screen stays open.
        repeat(2) {
            click(fail, R.id.btnRetryFaceAuth)
            assertTrue(waitFor { fail.isFinishing })
            fail = next() as RealnameFailActivity
        }
        assertTrue(Backend.post("user").contains("\"isRealName\":0"))
        click(fail, R.id.btnRetryFaceAuth)
        Screens.settle(300)
        assertEquals(str(R.string.realname_daily_limit_reached), toast())
        assertFalse(fail.isFinishing)
    }

    @Test
    fun theUsageGuideEntryIsHiddenAndItsTabsSwitch() {
        val main = loggedIn("13730000011")
        // The row is not shown, yet performClick still opens the guide, so only its visibility
        // hides the entry.
        assertFalse(v(main, R.id.itemGuide).isShown)
        val guide = open(main, R.id.itemGuide) as UsageGuideActivity
        click(guide, R.id.tvUsageTabSms)
        // The selected tab's text turns white.
        assertEquals(Color.WHITE, (v(guide, R.id.tvUsageTabSms) as TextView).currentTextColor)
    }

    @Test
    fun aMigrationNoticeAtStartDownloadsTheNewAppAndCarriesOn() = withSetting("migrationSetting", "show", JsonPrimitive(true)) {
        MMKVUtils.setHasAgreedProtocol()
        MMKVUtils.setHasViewedLetter()
        Screens.launcher()
        next()
        // This wait is longer than the default, since the notice starts only after the launch flow
        // has reached main.
        assertTrue(waitFor(6000) { shadowOf(app).peekNextStartedActivity() != null })
        val notice = next() as AccountMigrationActivity
        assertTrue(web(notice, R.id.tvContent).lastLoadDataWithBaseURL.data.contains("请下载新版应用完成账号迁移。"))
        click(notice, R.id.btnMigrate)
        assertTrue(waitFor { notice.isFinishing })
        val dm = shadowOf(app.getSystemService(DownloadManager::class.java))
        // Exactly one download request must exist among ids 0 to 3, and its URI must equal the
        // seed's migration url.
        val request = (0L..3L).mapNotNull { dm.getRequest(it) }.single()
        assertEquals(setting("migrationSetting").get("url").asString, shadowOf(request).uri.toString())
    }
}
