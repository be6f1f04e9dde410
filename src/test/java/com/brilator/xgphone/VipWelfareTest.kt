/*
 * Robolectric tests that drive the app's VIP center, gold records, daily check-in, points mall,
 * five-star review and invitation screens through Screens, against the backend stub. Each test
 * logs in with its own phone number, then checks both what the screens and toasts show and what
 * the stub holds afterwards: pay orders, user flags and invitation history. The private helpers
 * chain: welfare() is opened from the main screen, checkin() from welfare, and the mall from
 * check-in. elsewhere() posts with the stored token, acting as the same account on another phone,
 * to change server state the app must then find out about.
 */
package com.brilator.xgphone

import android.app.Activity
import android.content.ClipboardManager
import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.gridlayout.widget.GridLayout
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.brilator.xgphone.activity.phone.other.FiveStarActivity
import com.brilator.xgphone.activity.phone.points.PointsDetailActivity
import com.brilator.xgphone.activity.phone.welfare.GoldRecordActivity
import com.brilator.xgphone.utils.MMKVUtils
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
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowToast
import java.time.LocalDate

@RunWith(RobolectricTestRunner::class)
class VipWelfareTest {
    private val app get() = RuntimeEnvironment.getApplication()
    private fun str(id: Int, vararg args: Any) = app.getString(id, *args)
    /**
     * Only the latest toast is compared, and waitFor polls for up to 10 seconds by default, so an
     * earlier toast with the same text does not satisfy a later check.
     */
    private fun toastIs(id: Int, vararg args: Any) = Screens.waitFor { ShadowToast.getTextOfLatestToast() == str(id, *args) }
    /**
     * A substring match over every shown, non-blank TextView of the top dialog, or of the activity
     * when no dialog shows, so text inside a longer label also counts.
     */
    private fun shown(a: Activity, text: String) = Screens.waitFor { Screens.texts(Screens.root(a)).any { text in it } }
    /**
     * Waits until an activity start is queued before launching it; the assertion fails if the tap
     * started nothing within the wait.
     */
    private fun open(a: Activity, text: String): Activity {
        Screens.tap(a, text)
        assertTrue(Screens.waitFor { shadowOf(app).peekNextStartedActivity() != null })
        return Screens.next()!!
    }
    private fun welfare(main: Activity) = open(main, str(R.string.welfare_title))
    private fun checkin(main: Activity) = open(welfare(main), str(R.string.welfare_item_checkin_title))
    private fun signIn(checkin: Activity) {
        Screens.tap(checkin, str(R.string.checkin_button_text))
        assertTrue(shown(checkin, str(R.string.checkin_button_signed_text)))
    }
    /**
     * index is the card's child position in the grid. The click is made directly with no settle,
     * so callers wait through toastIs or shown.
     */
    private fun redeemCard(mall: Activity, index: Int) =
        mall.findViewById<GridLayout>(R.id.gridLayout)!!.getChildAt(index).findViewById<View>(R.id.btnRedeem).performClick()
    /**
     * Reads the whole label as an integer and throws NumberFormatException if it holds anything
     * besides digits.
     */
    private fun points(page: Activity, id: Int) = page.findViewById<TextView>(id)!!.text.toString().toInt()
    private fun vipCenter(phone: String) = Screens.loggedIn(phone).let {
        it.findViewById<View>(R.id.btnMemberView)!!.performClick()
        Screens.next()!!
    }
    /**
     * dayOfWeek.value runs from 1 for Monday to 7 for Sunday, so Monday reads signPoints[0] and
     * Sunday signPoints[6]. The date comes from the JVM clock.
     */
    private val todaysPoints get() = Backend.server.seed().getAsJsonArray("signPoints")[LocalDate.now().dayOfWeek.value - 1].asInt

    @Before
    fun backend() {
        // Reading the lazy server starts it and sets the base URL system properties before any
        // activity is launched.
        Backend.server
    }

    /** A request straight to the server: this account on another phone (or [token]'s). */
    private fun elsewhere(path: String, body: String = "{}", token: String? = MMKVUtils.getUserToken()) = Backend.post(path, body, token)

    /** A friend logged in on another phone (SMS code): the login's {user, token}. */
    private fun friend(phone: String): JsonObject {
        // A null token sends no token header. The stub then hands back the code it issued, which
        // the login call uses.
        elsewhere("sms/send", """{"phone":"$phone"}""", null)
        val login = elsewhere("login/login-by-sms-code-v2", """{"phone":"$phone","code":"${Backend.server.lastSmsCode(phone)}"}""", null)
        // The login's data object holds "user" and "token", which callers read.
        return JsonParser.parseString(login).asJsonObject["data"].asJsonObject
    }

    /** Buy now, pick the payment method labelled [method], confirm. */
    private fun pay(page: Activity, method: Int) {
        Screens.settle(900)
        // Taps match text in the top dialog whenever one shows, so the second buy_now can hit a
        // dialog's button rather than the page's.
        Screens.tap(page, str(R.string.buy_now))
        Screens.tap(page, str(method))
        Screens.tap(page, str(R.string.buy_now))
    }

    /**
     * Keeps only the leading letters of outTradeNo, so a number such as "WX123" becomes "WX",
     * giving entries like "WX vip_month WAITING".
     */
    private fun orders(phone: String) = Backend.server.payOrders(phone).map {
        (it["outTradeNo"] as String).takeWhile(Char::isLetter) + " " + it["productId"] + " " + it["payState"]
    }

    @Test
    fun vipSubscriptionOrdersAreMadeOnTheServerAndStayUnpaid() {
        val vip = vipCenter("13740000101")
        assertTrue(shown(vip, "年度会员"))
        Screens.tap(vip, "月度会员")
        pay(vip, R.string.pay_wechat)
        assertTrue(toastIs(R.string.wechat_pay_not_installed))
        pay(vip, R.string.pay_alipay)
        assertTrue(toastIs(R.string.alipay_failed))
        pay(vip, R.string.pay_google)
        assertTrue(toastIs(R.string.toast_google_play_unavailable_check_or_update))
        // Only WeChat and Alipay orders reach the server, both still WAITING. The Google Play path
        // adds no order.
        assertEquals(listOf("WX vip_month WAITING", "ALI vip_month WAITING"), orders("13740000101"))
        assertFalse(ShadowToast.showedToast(str(R.string.pay_success)))
        assertTrue(shown(vip, str(R.string.subscription_status_label, str(R.string.not_subscribed))))
    }

    @Test
    fun goldPackOrdersAreMadeOnTheServerAndBringNoCoins() {
        val vip = vipCenter("13740000102")
        vip.findViewById<View>(R.id.layoutGoldPack).performClick()
        assertTrue(shown(vip, "45"))
        Screens.tap(vip, "45")
        pay(vip, R.string.pay_wechat)
        assertTrue(toastIs(R.string.wechat_pay_not_installed))
        pay(vip, R.string.pay_alipay)
        assertTrue(toastIs(R.string.alipay_failed))
        assertEquals(listOf("WX coin_500 WAITING", "ALI coin_500 WAITING"), orders("13740000102"))
        // The gold count is still 0, because the unpaid orders add no coins.
        assertEquals(0, points(vip, R.id.tvGoldCount))
        assertFalse(ShadowToast.showedToast(str(R.string.pay_success)))
    }

    @Test
    fun goldRecordListsTheCoinsTheServerHolds() {
        val main = Screens.loggedIn("13740000103")
        main.findViewById<View>(R.id.layoutGold)!!.performClick()
        assertTrue(shown(Screens.next() as GoldRecordActivity, str(R.string.gold_record_empty_text)))
        // The voucher is used on the server behind the app's back. Reopening the record must fetch
        // again to show +100.
        elsewhere("market/voucher/use", """{"code":"XG100"}""")
        main.findViewById<View>(R.id.layoutGold)!!.performClick()
        val record = Screens.next() as GoldRecordActivity
        assertTrue(shown(record, "+100"))
        assertTrue(shown(record, str(R.string.gold_record_type_give)))
    }

    @Test
    fun aGoldRecordPageThatFailsIsAskedForAgain() {
        val main = Screens.loggedIn("13740000113")
        elsewhere("market/voucher/use", """{"code":"XG100"}""")
        for (k in 10..30) { // 21 one-minute calls: with the voucher, more rows than the first page holds
            val id = JsonParser.parseString(elsewhere("talk/phoneCall/callAlert", """{"calledNumber":"139000070$k"}""")).asJsonObject["data"].asJsonObject["id"]
            elsewhere("talk/phoneCall/callBack", """{"id":$id,"startDate":"2026-01-01 10:00:00","endDate":"2026-01-01 10:01:00"}""")
        }
        main.findViewById<View>(R.id.layoutGold)!!.performClick()
        val rv = Screens.next()!!.findViewById<RecyclerView>(R.id.rvGoldRecord)
        // The first page holds 20 rows.
        assertTrue(Screens.waitFor { rv.adapter?.itemCount == 20 })
        // The next coin/page request fails. Scrolling to the last row asks for the next page, and
        // the count stays 20.
        Backend.server.failNext("coin/page")
        rv.scrollToPosition(19)
        Screens.settle()
        assertEquals(20, rv.adapter?.itemCount)
        // Scrolling away and back asks for the page again. That load succeeds and gives 22 rows:
        // 21 calls plus the voucher.
        rv.scrollToPosition(0)
        Screens.settle()
        rv.scrollToPosition(19)
        assertTrue(Screens.waitFor { rv.adapter?.itemCount == 22 })
    }

    @Test
    fun dailyCheckinEarnsPointsOnceADayAndTheyShowInThePointsHistory() {
        val main = Screens.loggedIn("13740000104")
        val checkin = checkin(main)
        signIn(checkin)
        assertTrue(shown(checkin, str(R.string.checkin_continuous_title, 1)))
        Screens.tap(checkin, str(R.string.checkin_button_signed_text))
        Screens.settle(800)
        assertEquals(todaysPoints, points(checkin, R.id.tvCheckinGoldText))

        // A fresh check-in screen shows the signed state fetched from the server, and its button
        // is no longer clickable.
        checkin.finish()
        val again = checkin(main)
        assertTrue(shown(again, str(R.string.checkin_button_signed_text)))
        assertFalse(again.findViewById<View>(R.id.btnCheckin)!!.isClickable)
        assertTrue(shown(open(again, str(R.string.points_detail_title)), "+$todaysPoints"))
    }

    @Test
    fun checkinPointsRedeemAOneDayVipAndAShortBalanceIsRefused() {
        val main = Screens.loggedIn("13740000105")
        val checkin = checkin(main)
        signIn(checkin)
        val mall = open(checkin, str(R.string.checkin_redeem_text))
        assertTrue(shown(mall, str(R.string.redeem_vip_member_format, 1)))
        redeemCard(mall, 0)
        assertTrue(toastIs(R.string.redeem_success))
        // The one-day VIP costs 10 points. If today's seed gives 15, the mall shows 5.
        assertEquals(todaysPoints - 10, points(mall, R.id.tvGoldAmount))
        // The expiry format with an empty argument leaves only its fixed prefix, so this checks
        // that the main screen's subtitle switched to an expiry line.
        assertTrue(Screens.waitFor { main.findViewById<TextView>(R.id.tvMemberSubtitle)!!.text.startsWith(str(R.string.mine_vip_expiry_format, "")) })

        redeemCard(mall, 1) // 7 days for 60 points
        assertTrue(toastIs(R.string.redeem_points_not_enough))
        assertEquals(todaysPoints - 10, points(mall, R.id.tvGoldAmount))
    }

    @Test
    fun pointsSpentOnAnotherPhoneAreRefusedByTheServerWithNoPoint() {
        val checkin = checkin(Screens.loggedIn("13740000106"))
        signIn(checkin)
        // Redeems on the server until the reply no longer carries status 1, which spends this
        // account's points there while the app still shows its old balance.
        while (elsewhere("market/integral-pay", """{"pointVipId":"p1"}""").contains("\"status\":1")) {}
        val mall = open(checkin, str(R.string.checkin_redeem_text))
        assertTrue(shown(mall, str(R.string.redeem_vip_member_format, 1)))
        redeemCard(mall, 0)
        assertTrue(toastIs(R.string.toast_redeem_failed_with_reason, str(R.string.error_no_point)))
        // The refusal leaves the mall's figure at the balance the app already had.
        assertEquals(todaysPoints, points(mall, R.id.tvGoldAmount))
    }

    /** The store opened (market://), the person came back to the page. */
    private fun backFromStore(page: ActivityController<FiveStarActivity>) {
        // nextStartedActivity takes the store intent off the queue without launching it.
        // pause().resume() then plays the person coming back.
        assertEquals("market", shadowOf(app).nextStartedActivity.data!!.scheme)
        page.pause().resume()
        Screens.settle(800)
    }

    private fun reviewTwiceThroughTheStore(welfare: Activity): Activity {
        Screens.tap(welfare, str(R.string.welfare_item_five_star_title))
        // The page is built through a controller, not Screens.next, so backFromStore can pause and
        // resume it.
        val page = Robolectric.buildActivity(FiveStarActivity::class.java, shadowOf(app).nextStartedActivity).setup()
        Screens.tap(page.get(), str(R.string.five_star_review_button))
        backFromStore(page)
        assertTrue(shown(page.get(), str(R.string.five_star_confirm_content)))
        Screens.tap(page.get(), str(R.string.five_star_confirm_again))
        backFromStore(page)
        return page.get()
    }

    @Test
    fun fiveStarReviewGivesTheVipRewardOnce() {
        val welfare = welfare(Screens.loggedIn("13740000107"))
        val five = reviewTwiceThroughTheStore(welfare)
        assertTrue(shown(five, str(R.string.five_star_reward_dialog_content, "3天")))
        assertTrue(elsewhere("user").contains("\"star5Done\":true"))
        Screens.dialog()!!.dismiss()
        Screens.tap(five, str(R.string.five_star_review_button))
        assertTrue(shown(five, str(R.string.simple_dialog_review_already_joined_content)))
        // The second tap starts no store screen, only the already-joined dialog.
        assertNull(shadowOf(app).nextStartedActivity)
    }

    @Test
    fun checkinOrReviewAlreadyDoneOnAnotherPhoneIsRefusedByTheServer() {
        val main = Screens.loggedIn("13740000108")
        val checkin = checkin(main)
        assertTrue(shown(checkin, str(R.string.checkin_continuous_title, 0)))
        // Check-in is done through the server first. The app still offers the button, and the
        // server answers the tap with the duplicate error.
        elsewhere("market/sign-in")
        Screens.tap(checkin, str(R.string.checkin_button_text))
        assertTrue(toastIs(R.string.error_sign_dup))

        elsewhere("market/star5-review")
        reviewTwiceThroughTheStore(welfare(main))
        assertTrue(toastIs(R.string.error_star5_dup))
    }

    @Test
    fun inviteFriendsSharesTheCodeAndShowsRulesAndWhoAccepted() {
        val main = Screens.loggedIn("13740000109")
        val code = MMKVUtils.getUserInvitationCode()!!
        // The friend accepts this user's code with the friend's own token, so the share page
        // should list one accepted friend.
        elsewhere("market/invitation", """{"invitationCode":"$code"}""", friend("13740000110")["token"].asString)
        Screens.tap(main, str(R.string.welfare_item_share_title)) // Mine's share item: the system share sheet
        val chooser = shadowOf(app).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        val sent = chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!!
        assertEquals(str(R.string.share_app_text, str(R.string.app_name)), sent.getStringExtra(Intent.EXTRA_TEXT))

        val share = open(welfare(main), str(R.string.welfare_item_share_title))
        assertTrue(shown(share, str(R.string.share_invitation_step_4, "3", "50")))
        // The accepted friend appears with a masked phone number.
        assertTrue(shown(share, "137****0110"))
        assertEquals("1", share.findViewById<TextView>(R.id.tvLeftCount)!!.text.toString())
        assertEquals("3", share.findViewById<TextView>(R.id.tvRightCount)!!.text.toString())
        Screens.tap(share, str(R.string.share_rules_title))
        assertTrue(shown(share, str(R.string.share_rules_dialog_title)))
        Screens.dialog()!!.dismiss()
        Screens.tap(share, str(R.string.share_invite_button_text))
        assertTrue(shown(share, code))
        Screens.tap(share, str(R.string.invite_friends_copy_code))
        assertTrue(toastIs(R.string.toast_invite_code_copied))
        // The copied code must be the first item of the primary clip.
        assertEquals(code, app.getSystemService(ClipboardManager::class.java).primaryClip!!.getItemAt(0).text.toString())
        Screens.tap(share, str(R.string.invite_friends_share_app))
        assertTrue(toastIs(R.string.toast_wechat_not_installed))
    }

    private fun redeem(welfare: Activity, code: String) {
        // The dialog is opened only when none shows, so a redeem after a failure types into the
        // dialog that is still open.
        if (Screens.dialog() == null) Screens.tap(welfare, str(R.string.welfare_redeem_code))
        Screens.type(Screens.dialog()!!.findViewById<EditText>(R.id.etRedeemCode), code)
        // Screens.tap looks in the top dialog first, so this finds the dialog's confirm button.
        Screens.tap(welfare, str(R.string.redeem_confirm))
        Screens.settle(800)
    }

    @Test
    fun anInvitationCodeIsRedeemedOnceAndNeverOnesOwn() {
        val inviter = friend("13740000111")
        val welfare = welfare(Screens.loggedIn("13740000112"))
        // An unknown code is refused as invalid.
        redeem(welfare, "ZZZZZZ")
        assertTrue(toastIs(R.string.toast_redeem_failed_with_reason, str(R.string.error_campaign_invalid_code)))
        // The user's own code is refused as a self-invite.
        redeem(welfare, MMKVUtils.getUserInvitationCode()!!)
        assertTrue(toastIs(R.string.toast_redeem_failed_with_reason, str(R.string.error_invite_self)))
        val code = inviter["user"].asJsonObject["invitationCode"].asString
        redeem(welfare, code)
        assertTrue(shown(welfare, str(R.string.redeem_invitation_success_points, 50)))
        Screens.tap(welfare, str(R.string.dialog_btn_go_see))
        assertTrue(shown(Screens.next() as PointsDetailActivity, "+50"))
        // The inviter's history on the server counts this redemption.
        assertTrue(elsewhere("market/invitation-history", token = inviter["token"].asString).contains("\"peopleCount\":1"))
        redeem(welfare, code)
        // Redeeming the same code again shows the duplicate error.
        assertTrue(shown(welfare, str(R.string.error_invite_dup)))
    }
}
