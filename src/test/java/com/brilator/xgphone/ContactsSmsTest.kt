/*
 * Robolectric tests of the contacts and SMS features. Before each test, ContactsSmsPhoneBook is
 * registered as the contacts provider, so the Contacts tab lists three known entries. Where a test
 * needs it, the backend's seed object is changed for limits and prompts. Tests log in a fresh
 * number, reach each screen through tabs and taps on visible text, and check the UI, toasts and
 * MMKV values. They also check the server's own records through direct Backend.post calls. Helpers
 * such as sentEarlier and earnCoins put SMS orders and coins on the server before the UI steps
 * begin.
 */
package com.brilator.xgphone

import android.Manifest
import android.app.Activity
import android.content.ContentProvider
import android.content.ContentValues
import android.database.MatrixCursor
import android.net.Uri
import android.provider.ContactsContract
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.brilator.xgphone.activity.main.MainActivity
import com.brilator.xgphone.activity.phone.call.CallActivity
import com.brilator.xgphone.activity.phone.sms.NewSmsActivity
import com.brilator.xgphone.activity.phone.sms.SmsDetailActivity
import com.brilator.xgphone.activity.phone.sms.SmsPackageActivity
import com.brilator.xgphone.activity.phone.vip.VipCenterActivity
import com.brilator.xgphone.dialog.CallColdStartTipsDialog
import com.brilator.xgphone.utils.MMKVUtils
import com.brilator.xgphone.widget.AlphaIndexView
import com.google.gson.JsonArray
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/** The phone's address book, answering the app's ContactsContract phone query. */
class ContactsSmsPhoneBook : ContentProvider() {
    override fun onCreate() = true
    /**
     * Every query gets the same three rows whatever the URI, projection or selection asks for. Ids
     * run 1 to 3 and photo_uri is always null.
     */
    override fun query(u: Uri, p: Array<String>?, s: String?, a: Array<String>?, o: String?) =
        MatrixCursor(arrayOf("_id", "display_name", "data1", "photo_uri")).apply {
            // The first number contains spaces. A later test expects it on the server as
            // 13800000001, so the app has to drop them.
            listOf("张三" to "138 0000 0001", "Alice" to "13900000002", "李四" to "13700000003")
                .forEachIndexed { i, (name, phone) -> addRow(arrayOf<Any?>(i + 1, name, phone, null)) }
        }
    /**
     * The provider is read-only: insert returns no URI, and delete and update report 0 rows.
     */
    override fun getType(u: Uri): String? = null
    override fun insert(u: Uri, v: ContentValues?): Uri? = null
    override fun delete(u: Uri, s: String?, a: Array<String>?) = 0
    override fun update(u: Uri, v: ContentValues?, s: String?, a: Array<String>?) = 0
}

@RunWith(RobolectricTestRunner::class)
class ContactsSmsTest {
    private val app get() = RuntimeEnvironment.getApplication()
    private fun str(id: Int) = app.getString(id)

    @Before
    fun phone() {
        Backend.server
        // Registering under ContactsContract.AUTHORITY routes the app's contacts queries to
        // ContactsSmsPhoneBook. READ_CONTACTS and RECORD_AUDIO are granted before any screen
        // starts.
        Robolectric.setupContentProvider(ContactsSmsPhoneBook::class.java, ContactsContract.AUTHORITY)
        shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS, Manifest.permission.RECORD_AUDIO)
    }

    /**
     * Returns the raw JSON of the first page of this user's SMS orders, which tests search for
     * totalCount and receivePhone values.
     */
    private fun smsOnServer() = Backend.post("talk/smsOrder/page", """{"pageNumber":1}""")

    private fun withSmsDailyLimit(limit: Int, block: () -> Unit) {
        // Temporarily replaces smsDailyLimit in the seed. The finally block puts the old value
        // back even when the block fails, so later tests see the original limit.
        val seed = Backend.server.seed()
        val old = seed.get("smsDailyLimit")
        seed.addProperty("smsDailyLimit", limit)
        try { block() } finally { seed.add("smsDailyLimit", old) }
    }

    /**
     * Redeems the voucher on the server and fails the test unless the reply contains SUCCESS.
     */
    private fun voucher() = assertTrue(Backend.post("market/voucher/use", """{"code":"XG100"}""").contains("SUCCESS"))

    /** 100 coins by the voucher the About page redeems; the Mine tab loads the balance. */
    private fun earnCoins(main: Activity) {
        voucher()
        // Switching to the SMS tab and back to Mine makes the Mine tab load the new balance, which
        // is then awaited in MMKV.
        tap(main, R.string.tab_sms)
        tap(main, R.string.tab_mine)
        assertTrue(Screens.waitFor { MMKVUtils.getUserGoldCount() == 100 })
    }

    /** [n] SMS sent earlier ("第1条" oldest), paid with two packages bought with voucher coins. */
    private fun sentEarlier(n: Int) {
        voucher()
        // Two productId 1 packages spend the voucher's 100 coins on 20 SMS, as the last test's qty
        // 0 and smsCnt 20 show. Raising the daily limit to 100 lets all n orders through. Numbers
        // are built as 1390000 followed by 1000 + i, so i = 16 gives 13900001016.
        repeat(2) { Backend.post("talk/smsPayInfo/add", """{"productId":1}""") }
        withSmsDailyLimit(100) {
            for (i in 1..n) Backend.post("talk/smsOrder/add", """{"content":"第${i}条","receivePhone":"1390000${1000 + i}","showType":1}""")
        }
    }

    /**
     * Waits until the adapter holds exactly n rows; callers use the result as an assertion.
     */
    private fun rows(rv: RecyclerView, n: Int) = Screens.waitFor { rv.adapter?.itemCount == n }

    /**
     * Opens the SMS tab and returns its list. Tapping the tab again also reloads the list, which
     * the delete test relies on.
     */
    private fun smsTab(main: Activity): RecyclerView = tap(main, R.string.tab_sms).let { main.findViewById(R.id.rvMessages) }

    private fun tap(a: Activity, id: Int) = Screens.tap(a, str(id))
    private fun has(a: Activity, text: String) = Screens.find(Screens.root(a), text) != null
    private fun shown(a: Activity, text: String) = Screens.waitFor { has(a, text) }
    private fun click(a: Activity, id: Int) = a.findViewById<View>(id).performClick()
    private fun text(a: Activity, id: Int) = a.findViewById<TextView>(id).text.toString()

    private fun packages(main: Activity): Activity {
        smsTab(main)
        click(main, R.id.layoutVipSms)
        // The cast checks that the package screen opened; its main text is then awaited with 10
        // formatted into it.
        return (Screens.next() as SmsPackageActivity).also { assertTrue(shown(it, str(R.string.sms_package_main_format).format(10))) }
    }

    /** Touches a letter of the contacts' A-Z index. */
    private fun index(a: Activity, letter: String) {
        val bar = Screens.views(Screens.root(a)).first { it is AlphaIndexView } as ViewGroup
        // Aims at the vertical middle of the index child labelled with the letter; a child with
        // top 40 and height 20 is touched at y = 50.
        val y = (0 until bar.childCount).map(bar::getChildAt).first { (it as TextView).text == letter }.let { it.top + it.height / 2f }
        // A down and an up at x = 5 inside the bar, with zero event times, make one touch. The
        // settle afterwards gives the list time to react.
        for (act in listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP)) bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, act, 5f, y, 0))
        Screens.settle(200)
    }

    /** The compose screen (from the SMS tab's "+" when [to] is given), filled in. */
    private fun newSms(main: Activity, to: String?, name: String, content: String): Activity {
        // With a recipient given, the compose screen is opened from the SMS tab's plus button.
        // With null, the caller has already opened it, for example from a contact's SMS action.
        if (to != null) click(main, R.id.ivCreateSms)
        val sms = Screens.next() as NewSmsActivity
        // A clipboard prompt may appear on the compose screen. Refusing it keeps the prompt from
        // covering the fields.
        if (has(sms, str(R.string.clipboard_dialog_deny))) tap(sms, R.string.clipboard_dialog_deny)
        if (to != null) Screens.type(sms.findViewById(R.id.tvRecipientNumber), to)
        Screens.type(sms.findViewById(R.id.etRecipientName), name)
        Screens.type(sms.findViewById(R.id.etSmsContent), content)
        return sms
    }

    @Test
    fun contactsAreSortedAToZWithAnIndexAndAContactCanBeTexted() {
        val main = Screens.loggedIn("13720000101")
        tap(main, R.string.tab_contacts)
        assertTrue(shown(main, "Alice"))
        // Index 0 of the visible texts is skipped. Names are grouped under letter headers, so the
        // A and L sections come first. The Z section comes later, which is why the index bar is
        // used to reach it.
        assertEquals(listOf("A", "Alice", "13900000002", "L", "李四", "13700000003"), Screens.texts(Screens.root(main)).subList(1, 7))
        index(main, "Z")
        Screens.tap(main, "张三")
        tap(main, R.string.action_sms_option)
        val sms = newSms(main, null, "张三", "明天见")
        // While a name is set, the recipient field shows that name instead of the number and
        // cannot take focus.
        assertEquals("张三", text(sms, R.id.tvRecipientNumber))
        assertFalse(sms.findViewById<View>(R.id.tvRecipientNumber).isFocusable)
        Screens.type(sms.findViewById(R.id.etRecipientName), "") // a cleared name gives the number back
        assertEquals("13800000001", text(sms, R.id.tvRecipientNumber))
        Screens.type(sms.findViewById(R.id.etRecipientName), "张三")
        tap(sms, R.string.btn_encrypt_send)
        assertTrue(Screens.waitFor { sms.isFinishing })
        assertEquals(str(R.string.sms_send_success), ShadowToast.getTextOfLatestToast())
        assertTrue(shown(main, "明天见"))
        // The server stores the number with the phone book's spaces removed.
        assertTrue(smsOnServer().contains("\"receivePhone\":\"13800000001\""))
    }

    @Test
    fun callingAContactWaitsOutTheCoolDownThenRunsTheCallFlowWithItsNumber() {
        val main = Screens.loggedIn("13720000102")
        earnCoins(main)
        tap(main, R.string.tab_contacts)
        assertTrue(shown(main, "Alice"))
        // A call that ended just now falls inside the cool-down, so the call option only shows a
        // toast and opens no dialog. Ending it 3000 ms earlier, as set below, puts it outside.
        MMKVUtils.putLong("last_call_end_time", System.currentTimeMillis()) // a call has just ended
        Screens.tap(main, "Alice")
        tap(main, R.string.action_call_option)
        assertEquals(str(R.string.call_too_fast_toast), ShadowToast.getTextOfLatestToast())
        assertNull(Screens.dialog())

        MMKVUtils.putLong("last_call_end_time", System.currentTimeMillis() - 3000)
        Screens.tap(main, "Alice")
        tap(main, R.string.action_call_option)
        assertTrue(shown(main, str(R.string.scene_select_title)))
        // Choosing a scene, confirming and dismissing the tips leads to CallActivity. Robolectric
        // only records that start, so the test reads the intent from the shadow application.
        Screens.tap(main, "联系客户")
        tap(main, R.string.dialog_btn_ok)
        tap(main, R.string.dialog_btn_got_it)
        assertTrue(Screens.waitFor { shadowOf(app).peekNextStartedActivity() != null })
        val call = shadowOf(app).nextStartedActivity
        assertEquals(CallActivity::class.java.name, call.component!!.className)
        // The contact's number, without spaces, reaches the call screen under extra_phone_number.
        assertEquals("13900000002", call.getStringExtra("extra_phone_number"))
    }

    @Test
    fun aReturningCallerGetsOneColdStartTipWhenThePromptsCome() {
        val main = Screens.loggedIn("13720000109")
        earnCoins(main)
        // Marks the user as having dialed before and the launch as a cold start.
        MMKVUtils.putBoolean("has_dialed_before", true)
        MMKVUtils.putBoolean("is_cold_start", true)
        tap(main, R.string.tab_contacts)
        assertTrue(shown(main, "Alice"))
        // The seeded prompts are taken out and replaced by an empty array for the first call
        // attempt, then restored in finally. The second attempt, after a settle of 1100 ms, must
        // show exactly one cold-start tip dialog across both attempts.
        val prompts = Backend.server.seed().remove("warnPrompts")
        try {
            Backend.server.seed().add("warnPrompts", JsonArray()) // none on the server yet
            Screens.tap(main, "Alice")
            tap(main, R.string.action_call_option)
        } finally { Backend.server.seed().add("warnPrompts", prompts) }
        Screens.settle(1100)
        Screens.tap(main, "Alice")
        tap(main, R.string.action_call_option)
        assertTrue(Screens.waitFor { Screens.dialog() is CallColdStartTipsDialog })
        assertEquals(1, ShadowDialog.getShownDialogs().count { it is CallColdStartTipsDialog })
    }

    @Test
    fun smsListLoadsTheNextPageOpensADetailAndDeletesOne() {
        val main = Screens.loggedIn("13720000103")
        // Sixteen orders against a page of 15: the list first shows 15 rows, and scrolling to the
        // last row loads the 16th.
        sentEarlier(16)
        val rv = smsTab(main)
        assertTrue(rows(rv, 15))
        rv.scrollToPosition(14)
        assertTrue(rows(rv, 16))
        rv.scrollToPosition(0)
        Screens.settle()
        Screens.tap(main, "第16条")
        val detail = Screens.next() as SmsDetailActivity
        assertTrue(shown(detail, "13900001016"))
        assertTrue(has(detail, "第16条"))
        detail.finish()

        // Row 0 holds the newest message, 第16条. Deleting it leaves 15 rows, and the server reload
        // must show 第15条 but no longer 第16条.
        rv.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.btnDelete).performClick()
        assertTrue(rows(rv, 15))
        tap(main, R.string.tab_phone)
        smsTab(main) // the tab reloads the list from the server
        assertTrue(Screens.waitFor { !has(main, "第16条") && has(main, "第15条") && rv.adapter?.itemCount == 15 })
    }

    @Test
    fun batchDeleteRemovesTheChosenRowsAndSelectAllEmptiesTheList() {
        val shown = Screens.loggedIn("13720000104")
        sentEarlier(3)
        // Rebuilt as on a rotation: the tabs are the ones the pager restored.
        val main = Robolectric.buildActivity(MainActivity::class.java, shown.intent).setup().also { smsTab(it.get()) }.recreate().get()
        val rv = smsTab(main)
        assertTrue(rows(rv, 3))
        click(main, R.id.ivBatchManagement)
        // Two rows are chosen in batch mode, so the header counts 2 selected. Deleting them leaves
        // only 第2条.
        Screens.tap(main, "第3条")
        Screens.tap(main, "第1条")
        assertTrue(shown(main, str(R.string.sms_batch_selected_format).format(2)))
        click(main, R.id.layoutSmsDeleteButton)
        assertTrue(rows(rv, 1))
        assertTrue(has(main, "第2条"))

        // Select all followed by delete empties the list. The empty tip shows, the delete bar
        // hides, the compose button returns and the server reports no orders.
        tap(main, R.string.sms_select_all)
        click(main, R.id.layoutSmsDeleteButton)
        assertTrue(shown(main, str(R.string.sms_empty_tip)))
        assertFalse(main.findViewById<View>(R.id.layoutSmsDeleteButton).isShown)
        assertTrue(main.findViewById<View>(R.id.ivCreateSms).isShown)
        assertTrue(smsOnServer().contains("\"totalCount\":0"))
    }

    @Test
    fun newSmsTakesAContactFromThePickerKeepsTheLengthRuleAndSendsTheTrialSms() {
        val main = Screens.loggedIn("13720000105")
        smsTab(main)
        // An empty recipient opens the compose screen from the plus button with no number, so the
        // contact picker supplies one. The 71 characters exceed the limit: the send is refused
        // with a toast naming 70, the counter reads 71/70, and nothing reaches the server.
        val sms = newSms(main, "", "Alice", "长".repeat(71))
        click(sms, R.id.ivAddContact)
        assertTrue(shown(sms, "Alice"))
        Screens.tap(sms, "Alice")
        assertEquals("13900000002", text(sms, R.id.tvRecipientNumber))
        tap(sms, R.string.btn_encrypt_send)
        assertEquals(app.getString(R.string.error_sms_content_too_long, 70), ShadowToast.getTextOfLatestToast())
        assertEquals("71/70", text(sms, R.id.tvCharCount))
        assertTrue(smsOnServer().contains("\"totalCount\":0"))

        // Exactly 70 characters are accepted. As this user's first SMS, it uses the trial, so the
        // server's trialCnt2 drops to 0.
        Screens.type(sms.findViewById(R.id.etSmsContent), "长".repeat(70))
        tap(sms, R.string.btn_encrypt_send)
        assertTrue(Screens.waitFor { sms.isFinishing })
        tap(main, R.string.tab_phone) // Robolectric does not resume the main screen
        smsTab(main)
        assertTrue(shown(main, "Alice"))
        assertTrue(Backend.post("user").contains("\"trialCnt2\":0"))
    }

    @Test
    fun withNoSmsLeftTheAppOffersThePackagesAndTheDailyLimitStopsSending() {
        val main = Screens.loggedIn("13720000106")
        // Spends the trial SMS on the server, so the user has none left when composing.
        Backend.post("talk/smsOrder/add", """{"content":"试用","receivePhone":"13900000008","showType":1}""") // the trial SMS
        smsTab(main)
        var sms = newSms(main, "13900000009", "Bob", "还有吗")
        tap(sms, R.string.btn_encrypt_send)
        assertTrue(shown(sms, str(R.string.error_sms_cnt_not_enough)))
        tap(sms, R.string.dialog_btn_go_see)
        assertTrue(Screens.next() is SmsPackageActivity)

        // With a daily limit of 1 and one SMS already sent today, the next send shows the limit
        // dialog, and the server still holds only one order.
        withSmsDailyLimit(1) {
            sms = newSms(main, "13900000009", "Bob", "今天还能发吗")
            tap(sms, R.string.btn_encrypt_send)
            assertTrue(shown(sms, str(R.string.sms_daily_limit_content)))
        }
        assertTrue(smsOnServer().contains("\"totalCount\":1"))
    }

    @Test
    fun goldBuysAnSmsPackage() {
        val main = Screens.loggedIn("13720000107")
        earnCoins(main)
        val pkg = packages(main)
        assertEquals("100", text(pkg, R.id.tvGoldCount))
        // The first exchange button buys the 50-coin package: 100 coins become 50 and the SMS
        // count becomes 10.
        Screens.views(Screens.root(pkg)).first { it.id == R.id.tvExchange }.performClick()
        tap(pkg, R.string.dialog_exchange)
        assertTrue(Screens.waitFor { text(pkg, R.id.tvSmsCount) == "10" })
        assertEquals(str(R.string.exchange_success), ShadowToast.getTextOfLatestToast())
        assertEquals("50", text(pkg, R.id.tvGoldCount))
        assertTrue(Backend.post("user").contains("\"qty\":50,\"smsCnt\":10"))
    }

    @Test
    fun tooLittleGoldLeadsToTheGoldPageAndGoldSpentElsewhereIsRefusedByTheServer() {
        val main = Screens.loggedIn("13720000108")
        earnCoins(main)
        // Two packages bought directly on the server spend all 100 coins, while the app still
        // shows 100.
        repeat(2) { Backend.post("talk/smsPayInfo/add", """{"productId":1}""") } // spent on another phone
        val pkg = packages(main)
        val exchange = Screens.views(Screens.root(pkg)).filter { it.id == R.id.tvExchange }
        exchange[1].performClick() // 200 coins > the 100 the app knows of
        assertTrue(shown(pkg, str(R.string.sms_package_gold_not_enough)))
        tap(pkg, R.string.common_go_check)
        val next = shadowOf(app).nextStartedActivity
        assertEquals(VipCenterActivity::class.java.name, next.component!!.className)
        assertEquals(1, next.getIntExtra("extra_initial_tab", 0))

        exchange[0].performClick() // 50: enough by the app's count, not the server's
        tap(pkg, R.string.dialog_exchange)
        assertTrue(Screens.waitFor { ShadowToast.getTextOfLatestToast() == str(R.string.error_not_enough_coin) })
        // The server refused the in-app exchange, so its balance stays at 0 coins and the 20 SMS
        // from the two direct purchases.
        assertTrue(Backend.post("user").contains("\"qty\":0,\"smsCnt\":20"))
    }
}
