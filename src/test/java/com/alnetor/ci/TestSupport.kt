package com.alnetor.ci

import android.os.Looper
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import backend.Backend
import com.alnetor.ci.ewaApi.ApiServices
import com.alnetor.ci.retrofitClient.RetrofitClient
import com.google.firebase.FirebaseException
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.auth.PhoneAuthCredential
import com.google.firebase.auth.PhoneAuthProvider
import org.junit.Assert.assertEquals
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import java.util.concurrent.TimeUnit

/** Shared by the tests: the backend stand-in, the main looper, and a signed-in phone number. */
object TestSupport {
    private val server: Backend by lazy { Backend.start(0, "stubs/backend/data.json") }

    /** Starts the backend stand-in once and points RetrofitClient's setting at it. */
    fun backend(): Backend {
        System.setProperty("backend.url", "http://localhost:${server.port}/")
        return server
    }

    /** A client whose requests fail: when down no server answers, else every path answers 404. */
    fun failingClient(down: Boolean): ApiServices {
        System.setProperty("backend.url", if (down) "http://localhost:1/" else "http://localhost:${server.port}/none/")
        return RetrofitClient.getClient()
    }

    /** Runs the main looper until the condition holds (replies arrive from OkHttp's threads). */
    fun waitFor(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (true) {
            shadowOf(Looper.getMainLooper()).idle()
            if (condition()) return
            check(System.currentTimeMillis() < end) { "condition not met within 10 s" }
            Thread.sleep(20)
        }
    }

    /** Starts the activity that the app asked for last, checking that it is of that type. */
    fun <T : AppCompatActivity> startNext(type: Class<T>): T {
        val intent = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        assertEquals(type.name, intent.component!!.className)
        return Robolectric.buildActivity(type, intent).setup().get()
    }

    /** The page that MainActivity's navigation host shows. */
    fun shownPage(main: AppCompatActivity): Fragment =
        main.supportFragmentManager.findFragmentById(R.id.nav_host_fragment)!!.childFragmentManager.primaryNavigationFragment!!

    /** The code the sign-in stand-in logged for the number. */
    fun codeSentTo(number: String): String =
        ShadowLog.getLogsForTag("PhoneAuthProvider").last { it.msg.contains(number) }.msg.takeLast(6)

    /** Signs the number in through the phone sign-in stand-in, as Otp does with the code sent. */
    fun signIn(number: String) {
        var id: String? = null
        PhoneAuthProvider.getInstance().verifyPhoneNumber(number, 60, TimeUnit.SECONDS, null,
            object : PhoneAuthProvider.OnVerificationStateChangedCallbacks() {
                override fun onVerificationCompleted(credential: PhoneAuthCredential) {}
                override fun onVerificationFailed(e: FirebaseException) {}
                override fun onCodeSent(verificationId: String, token: PhoneAuthProvider.ForceResendingToken) {
                    id = verificationId
                }
            })
        waitFor { id != null }
        FirebaseAuth.getInstance().signInWithCredential(PhoneAuthProvider.getCredential(id!!, codeSentTo(number)))
        waitFor { FirebaseAuth.getInstance().currentUser != null }
    }
}
