/*
 * Robolectric tests of the first launch. The launcher shows an agreement dialog, and the user's
 * choice there decides the rest. Accepting leads through the guide and the letter screen to
 * MainActivity, while declining just closes the app. The tests check the consent stored through
 * MMKVUtils and the intents started by the dialog's links. They also check that once the user has
 * agreed, a later launch goes straight to MainActivity.
 */
package com.brilator.xgphone

import android.text.Spanned
import android.text.style.ClickableSpan
import android.widget.TextView
import com.brilator.xgphone.activity.GuideActivity
import com.brilator.xgphone.activity.LetterToUserActivity
import com.brilator.xgphone.activity.main.MainActivity
import com.brilator.xgphone.activity.phone.other.AgreementWebActivity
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
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class FirstRunTest {
    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun backend() {
        Backend.server
    }

    @Test
    fun agreeingLeadsThroughGuideAndLetterToThePhoneTabAndLaterLaunchesGoStraightThere() {
        val launch = Screens.launcher()
        assertEquals(app.getString(R.string.agreement_dialog_title), Screens.texts(Screens.root(launch)).first())
        Screens.tap(launch, app.getString(R.string.agreement_dialog_confirm))
        assertTrue(MMKVUtils.hasAgreedProtocol())
        assertTrue(launch.isFinishing)

        val guide = Screens.next() as GuideActivity
        val continueText = app.getString(R.string.guide_continue_button)
        // The continue button's text is absent on the first guide page and is only found after two
        // swipes.
        assertNull(Screens.find(Screens.root(guide), continueText))
        Screens.swipe(guide)
        Screens.swipe(guide)
        Screens.tap(guide, continueText)

        val letter = Screens.next() as LetterToUserActivity
        Screens.tap(letter, app.getString(R.string.letter_btn_enter_app))
        val main = Screens.next() as MainActivity
        // Page 0 of the main pager is the phone tab, recognised by its wrapper fragment's class
        // name.
        assertEquals(0, main.findViewById<androidx.viewpager2.widget.ViewPager2>(R.id.vpMain).currentItem)
        assertTrue(main.supportFragmentManager.fragments.any { it.javaClass.simpleName == "PhoneWrapperFragment" })

        main.finish()
        Screens.launcher()
        Screens.settle(300)
        // After the user has agreed, a fresh launch starts MainActivity directly, as read from the
        // intent Robolectric records.
        assertTrue(shadowOf(app).peekNextStartedActivity()?.component?.className == MainActivity::class.java.name)
    }

    @Test
    fun decliningClosesTheAppAndStoresNothing() {
        val launch = Screens.launcher()
        Screens.tap(launch, app.getString(R.string.agreement_dialog_cancel))
        assertTrue(launch.isFinishing)
        assertFalse(MMKVUtils.hasAgreedProtocol())
        assertNull(Screens.next())
    }

    @Test
    fun eachAgreementLinkOpensItsPage() {
        val launch = Screens.launcher()
        // Takes the first TextView whose text carries clickable spans, which on the launcher is
        // the agreement text.
        val text = Screens.views(Screens.root(launch)).filterIsInstance<TextView>().first { it.text is Spanned && (it.text as Spanned).getSpans(0, it.text.length, ClickableSpan::class.java).isNotEmpty() }
        val spans = (text.text as Spanned).getSpans(0, text.text.length, ClickableSpan::class.java)
        // Each span is clicked in order and must start AgreementWebActivity. The titles must come
        // out as the user agreement, then the privacy policy.
        val titles = spans.map { span ->
            span.onClick(text)
            val intent = shadowOf(app).nextStartedActivity
            assertEquals(AgreementWebActivity::class.java.name, intent.component!!.className)
            intent.getStringExtra(AgreementWebActivity.EXTRA_TITLE)
        }
        assertEquals(listOf(app.getString(R.string.agreement_user), app.getString(R.string.agreement_privacy)), titles)
        assertFalse(launch.isFinishing)
    }

    @Test
    fun agreeingLogsInAsTouristAndCachesTheSettingsAfterTheSplashHasGone() {
        val launch = Screens.launcher()
        Screens.tap(launch, app.getString(R.string.agreement_dialog_confirm))
        // The screen after the launcher is finished at once. The tourist token and
        // market_setting_v2 must still be stored after both screens are gone.
        Screens.next()!!.finish()
        assertTrue(Screens.waitFor { MMKVUtils.getUserToken().isNotEmpty() && MMKVUtils.getString("market_setting_v2", "").isNotEmpty() })
        assertFalse(MMKVUtils.isLoggedIn())
    }
}
