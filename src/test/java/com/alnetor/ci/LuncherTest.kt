/*
 * A Robolectric check that the package's launch intent names Luncher, and that Luncher hands over
 * to Verification_numero about three seconds after it starts. The screen it reaches is then built
 * and its visible texts are printed.
 */
package com.alnetor.ci

import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.alnetor.ci.otp.Verification_numero
import com.alnetor.ci.starter.Luncher
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import java.util.concurrent.TimeUnit

/**
 * Starts the app as Android does: the manifest's MAIN/LAUNCHER activity, then prints the screen it
 * reaches (README: how to start the app).
 */
@RunWith(RobolectricTestRunner::class)
class LuncherTest {
    @Test
    fun launcherOpensNumberVerificationAfterThreeSeconds() {
        val context = RuntimeEnvironment.getApplication()
        // getLaunchIntentForPackage resolves the MAIN/LAUNCHER entry of the manifest; the !! makes
        // the test fail if none is declared.
        val launch = context.packageManager.getLaunchIntentForPackage(context.packageName)!!
        assertEquals(Luncher::class.java.name, launch.component!!.className)
        val splash = Robolectric.buildActivity(Luncher::class.java, launch).setup().get()

        // Idling 2900 ms leaves the splash open; 200 ms more, 3100 ms in all, must have started
        // the next screen, so the handoff falls between the two.
        ShadowLooper.idleMainLooper(2900, TimeUnit.MILLISECONDS)
        assertFalse(splash.isFinishing)
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS)

        val next: Intent = shadowOf(splash).nextStartedActivity
        assertEquals(Verification_numero::class.java.name, next.component!!.className)
        assertTrue(splash.isFinishing)
        val screen = Robolectric.buildActivity(Verification_numero::class.java, next).setup().get()
        println("Screen reached: ${screen.javaClass.simpleName}")
        printTexts(screen.window.decorView, "  ")
    }

    private fun printTexts(view: View, indent: String) {
        // Prints each visible TextView with its text, or its hint when the text is empty; groups
        // are walked depth first, and every level keeps the same indent.
        if (view is TextView && view.visibility == View.VISIBLE) println(indent + view.javaClass.simpleName + " \"" + (view.text.ifEmpty { view.hint ?: "" }) + "\"")
        if (view is ViewGroup) for (i in 0 until view.childCount) printTexts(view.getChildAt(i), indent)
    }
}
