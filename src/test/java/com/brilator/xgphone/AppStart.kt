package com.brilator.xgphone

import android.app.Activity
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/**
 * The README's start command: the app from its launcher intent, on Robolectric, against the backend stand-in.
 * Prints each screen it reaches and writes a PNG of it; `-Dtaps=A,B` taps the views showing those texts in turn
 * (`>` swipes the shown pager on).
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h740dp-xhdpi")
class AppStart {
    @Test
    fun start() {
        println("backend stand-in at ${Backend.server.baseUrl()}")
        val taps = System.getProperty("taps").orEmpty().split(',').filter { it.isNotBlank() }.toMutableList()
        var activity: Activity = Screens.launcher()
        var n = 0
        while (true) {
            Screens.settle(1500)
            while (true) activity = Screens.next() ?: break
            Screens.settle(300)
            n++
            println("screen $n: ${Screens.describe(activity)}")
            println("  png: ${Screens.screenshot(activity, "start-%02d".format(n))}")
            val tap = taps.removeFirstOrNull() ?: break
            println("  tap: $tap")
            if (tap == ">") Screens.swipe(activity) else Screens.tap(activity, tap)
        }
    }
}
