/*
 * Robolectric tests for the Phone tab and app start-up, run against the server held by Backend and
 * its editable seed JSON. They cover dialling through the scene picker and risk warning to the
 * call screen, the microphone prompt, coin checks, server refusals and call history. They also
 * cover the tutorial, upgrade and migration offers at launch, ACRA crash logs shared from the
 * Phone tab, and country-code parsing. Most tests start from dialTab, dial a number and walk the
 * dialogs with sceneAndWarning. Then callScreen builds the CallActivity from the intent
 * Robolectric recorded, because Robolectric only records starts. Server state is set up or read
 * through post, and clock moves the main looper's time so countdowns and timers fire.
 */
package com.brilator.xgphone

import android.Manifest.permission.RECORD_AUDIO
import android.app.Activity
import android.app.DownloadManager
import android.app.job.JobParameters
import android.app.job.JobScheduler
import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.brilator.xgphone.activity.main.MainActivity
import com.brilator.xgphone.activity.phone.account.AccountMigrationActivity
import com.brilator.xgphone.activity.phone.call.CallActivity
import com.brilator.xgphone.activity.phone.sms.NewSmsActivity
import com.brilator.xgphone.activity.phone.tutorial.PhoneTutorialActivity
import com.brilator.xgphone.activity.phone.vip.VipCenterActivity
import com.brilator.xgphone.business.call.linphone.LinphoneManager
import com.brilator.xgphone.utils.MMKVUtils
import com.brilator.xgphone.utils.PhoneNumberUtils
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import org.acra.ACRA
import org.acra.sender.JobSenderService
import org.junit.Assert.*
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import java.io.File
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class PhoneTest {
    private val app get() = RuntimeEnvironment.getApplication()
    private fun str(id: Int) = app.getString(id)
    /**
     * The live seed object: reading it shows what the server holds, and changing it changes later
     * replies.
     */
    private val seed get() = Backend.server.seed()

    @Before
    fun backend() {
        Backend.server
    }

    /** The signed-in user's request to the server (to set up or read what it holds). */
    private fun post(path: String, body: String = "{}"): JsonObject = JsonParser.parseString(Backend.post(path, body)).asJsonObject

    /**
     * Creates a call order on the server for the signed-in user without any UI, to fill the
     * history or to use up a per-number daily allowance.
     */
    private fun called(number: String) = post("talk/phoneCall/callAlert", """{"calledNumber":"$number"}""")
    /**
     * Lists up to 50 orders in the server's order, newest first as the deletion test expects.
     */
    private fun orders() = post("talk/talkOrder/page", """{"pageSize":50}""")["data"].asJsonObject.getAsJsonArray("list").map { it.asJsonObject }
    /**
     * Consumes the next recorded start and asserts which activity it names, so a second call looks
     * at the start after it.
     */
    private fun opened(cls: Class<*>) = shadowOf(app).nextStartedActivity.also { assertEquals(cls.name, it.component!!.className) }
    private fun seen(a: Activity) = Screens.texts(Screens.root(a))
    private fun views(a: Activity, id: Int) = Screens.views(a.window.decorView).filter { it.id == id }

    /**
     * idleFor advances the main looper's clock so delayed tasks such as the call timer and
     * countdowns run; the settle lets their effects reach the views.
     */
    private fun clock(seconds: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds)).also { Screens.settle(100) }

    /** A logged-in user on the Dial tab; a [voucher] redeemed meanwhile shows after Mine's refresh. */
    private fun dialTab(phone: String, voucher: String? = "XG100", mic: Boolean = true): MainActivity {
        val main = Screens.loggedIn(phone)
        if (voucher != null) {
            post("market/voucher/use", """{"code":"$voucher"}""")
            Screens.tap(main, str(R.string.tab_phone))
            Screens.tap(main, str(R.string.tab_mine))
            assertTrue(Screens.waitFor { MMKVUtils.getUserGoldCount() > 0 })
        }
        if (mic) shadowOf(app).grantPermissions(RECORD_AUDIO)
        Screens.tap(main, str(R.string.tab_phone))
        return main
    }

    private fun dial(main: MainActivity, number: String) {
        Screens.type(main.findViewById(R.id.etPhoneNumber), number)
        main.findViewById<View>(R.id.ivCall).performClick()
        Screens.settle(300)
    }

    /** A first call: pick a scene, acknowledge the risk warning. */
    private fun sceneAndWarning(main: MainActivity) {
        assertTrue(Screens.waitFor { Screens.dialog() != null })
        assertEquals(str(R.string.scene_select_title), seen(main).first())
        Screens.tap(main, seed.getAsJsonArray("scenes")[0].asJsonObject.getAsJsonArray("sceneList")[0].asJsonObject["title"].asString)
        Screens.tap(main, str(R.string.dialog_confirm))
        assertEquals(str(R.string.dialog_risk_warning_title), seen(main).first())
        Screens.tap(main, str(R.string.dialog_btn_got_it))
    }

    /** The call screen the app opened, run as the system runs it (destroyed once finished). */
    private fun callScreen(number: String): ActivityController<CallActivity> {
        assertTrue(Screens.waitFor { shadowOf(app).peekNextStartedActivity() != null })
        val intent = opened(CallActivity::class.java)
        assertEquals(number, intent.getStringExtra(CallActivity.EXTRA_PHONE_NUMBER))
        return Robolectric.buildActivity(CallActivity::class.java, intent).setup().also { Screens.settle(300) }
    }

    @Test
    fun aFirstCallPassesSceneAndWarningRunsOverSipAndIsReported() {
        val number = "13912345601"
        val main = dialTab("13710000001")
        dial(main, number)
        sceneAndWarning(main)
        val controller = callScreen(number)
        val call = controller.get()!!
        // Three seconds of looper time advance the call timer to 00:03.
        clock(3)
        assertTrue(seen(call).contains(number))
        assertTrue(seen(call).contains("00:03"))

        Screens.tap(call, str(R.string.call_btn_mute))
        Screens.tap(call, str(R.string.call_btn_speaker))
        // The speaker button now shows its selected icon, and the mute tap reached the SIP call
        // itself.
        assertEquals(R.mipmap.ic_hand_free_selected, shadowOf(call.findViewById<ImageView>(R.id.ivSpeaker).drawable).createdFromResId)
        assertTrue(LinphoneManager.getInstance(app).getCurrentCall()!!.microphoneMuted)
        // Back does not leave an ongoing call.
        call.onBackPressed()
        assertFalse(call.isFinishing)

        Screens.tap(call, str(R.string.call_btn_hangup))
        assertTrue(call.isFinishing)
        // Finishing alone does not destroy the screen under Robolectric; after destroy the order
        // turns to status 1 with an end date, and exactly one coin is charged.
        controller.pause().stop().destroy()
        assertTrue(Screens.waitFor { orders().firstOrNull()?.let { it["status"].asInt == 1 && it["endDate"].asString.isNotEmpty() } == true })
        val order = orders().single()
        assertEquals(number, order["calledNumber"].asString)
        assertEquals(1, order["chargeCoin"].asInt)

        // after a hang-up the dial button counts down first
        val button = main.findViewById<View>(R.id.ivCall)
        Screens.tap(main, str(R.string.tab_mine))
        Screens.tap(main, str(R.string.tab_phone))
        // The button is disabled with a 3s count right after the hang-up; four more seconds enable
        // it again.
        assertFalse(button.isEnabled)
        assertTrue(seen(main).contains("3s"))
        clock(4)
        assertTrue(button.isEnabled)
    }

    @Test
    fun theMicIsAskedForAndTheCallGoesOnOnceGranted() {
        val main = dialTab("13710000002", mic = false)
        dial(main, "13912345602")
        // Only RECORD_AUDIO is requested, and no dialog shows until the permission result arrives.
        val request = shadowOf(main).lastRequestedPermission
        assertEquals(listOf(RECORD_AUDIO), request.requestedPermissions.toList())
        assertNull(Screens.dialog())
        shadowOf(app).grantPermissions(RECORD_AUDIO)
        // 0 is PackageManager.PERMISSION_GRANTED, so the screen continues to the scene dialog and
        // then the call.
        main.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, intArrayOf(0))
        Screens.settle(300)
        sceneAndWarning(main)
        callScreen("13912345602")
    }

    @Test
    fun withoutCoinsOrVipTheDialogLeadsToVipAndNoCallIsMade() {
        // Without a voucher the account has no gold, so dialling shows the permission dialog. The
        // dialog leads to the VIP centre and no order is created.
        val main = dialTab("13710000003", voucher = null)
        dial(main, "13912345603")
        assertTrue(seen(main).contains(str(R.string.dial_permission_dialog_content)))
        Screens.tap(main, str(R.string.common_go_check))
        opened(VipCenterActivity::class.java)
        assertEquals(0, orders().size)
    }

    @Test
    fun numbersTheServerRefusesShowItsReasonAndNoCall() {
        val main = dialTab("13710000004")
        // The blocked number gets past scene and warning, then the server's refusal text shows.
        Backend.server.blockPhone("13912345604", "PHONE_BLACK")
        dial(main, "13912345604")
        sceneAndWarning(main)
        assertTrue(Screens.waitFor { seen(main).contains("该号码已被限制呼叫") })
        Screens.tap(main, str(R.string.dialog_confirm_i_understand))

        // The other number's daily allowance from the seed is used up through the server, so
        // dialling it shows the limit text and no call screen is started.
        repeat(seed.getAsJsonObject("call")["sameNumberDaily"].asInt) { called("13912345605") }
        clock(4)
        dial(main, "13912345605")
        assertTrue(Screens.waitFor { seen(main).contains("今日呼叫该号码次数已达上限") })
        assertNull(shadowOf(app).peekNextStartedActivity())
    }

    @Test
    fun theDiallingInstructionsShowTheServersText() {
        val main = dialTab("13710000005", voucher = null)
        Screens.tap(main, str(R.string.dial_desc_label))
        assertTrue(Screens.waitFor { seen(main).size > 1 })
        assertEquals(str(R.string.call_description_title), seen(main).first())
        // Every description from the seed is shown, in the seed's order, after the dialog title.
        assertEquals(seed.getAsJsonArray("descriptions").map { it.asJsonObject["text"].asString }, seen(main).drop(1))
    }

    @Test
    fun callHistoryListsCallsPageByPageAndCallsBackOrTexts() {
        val main = dialTab("13710000006")
        // Twenty orders for numbers ending 10 to 29. The list loads 15 first, newest at the top,
        // and scrolling to the 15th row loads the remaining 5.
        for (k in 10..29) called("139000060$k")
        Screens.tap(main, str(R.string.phone_title_tab_call_log))
        val list = views(main, R.id.rvCallLogs).single() as RecyclerView
        assertTrue(Screens.waitFor { list.adapter!!.itemCount == 15 })
        assertEquals("13900006029", Screens.texts(list).first())
        list.scrollToPosition(14)
        assertTrue(Screens.waitFor { list.adapter!!.itemCount == 20 })
        list.scrollToPosition(0)
        Screens.settle(200)

        // Tapping a row offers options: SMS opens NewSmsActivity with that number, call goes
        // through scene and warning to the call screen.
        Screens.tap(main, "13900006028")
        Screens.tap(main, str(R.string.action_sms_option))
        assertEquals("13900006028", opened(NewSmsActivity::class.java).getStringExtra("extra_phone_number"))

        Screens.tap(main, "13900006029")
        Screens.tap(main, str(R.string.action_call_option))
        sceneAndWarning(main)
        callScreen("13900006029")
    }

    @Test
    fun deletingOneOrAllHistoryEntriesDeletesThemOnTheServer() {
        // Rows show newest first, 003, 002, 001, so index 1 deletes 002 and the server keeps the
        // other two.
        val main = dialTab("13710000007")
        for (n in listOf("13900007001", "13900007002", "13900007003")) called(n)
        Screens.tap(main, str(R.string.phone_title_tab_call_log))
        assertTrue(Screens.waitFor { "13900007001" in seen(main) })
        views(main, R.id.btnDeleteItem)[1].performClick()
        assertTrue(Screens.waitFor { "13900007002" !in seen(main) })
        assertEquals(listOf("13900007003", "13900007001"), orders().map { it["calledNumber"].asString })

        // Delete all needs the confirm tap; afterwards the empty tip shows and the server holds no
        // orders.
        views(main, R.id.btnDeleteAll)[0].performClick()
        Screens.tap(main, str(R.string.delete_confirm_btn))
        assertTrue(Screens.waitFor { str(R.string.calllog_empty_tip) in seen(main) })
        assertEquals(0, orders().size)
    }

    @Test
    fun thePhoneTutorialOpensFromTheTitleBar() {
        val main = dialTab("13710000008", voucher = null)
        main.findViewById<View>(R.id.ivTutorial).performClick()
        val tutorial = Screens.next() as PhoneTutorialActivity
        assertTrue(seen(tutorial).containsAll(listOf(str(R.string.tutorial_title), str(R.string.phone_tutorial_item1))))
    }

    /** Puts the server's version and migration switch back after [block]. */
    private fun withServerVersion(block: (JsonObject) -> Unit) {
        val version = seed.getAsJsonObject("appVersion")
        val saved = version.deepCopy()
        try {
            block(version)
        } finally {
            saved.entrySet().forEach { (k, v) -> version.add(k, v) }
            seed.getAsJsonObject("settings").getAsJsonObject("migrationSetting").addProperty("show", false)
        }
    }

    /** Closes the main screen, starts the app again: the new main screen. */
    private fun relaunch(main: Activity): Activity {
        main.finish()
        Screens.launcher()
        return Screens.next()!!.also { Screens.settle(1500); clock(1) }
    }

    @Test
    fun startUpRefreshesTheUserAndOffersUpgradeAndMigration() = withServerVersion { version ->
        val main = Screens.loggedIn("13710000009")
        // The VIP voucher is redeemed on the server, but the stored user still has no expiry until
        // the next launch refreshes it.
        post("market/voucher/use", """{"code":"XGVIP7"}""")
        assertEquals(0L, MMKVUtils.getUserInfo()!!.vipExpiryDateMs)
        // A higher version code with migration switched on makes the launch open
        // AccountMigrationActivity and the upgrade dialog.
        version.addProperty("code", version["code"].asInt + 1)
        version.addProperty("name", "9.9.9")
        seed.getAsJsonObject("settings").getAsJsonObject("migrationSetting").addProperty("show", true)
        main.finish()
        Screens.launcher()
        val home = Screens.next() as MainActivity
        assertTrue(Screens.waitFor { MMKVUtils.getUserInfo()!!.vipExpiryDateMs > 0 })
        assertTrue(Screens.waitFor { shadowOf(app).peekNextStartedActivity() != null })
        opened(AccountMigrationActivity::class.java)
        clock(1)
        assertTrue(seen(home).containsAll(listOf(str(R.string.app_upgrade_title), "9.9.9", "修复已知问题", str(R.string.app_upgrade_btn_later))))
        Screens.tap(home, str(R.string.app_upgrade_btn_upgrade))
        val downloads = shadowOf(app.getSystemService(DownloadManager::class.java))
        // Tapping upgrade enqueues a download of the seed's apkUrl as request 0 or 1.
        assertEquals(version["apkUrl"].asString, shadowOf((0L..1L).firstNotNullOf { downloads.getRequest(it) }).uri.toString())
    }

    @Test
    fun anUpgradeIsOfferedOncePerVersionAndAForcedOneStays() = withServerVersion { version ->
        var home: Activity = Screens.loggedIn("13710000010")
        Screens.settle(1000)
        clock(1)
        assertNull(Screens.dialog())
        assertNull(shadowOf(app).peekNextStartedActivity())
        val code = version["code"].asInt
        version.addProperty("code", code + 1)
        version.addProperty("name", "1.0.11")
        home = relaunch(home)
        // Each poll advances the clock by a second, since the dialog appears only after delayed
        // start-up work.
        assertTrue(Screens.waitFor { clock(1); Screens.dialog() != null })
        Screens.tap(home, str(R.string.app_upgrade_btn_upgrade))
        home = relaunch(home)
        assertNull(Screens.dialog())

        version.addProperty("code", code + 2)
        version.addProperty("name", "1.0.12")
        version.addProperty("forceUpdate", 1)
        home = relaunch(home)
        assertTrue(Screens.waitFor { clock(1); Screens.dialog() != null })
        assertTrue("1.0.12" in seen(home))
        assertFalse(str(R.string.app_upgrade_btn_later) in seen(home))
        Screens.dialog()!!.onBackPressed()
        assertTrue(Screens.dialog()!!.isShowing)
    }

    @Test
    fun aCrashHandledByAcraIsWrittenAndFourPhoneTabTapsShareIt() {
        val main = Screens.firstRunToMain()
        ACRA.errorReporter.handleException(IllegalStateException("crash for the log"))
        // JobScheduler only records the job here: run ACRA's sending job as the system would.
        val job = app.getSystemService(JobScheduler::class.java).allPendingJobs.single { it.service.className == JobSenderService::class.java.name }
        Robolectric.buildService(JobSenderService::class.java).create().get()
            .onStartJob(JobParameters(null, null, job.id, job.extras, null, null, 0, false, false, false, null, null, null))
        val dir = File(app.getExternalFilesDir(null), "acra")
        // Exactly one crash_report_ JSON file is written, and it holds the exception message.
        assertTrue(Screens.waitFor { dir.list { _, n -> n.startsWith("crash_report_") && n.endsWith(".json") }?.size == 1 })
        assertTrue(dir.listFiles()!!.single().readText().contains("crash for the log"))

        // Four Phone-tab taps start a chooser that shares the crash log through the app's
        // FileProvider; the shared content contains the message.
        repeat(4) { Screens.tap(main, str(R.string.tab_phone)) }
        val chooser = shadowOf(app).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        val share = chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!!
        val uri = share.getParcelableArrayListExtra(Intent.EXTRA_STREAM, Uri::class.java)!!.single()
        assertEquals("com.brilator.xgphone.fileprovider", uri.authority)
        assertTrue(app.contentResolver.openInputStream(uri)!!.reader().readText().contains("crash for the log"))
    }

    @Test
    fun aPlusNumberGivesItsWholeCallingCode() {
        // The code is read to its full length: one digit for +1, three for +852.
        assertEquals("+1", PhoneNumberUtils.getCountryCode("+14155552671"))
        assertEquals("+852", PhoneNumberUtils.getCountryCode("+85291234567"))
    }
}
