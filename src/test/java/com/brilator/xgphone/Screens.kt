package com.brilator.xgphone

import android.app.Activity
import android.app.Dialog
import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Canvas
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import androidx.viewpager2.widget.ViewPager2
import com.brilator.xgphone.activity.PhoneLoginActivity
import com.brilator.xgphone.activity.main.MainActivity
import com.brilator.xgphone.utils.MMKVUtils
import org.junit.Assert.assertTrue
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowNetworkCapabilities
import stubserver.BackendServer
import java.io.File
import java.net.HttpURLConnection
import java.net.URL

/** The backend stand-in, started once per sandbox; the app is pointed at it before its first request. */
object Backend {
    val server: BackendServer by lazy {
        BackendServer.start(0).also {
            System.setProperty("xgphone.base.url", it.baseUrl())
            System.setProperty("xgphone.sevenmoor.url", it.sevenMoorUrl())
        }
    }
}

/** A request straight to the backend stand-in, as the signed-in user (or [token]'s) on another phone would make it. */
fun Backend.post(path: String, body: String = "{}", token: String? = MMKVUtils.getUserToken()): String =
    (URL(server.baseUrl() + path).openConnection() as HttpURLConnection).run {
        requestMethod = "POST"
        doOutput = true
        setRequestProperty("Content-Type", "application/json")
        token?.let { setRequestProperty("token", it) }
        outputStream.use { it.write(body.toByteArray()) }
        inputStream.bufferedReader().readText()
    }

/** Drives the app as a person would: runs the main looper while background requests finish. */
object Screens {
    fun settle(millis: Long = 600, until: () -> Boolean = { false }) {
        val end = System.currentTimeMillis() + millis
        do {
            shadowOf(Looper.getMainLooper()).idle()
            if (until()) return
            Thread.sleep(20)
        } while (System.currentTimeMillis() < end)
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** Waits up to [millis] for [condition], returning whether it came true. */
    fun waitFor(millis: Long = 10000, condition: () -> Boolean): Boolean {
        settle(millis, condition)
        return condition()
    }

    fun launch(intent: Intent): Activity {
        val cls = Class.forName(intent.component!!.className).asSubclass(Activity::class.java)
        return Robolectric.buildActivity(cls, intent).setup().get().also { settle(200) }
    }

    /**
     * The system's own screens that a phone has and Robolectric's does not, for the implicit intents the app
     * starts: the share sheet, the permission prompt, the document picker and the store.
     */
    private fun systemScreens() {
        val pm = RuntimeEnvironment.getApplication().packageManager
        listOf(
            "android/com.android.internal.app.ChooserActivity" to IntentFilter(Intent.ACTION_CHOOSER),
            "${pm.permissionControllerPackageName}/.GrantPermissionsActivity" to IntentFilter(PackageManager.ACTION_REQUEST_PERMISSIONS),
            "com.android.documentsui/.picker.PickActivity" to IntentFilter(Intent.ACTION_OPEN_DOCUMENT, "*/*")
                .apply { addCategory(Intent.CATEGORY_OPENABLE) },
            "com.android.vending/.AssetBrowserActivity" to IntentFilter(Intent.ACTION_VIEW).apply { addDataScheme("market") },
        ).forEach { (name, filter) ->
            val component = ComponentName.unflattenFromString(name)!!
            filter.addCategory(Intent.CATEGORY_DEFAULT)
            shadowOf(pm).addActivityIfNotPresent(component)
            shadowOf(pm).addIntentFilterForActivity(component, filter)
        }
    }

    /** The phone is online: Robolectric's active network has no INTERNET capability until given one. */
    fun online() {
        val cm = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager::class.java)
        val caps = ShadowNetworkCapabilities.newInstance()
        shadowOf(caps).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
        shadowOf(cm).setNetworkCapabilities(cm.activeNetwork, caps)
    }

    fun launcher(): Activity {
        val app = RuntimeEnvironment.getApplication()
        // As on a phone, starting a screen that nothing declares throws ActivityNotFoundException.
        shadowOf(app).checkActivities(true)
        systemScreens()
        online()
        return launch(app.packageManager.getLaunchIntentForPackage(app.packageName)!!)
    }

    /** A first run as a person goes through it (agree, guide, letter): the main screen it ends on. */
    fun firstRunToMain(): Activity {
        val app = RuntimeEnvironment.getApplication()
        tap(launcher(), app.getString(R.string.agreement_dialog_confirm))
        val guide = next()!!
        swipe(guide)
        swipe(guide)
        tap(guide, app.getString(R.string.guide_continue_button))
        tap(next()!!, app.getString(R.string.letter_btn_enter_app))
        return next()!!
    }

    /**
     * A returning user's launch to the main screen, then a phone + SMS code login through the app's own screens
     * (Mine tab, one-click login unavailable, so the phone login screen): returns the main screen, logged in.
     */
    fun loggedIn(phone: String): MainActivity {
        val app = RuntimeEnvironment.getApplication()
        MMKVUtils.setHasAgreedProtocol()
        MMKVUtils.setHasViewedLetter()
        launcher()
        val main = next() as MainActivity
        assertTrue(waitFor { MMKVUtils.getUserToken().isNotEmpty() })
        tap(main, app.getString(R.string.tab_mine))
        tap(main, app.getString(R.string.mine_login_register))
        assertTrue(waitFor { shadowOf(app).peekNextStartedActivity() != null })
        val login = next() as PhoneLoginActivity
        type(login.findViewById<EditText>(R.id.etPhone)!!, phone)
        tap(login, app.getString(R.string.phone_login_get_code))
        tap(login, app.getString(R.string.login_protocol_dialog_agree))
        tap(login, app.getString(R.string.confirm_number_dialog_confirm))
        assertTrue(waitFor { Backend.server.lastSmsCode(phone) != null })
        type(next()!!.findViewById<EditText>(R.id.etCode1)!!, Backend.server.lastSmsCode(phone))
        assertTrue(waitFor { MMKVUtils.isLoggedIn() })
        return main
    }

    /** The activity the app started last, launched; null when it started none. */
    fun next(): Activity? = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity?.let { launch(it) }

    fun dialog(): Dialog? = ShadowDialog.getShownDialogs().lastOrNull { it.isShowing }

    /** The views a person sees: the top dialog's, else the activity's. */
    fun root(activity: Activity): View = dialog()?.window?.decorView ?: activity.window.decorView

    fun texts(root: View): List<String> = views(root).filterIsInstance<TextView>()
        .filter { it.isShown && it.text.isNotBlank() }.map { it.text.toString() }

    fun views(root: View): List<View> =
        listOf(root) + if (root is ViewGroup) (0 until root.childCount).flatMap { views(root.getChildAt(it)) } else emptyList()

    fun find(root: View, text: String): View? =
        views(root).lastOrNull { it.isShown && it is TextView && it !is EditText && it.text.toString() == text }
            ?: views(root).lastOrNull { it.isShown && it is TextView && it !is EditText && it.text.contains(text) }

    /** Swipes the shown pager to its next page. */
    fun swipe(activity: Activity) {
        val pager = views(root(activity)).first { it.isShown && it is ViewPager2 } as ViewPager2
        pager.setCurrentItem(pager.currentItem + 1, false)
        settle(200)
    }

    fun tap(activity: Activity, text: String) {
        val view = find(root(activity), text) ?: throw AssertionError("no \"$text\" in ${texts(root(activity))}")
        var v: View? = view
        while (v != null && !v.isClickable) v = v.parent as? View
        (v ?: view).performClick()
        settle(200)
    }

    fun type(field: EditText, text: String) {
        field.setText(text)
        settle(100)
    }

    fun describe(activity: Activity): String {
        val d = dialog()
        return buildString {
            append(activity.javaClass.simpleName)
            if (d != null) append(" + ").append(d.javaClass.simpleName)
            append(": ").append(texts(root(activity)).joinToString(" | "))
        }
    }

    fun screenshot(activity: Activity, name: String): File {
        val view = root(activity)
        if (view.width == 0 || view.height == 0) {
            view.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.AT_MOST))
            view.layout(0, 0, view.measuredWidth, view.measuredHeight)
        }
        val w = view.width.coerceAtLeast(1)
        val h = view.height.coerceAtLeast(1)
        val bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        val dir = File(System.getProperty("screenshot.dir") ?: "target/screenshots").apply { mkdirs() }
        return File(dir, "$name.png").also { f -> f.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) } }
    }
}
