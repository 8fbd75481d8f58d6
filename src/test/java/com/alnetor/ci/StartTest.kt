package com.alnetor.ci

import android.content.Intent
import android.widget.Button
import android.widget.EditText
import androidx.drawerlayout.widget.DrawerLayout
import com.alnetor.ci.TestSupport.backend
import com.alnetor.ci.TestSupport.codeSentTo
import com.alnetor.ci.TestSupport.signIn
import com.alnetor.ci.TestSupport.shownPage
import com.alnetor.ci.TestSupport.startNext
import com.alnetor.ci.TestSupport.waitFor
import com.alnetor.ci.apropos.home.AproposFragment
import com.alnetor.ci.examenStandard.fragments.FragmentCentreAnalyse
import com.alnetor.ci.examenStandard.fragments.FragmentCentreSante
import com.alnetor.ci.examenStandard.fragments.FragmentPharmacie
import com.alnetor.ci.examenStandard.home.ExamenFragment
import com.alnetor.ci.mains.MainActivity
import com.alnetor.ci.otp.Otp
import com.alnetor.ci.otp.Verification_numero
import com.alnetor.ci.pandemie.home.HomeFragment
import com.alnetor.ci.starter.Choix
import com.google.android.material.navigation.NavigationView
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.iid.FirebaseInstanceId
import com.hbb20.CountryCodePicker
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** Number verification, code, choice, main screen and its drawer, registration, logout. */
@RunWith(RobolectricTestRunner::class)
class StartTest {
    /**
     * A getter, not a stored value, so each use reads the application of the test that is running.
     */
    private val app get() = shadowOf(RuntimeEnvironment.getApplication())

    @Before
    fun signedOut() {
        // Points the backend.url property at the shared server again for each test; the server and
        // the requests it kept outlive single tests.
        backend()
        // Without this, a user signed in by an earlier test would send Verification_numero
        // straight to MainActivity.
        FirebaseAuth.getInstance().signOut()
    }

    /**
     * Robolectric removes the intent it returns, so each call gives the next one asked for, and
     * null once none is left.
     */
    private fun nextStarted(): Intent? = app.nextStartedActivity

    @Test
    fun emptyNumberIsRefusedAndNothingIsSent() {
        val screen = Robolectric.buildActivity(Verification_numero::class.java).setup().get()
        screen.findViewById<Button>(R.id.verif).performClick()
        // A condition that already holds idles the main looper just once, which is enough for the
        // work posted by the click to run.
        waitFor { true }
        assertEquals("Numéro invalide !", screen.findViewById<EditText>(R.id.phone).error.toString())
        // Null means the empty number started no activity.
        assertNull(nextStarted())
    }

    @Test
    fun numberGetsCodeThenRightCodeSignsIn() {
        val screen = Robolectric.buildActivity(Verification_numero::class.java).setup().get()
        // With CI picked, the number goes out as +225 followed by the digits, the form that
        // codeSentTo and currentUser are checked against below.
        screen.findViewById<CountryCodePicker>(R.id.country_code_picker).setCountryForNameCode("CI")
        screen.findViewById<EditText>(R.id.phone).setText("0707070707")
        screen.findViewById<Button>(R.id.verif).performClick()
        // Verification answers asynchronously; the screen finishes once it has asked for Otp.
        waitFor { screen.isFinishing }
        // startNext checks that the intent asked for targets Otp and builds Otp with it, so the
        // extra read below is the one Verification_numero put in: the number as typed, without its
        // country code.
        val otp = startNext(Otp::class.java)
        assertEquals("0707070707", otp.intent.getStringExtra("phoneNumber"))
        // codeSentTo takes the last six characters of the newest log line naming the full number,
        // and throws if no line does.
        otp.findViewById<EditText>(R.id.code_verif).setText(codeSentTo("+2250707070707"))
        otp.findViewById<Button>(R.id.valider).performClick()
        waitFor { otp.isFinishing }
        assertEquals("+2250707070707", FirebaseAuth.getInstance().currentUser!!.phoneNumber)
        assertEquals(MainActivity::class.java.name, nextStarted()!!.component!!.className)
    }

    @Test
    fun numberTypedWithoutPickingGoesOutWithDefaultCountry() {
        val screen = Robolectric.buildActivity(Verification_numero::class.java).setup().get()
        screen.findViewById<EditText>(R.id.phone).setText("9012345678")
        screen.findViewById<Button>(R.id.verif).performClick()
        // Read right after the click: with no country picked, the picker's code here is 81, so the
        // number sent is +819012345678.
        assertEquals("81", screen.findViewById<CountryCodePicker>(R.id.country_code_picker).selectedCountryCode)
        waitFor { screen.isFinishing }
        // This also shows that a code was logged for that number, since codeSentTo throws when
        // none was.
        assertEquals(6, codeSentTo("+819012345678").length)
        assertEquals(Otp::class.java.name, nextStarted()!!.component!!.className)
    }

    @Test
    fun malformedNumberFailsVerification() {
        val screen = Robolectric.buildActivity(Verification_numero::class.java).setup().get()
        screen.findViewById<EditText>(R.id.phone).setText("07-07070707")
        screen.findViewById<Button>(R.id.verif).performClick()
        waitFor { ShadowToast.getTextOfLatestToast() != null }
        assertEquals("Echec de la vérification 1!", ShadowToast.getTextOfLatestToast())
        // This text is not the one the empty number gets ("Numéro invalide !"), so the two tests
        // tell the two paths apart.
        assertEquals("Numéro invalide!.", screen.findViewById<EditText>(R.id.phone).error.toString())
        assertNull(nextStarted())
    }

    @Test
    fun signedInUserGoesStraightToMain() {
        // The user is signed in before setup, so the screen finishes during setup itself and no
        // waitFor is needed.
        signIn("+2250505050505")
        val screen = Robolectric.buildActivity(Verification_numero::class.java).setup().get()
        assertTrue(screen.isFinishing)
        assertEquals(MainActivity::class.java.name, nextStarted()!!.component!!.className)
    }

    @Test
    fun shortAndWrongCodesAreRefused() {
        // Otp is built directly, with an id that no verification in this test produced, so even a
        // six-digit code cannot match it.
        val intent = Intent(RuntimeEnvironment.getApplication(), Otp::class.java).putExtra("authCredential", "unknown-id")
        val otp = Robolectric.buildActivity(Otp::class.java, intent).setup().get()
        val code = otp.findViewById<EditText>(R.id.code_verif)
        code.setText("12345")
        otp.findViewById<Button>(R.id.valider).performClick()
        // Five digits are refused at once on the field, before any sign-in attempt.
        assertEquals("Entrer un code valide", code.error.toString())

        code.setText("123456")
        // Six digits pass the length check and reach sign-in, which fails for the unknown id,
        // shows the toast and leaves no user.
        otp.findViewById<Button>(R.id.valider).performClick()
        waitFor { ShadowToast.getTextOfLatestToast() != null }
        assertEquals("Code de vérification invalide!", ShadowToast.getTextOfLatestToast())
        assertNull(FirebaseAuth.getInstance().currentUser)
    }

    @Test
    fun choiceButtonsOpenMain() {
        for (button in listOf(R.id.pandemie, R.id.standard)) {
            // A new Choix for each button, because a click finishes the one it was made on.
            val choix = Robolectric.buildActivity(Choix::class.java).setup().get()
            choix.findViewById<Button>(button).performClick()
            assertTrue(choix.isFinishing)
            assertEquals(MainActivity::class.java.name, nextStarted()!!.component!!.className)
        }
    }

    @Test
    fun mainRegistersDeviceAndDrawerShowsEachPage() {
        signIn("+2250707070707")
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        waitFor { backend().kept("client").any { it.get("number").asString == "+2250707070707" } }
        // last, because the shared server may still hold bodies for this number from earlier tests
        // that opened MainActivity.
        val sent = backend().kept("client").last { it.get("number").asString == "+2250707070707" }
        // The token sent must be the one the instance id gives.
        assertEquals(FirebaseInstanceId.getInstance().instanceId.result!!.token, sent.get("token").asString)

        assertTrue(shownPage(main) is HomeFragment)
        assertTrue(main.findViewById<DrawerLayout>(R.id.drawer_layout) != null)
        // mapOf keeps insertion order, so nav_home comes last and checks that the drawer also
        // leads back to the first page.
        val pages = mapOf(R.id.nav_examen to ExamenFragment::class.java, R.id.nav_centre_analyse to FragmentCentreAnalyse::class.java,
            R.id.nav_centre_sante to FragmentCentreSante::class.java, R.id.nav_pharmacie to FragmentPharmacie::class.java,
            R.id.nav_apropos to AproposFragment::class.java, R.id.nav_home to HomeFragment::class.java)
        val menu = main.findViewById<NavigationView>(R.id.nav_view).menu
        for ((item, page) in pages) {
            // Runs the item's action as a tap in the drawer would; the page then changes on the
            // main looper, hence the waitFor.
            menu.performIdentifierAction(item, 0)
            waitFor { page.isInstance(shownPage(main)) }
        }
    }

    @Test
    fun logoutSignsOutAndOpensVerification() {
        signIn("+2250707070707")
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // Clicks the logout entry of the activity's options menu.
        shadowOf(main).clickMenuItem(R.id.action_logout)
        assertNull(FirebaseAuth.getInstance().currentUser)
        assertTrue(main.isFinishing)
        assertEquals(Verification_numero::class.java.name, nextStarted()!!.component!!.className)
    }
}
