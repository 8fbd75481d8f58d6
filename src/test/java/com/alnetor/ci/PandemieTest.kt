/*
 * Robolectric tests for the pandemic screens. They cover the tiles of the page MainActivity shows
 * first, the questionnaire, the assistance and problem forms with their map screens, notifications
 * and push messages. Each test signs in through backend() and signIn, drives the views, and checks
 * toasts, field errors, visibility and the records read back through backend().kept. Map screens
 * get a position from deviceAt and hand it back as "[lat,lon]" text in the form's gps field.
 * Failure paths put a client from failingClient into each form's mService field.
 */
package com.alnetor.ci

import android.Manifest
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.location.Location
import android.location.LocationManager
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.RadioButton
import android.widget.Spinner
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import com.alnetor.ci.TestSupport.backend
import com.alnetor.ci.TestSupport.failingClient
import com.alnetor.ci.TestSupport.signIn
import com.alnetor.ci.TestSupport.shownPage
import com.alnetor.ci.TestSupport.startNext
import com.alnetor.ci.TestSupport.waitFor
import com.alnetor.ci.mains.MainActivity
import com.alnetor.ci.pandemie.assistance.Assistance
import com.alnetor.ci.pandemie.assistance.AssistanceMap
import com.alnetor.ci.pandemie.classStatic.Prevention
import com.alnetor.ci.pandemie.classStatic.Statistiques
import com.alnetor.ci.pandemie.classStatic.Symptomes
import com.alnetor.ci.pandemie.notification.NotificationDetails
import com.alnetor.ci.pandemie.notification.Notifications
import com.alnetor.ci.pandemie.probleme.Probleme
import com.alnetor.ci.pandemie.probleme.ProblemeMap
import com.alnetor.ci.pandemie.questionnaire.Questionnaire
import com.alnetor.ci.services.MyFirebaseMessagingService
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.google.firebase.messaging.RemoteMessage
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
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
import java.util.concurrent.TimeUnit

/** The pandemic section, from MainActivity's nav_home page. */
@RunWith(RobolectricTestRunner::class)
class PandemieTest {
    private val app get() = RuntimeEnvironment.getApplication()
    /**
     * Expected back in the number field of every kept record.
     */
    private val number = "+2250707070707"

    @Before
    fun signedIn() {
        backend()
        signIn(number)
    }

    /** Clicks a tile of the home page and starts the activity it asks for. */
    private fun <T : AppCompatActivity> openTile(tile: Int, type: Class<T>): T {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // No drawer action is taken, so shownPage gives the page MainActivity shows after setup;
        // the tile's click must start an activity of the given type.
        shownPage(main).requireView().findViewById<View>(tile).performClick()
        return startNext(type)
    }

    private fun AppCompatActivity.type(id: Int, text: String) = findViewById<EditText>(id).setText(text)
    private fun AppCompatActivity.click(id: Int) = findViewById<View>(id).performClick()
    /**
     * True only for VISIBLE, so GONE and INVISIBLE both count as hidden.
     */
    private fun AppCompatActivity.shown(id: Int) = findViewById<View>(id).visibility == View.VISIBLE
    private fun AppCompatActivity.pick(id: Int, position: Int) {
        findViewById<Spinner>(id).setSelection(position)
        // Idles so the selection callback has run before the next step reads the choice.
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** Answers the questionnaire up to the send button, each answer revealing the next question. */
    private fun Questionnaire.answer(high: String, now: String) {
        // Before any answer only the first question is on screen; each click or typed value below
        // must reveal the next group, and the send button appears only after the last answer.
        assertFalse(shown(R.id.quest_age))
        click(R.id.homme)
        assertTrue(shown(R.id.age_layout))
        // An age of 35 reveals the fever question; "Oui" to fever reveals the highest-temperature
        // field, which takes high, and then the current temperature takes now.
        type(R.id.sujet_age, "35")
        assertTrue(shown(R.id.radioGroup_fievre))
        click(R.id.fievre_oui)
        assertTrue(shown(R.id.tempElev_layout))
        type(R.id.sujet2, high)
        assertTrue(shown(R.id.temperature_layout))
        type(R.id.sujet3, now)
        assertTrue(shown(R.id.radioGroup_odorat))
        click(R.id.odorat_non)
        assertTrue(shown(R.id.radioGroup_gorge))
        click(R.id.gorge_oui)
        assertTrue(shown(R.id.radioGroup_fatigue))
        click(R.id.fatigue_oui)
        assertTrue(shown(R.id.radioGroup_diarrhee))
        assertFalse(shown(R.id.sendDemande))
        click(R.id.diarrhee_non)
        assertTrue(shown(R.id.sendDemande))
    }

    @Test
    fun questionnaireRevealsEachQuestionAndSendsTheAnswers() {
        val test = openTile(R.id.test, Questionnaire::class.java)
        test.answer("39", "37")
        test.click(R.id.sendDemande)
        waitFor { test.isFinishing }
        assertEquals("Votre test a été enregistré avc succès !", ShadowToast.getTextOfLatestToast())
        val sent = backend().kept("questionnaire").last()
        assertEquals(number, sent.get("number").asString)
        // quest1 to quest9 hold the nine answers in order: sex, age, fever, highest and current
        // temperature, then smell, throat, fatigue and diarrhoea.
        assertEquals(listOf("Homme", "35", "Oui", "39", "37", "Non", "Oui", "Oui", "Non"),
            (1..9).map { sent.get("quest$it").asString })
    }

    @Test
    fun questionnaireRefusesLowTemperatureAndHidesLaterQuestions() {
        val test = Robolectric.buildActivity(Questionnaire::class.java).setup().get()
        val before = backend().kept("questionnaire").size
        // A highest temperature of 33 passes the reveal steps but is refused at send, with an
        // error on sujet2 and a toast, and nothing is sent.
        test.answer("33", "37")
        test.click(R.id.sendDemande)
        assertEquals("La température est supérieure ou égale à 34 °C", test.findViewById<EditText>(R.id.sujet2).error.toString())
        assertEquals("Désolé, la température est supérieure ou égale à 34 °C", ShadowToast.getTextOfLatestToast())
        assertFalse(test.isFinishing)

        // Clearing the current temperature hides the questions after it, and an age of 3 hides the
        // fever questions as well.
        test.type(R.id.sujet3, "")
        assertFalse(test.shown(R.id.radioGroup_odorat) || test.shown(R.id.radioGroup_diarrhee))
        test.type(R.id.sujet_age, "3")
        assertFalse(test.shown(R.id.radioGroup_fievre) || test.shown(R.id.tempElev_layout))
        // A waitFor whose condition already holds comes before the kept count is compared with the
        // one read before sending.
        waitFor { true }
        assertEquals(before, backend().kept("questionnaire").size)
    }

    @Test
    fun staticPagesOpenFromTheirTiles() {
        // Each triple becomes tile to (class to string resource), so the for loop can split it
        // into two names; every page's content must contain its string.
        for ((tile, page) in listOf(Triple(R.id.image_qs, Prevention::class.java, R.string.prevention_texte),
                Triple(R.id.image_qst, Symptomes::class.java, R.string.symptomes_texte),
                Triple(R.id.image_sds, Statistiques::class.java, R.string.statistiques_texte)).map { (t, c, s) -> t to (c to s) }) {
            val screen = openTile(tile, page.first)
            assertTrue(texts(screen.findViewById(android.R.id.content)).contains(screen.getString(page.second)))
        }
    }

    /**
     * Collects the text of every TextView under view, depth first; other leaves add nothing.
     */
    private fun texts(view: View): List<String> = if (view is ViewGroup) (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else listOfNotNull((view as? TextView)?.text?.toString())

    @Test
    fun assistanceIsSentWithTheCommune() {
        val form = openTile(R.id.image_q, Assistance::class.java)
        form.type(R.id.gps, "[5.35,-4.01]")
        form.type(R.id.sujet, "forte fièvre")
        form.type(R.id.message, "Mon voisin a une forte fièvre depuis trois jours.")
        // Position 3 of the commune spinner is "Cocody", which the kept "assistance" record must
        // hold together with gps, subject and number.
        form.pick(R.id.spinner, 3)
        form.click(R.id.sendDemande)
        waitFor { form.isFinishing }
        assertEquals("Envoie reussie", ShadowToast.getTextOfLatestToast())
        val sent = backend().kept("assistance").last()
        assertEquals(listOf("[5.35,-4.01]", "forte fièvre", "Cocody", number),
            listOf("gps", "sujet", "commune", "number").map { sent.get(it).asString })
    }

    @Test
    fun assistanceChecksGpsThenSubjectThenMessage() {
        val form = Robolectric.buildActivity(Assistance::class.java).setup().get()
        val before = backend().kept("assistance").size
        // Checks go gps, then subject, then message: each click sets the error on the first empty
        // field only, nothing is kept and the form stays open.
        form.click(R.id.sendDemande)
        assertEquals("Coordonnées Incorrectes!", form.findViewById<EditText>(R.id.gps).error.toString())
        form.type(R.id.gps, "[5.35,-4.01]")
        form.click(R.id.sendDemande)
        assertEquals("Entrez un sujet!", form.findViewById<EditText>(R.id.sujet).error.toString())
        form.type(R.id.sujet, "vomissements")
        form.click(R.id.sendDemande)
        assertEquals("Entrez un message!", form.findViewById<EditText>(R.id.message).error.toString())
        waitFor { true }
        assertEquals(before, backend().kept("assistance").size)
        assertFalse(form.isFinishing)
    }

    /** Grants fine location and gives the device a last known position. */
    private fun deviceAt(latitude: Double, longitude: Double) {
        // Permission is granted on the application shadow, so it holds for every activity built
        // afterwards; the fix is stamped with the current time.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        val location = Location(LocationManager.GPS_PROVIDER)
        location.latitude = latitude
        location.longitude = longitude
        location.time = System.currentTimeMillis()
        val manager = app.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, location)
    }

    @Test
    fun assistanceMapHandsTheDevicePositionToAssistance() {
        deviceAt(5.35, -4.01)
        val form = openTile(R.id.image_q, Assistance::class.java)
        // The form's fab opens AssistanceMap; once the map has coords, its own fab starts
        // Assistance again with "[5.35,-4.01]" in gps.
        form.findViewById<FloatingActionButton>(R.id.fab_gps).performClick()
        val map = startNext(AssistanceMap::class.java)
        waitFor { map.coords != null }
        map.click(R.id.fab_gps)
        val back = startNext(Assistance::class.java)
        assertEquals("[5.35,-4.01]", back.findViewById<EditText>(R.id.gps).text.toString())
    }

    @Test
    fun problemIsSentWithItsType() {
        val form = openTile(R.id.image_sd, Probleme::class.java)
        form.type(R.id.gps, "[5.34,-4.07]")
        form.type(R.id.sujet, "rassemblement de personne")
        form.type(R.id.message, "Un grand rassemblement au marché de Yopougon.")
        // Position 9 of the commune spinner is "Yopougon" and position 0 of type_probleme is
        // "Rassemblement de personnes", which the record keeps as typeSelected.
        form.pick(R.id.spinner, 9)
        form.pick(R.id.type_probleme, 0)
        form.click(R.id.sendDemande)
        waitFor { form.isFinishing }
        assertEquals("Envoie reussie", ShadowToast.getTextOfLatestToast())
        val sent = backend().kept("probleme").last()
        assertEquals(listOf("[5.34,-4.07]", "Yopougon", "Rassemblement de personnes", number),
            listOf("gps", "commune", "typeSelected", "number").map { sent.get(it).asString })
    }

    @Test
    fun problemChecksGpsThenSubjectThenMessage() {
        val form = Robolectric.buildActivity(Probleme::class.java).setup().get()
        // Only the subject is typed, so the first click stops at gps; the subject is then cleared
        // so its error shows once gps is valid.
        form.type(R.id.sujet, "vomissements")
        form.click(R.id.sendDemande)
        assertEquals("Coordonnées Incorrectes!", form.findViewById<EditText>(R.id.gps).error.toString())
        form.type(R.id.gps, "[5.35,-4.01]")
        form.type(R.id.sujet, "")
        form.click(R.id.sendDemande)
        assertEquals("Entrez un sujet!", form.findViewById<EditText>(R.id.sujet).error.toString())
        form.type(R.id.sujet, "vomissements")
        form.click(R.id.sendDemande)
        assertEquals("Entrez un message!", form.findViewById<EditText>(R.id.message).error.toString())
        assertFalse(form.isFinishing)
    }

    @Test
    fun sendsThatFailOrAreRefusedKeepTheForm() {
        val assistance = Robolectric.buildActivity(Assistance::class.java).setup().get()
        val probleme = Robolectric.buildActivity(Probleme::class.java).setup().get()
        val test = Robolectric.buildActivity(Questionnaire::class.java).setup().get()
        // Both forms get valid fields and the questionnaire is fully answered, so every click
        // reaches the client.
        for (form in listOf(assistance, probleme)) {
            form.type(R.id.gps, "[5.35,-4.01]")
            form.type(R.id.sujet, "forte fièvre")
            form.type(R.id.message, "Depuis trois jours.")
        }
        test.answer("39", "37")
        for (down in listOf(true, false)) {
            // All three forms share one client per pass, for both true and false; after the reset,
            // a count of 3 means one toast each.
            val client = failingClient(down)
            assistance.mService = client
            probleme.mService = client
            test.mService = client
            ShadowToast.reset()
            listOf(assistance, probleme, test).forEach { it.click(R.id.sendDemande) }
            waitFor { ShadowToast.shownToastCount() == 3 }
            // Assistance and Probleme share the send failure text and the questionnaire has its
            // own; no form finishes, and their inputs are kept.
            assertTrue(ShadowToast.showedToast("Echec de l'envoi, réessayez !") && ShadowToast.showedToast("Echec de l'enregistrement du test, réessayez !"))
            assertFalse(assistance.isFinishing || probleme.isFinishing || test.isFinishing)
            assertEquals(listOf("[5.35,-4.01]", "[5.35,-4.01]"), listOf(assistance, probleme).map { it.findViewById<EditText>(R.id.gps).text.toString() })
            assertTrue(test.findViewById<RadioButton>(R.id.homme).isChecked)
        }
    }

    @Test
    fun mapsStayOpenUntilAPositionIsFoundAndFetchItOnceLocationIsGranted() {
        val assistanceMap = Robolectric.buildActivity(AssistanceMap::class.java).setup().get()
        val problemeMap = Robolectric.buildActivity(ProblemeMap::class.java).setup().get()
        // With no permission granted and no fix, each fab click only shows the not-found toast,
        // two in all.
        for (map in listOf(assistanceMap, problemeMap)) map.click(R.id.fab_gps)
        assertEquals(2, ShadowToast.shownToastCount())
        assertEquals("Position pas encore trouvée, réessayez !", ShadowToast.getTextOfLatestToast())
        // generateSequence stops at the first null, which drains the started intents; each must be
        // a permission request, so no form was started.
        assertTrue(generateSequence { shadowOf(app).nextStartedActivity }.all { it.action == PackageManager.ACTION_REQUEST_PERMISSIONS })

        deviceAt(5.35, -4.01)
        for (map in listOf(assistanceMap, problemeMap)) {
            // Request code 1 with fine location granted makes each map fetch the fix set just
            // before.
            map.onRequestPermissionsResult(1, arrayOf(Manifest.permission.ACCESS_FINE_LOCATION), intArrayOf(PackageManager.PERMISSION_GRANTED))
        }
        waitFor { assistanceMap.coords != null && problemeMap.coords != null }
        assistanceMap.click(R.id.fab_gps)
        assertEquals("[5.35,-4.01]", startNext(Assistance::class.java).findViewById<EditText>(R.id.gps).text.toString())
        problemeMap.click(R.id.fab_gps)
        assertEquals("[5.35,-4.01]", startNext(Probleme::class.java).findViewById<EditText>(R.id.gps).text.toString())
    }

    @Test
    fun problemeMapHandsTheDevicePositionToProbleme() {
        // The same handoff as for Assistance, with a second position, so the value handed back is
        // seen to come from the device.
        deviceAt(6.82, -5.28)
        val form = Robolectric.buildActivity(Probleme::class.java).setup().get()
        form.click(R.id.fab_gps)
        val map = startNext(ProblemeMap::class.java)
        waitFor { map.coords != null }
        map.click(R.id.fab_gps)
        val back = startNext(Probleme::class.java)
        assertEquals("[6.82,-5.28]", back.findViewById<EditText>(R.id.gps).text.toString())
    }

    /**
     * Returns the title, time and message of each attached row, in row order.
     */
    private fun rowTexts(list: RecyclerView) = (0 until list.childCount).map { row ->
        listOf(R.id.titre, R.id.time, R.id.message).map { list.getChildAt(row).findViewById<TextView>(it).text.toString() }
    }

    @Test
    fun notificationsListSwipeAndDetails() {
        val screen = openTile(R.id.image_sdse, Notifications::class.java)
        val list = screen.findViewById<RecyclerView>(R.id.recycler)
        // Two notifications load; a right swipe on the first, through the screen's callback, must
        // leave only "Résultat du test".
        waitFor { list.childCount == 2 }
        assertEquals(listOf("Demande d'assistance", "2026-12-15 09:30", "Une équipe du SAMU a été envoyée à Cocody."), rowTexts(list)[0])

        screen.itemTouchHelperCallback.onSwiped(list.findViewHolderForAdapterPosition(0)!!, ItemTouchHelper.RIGHT)
        waitFor { list.childCount == 1 }
        assertEquals("Résultat du test", rowTexts(list)[0][0])

        // Clicking the remaining card opens NotificationDetails with its time and full message.
        list.getChildAt(0).findViewById<View>(R.id.card_view).performClick()
        val details = startNext(NotificationDetails::class.java)
        assertEquals("2026-12-16 14:05", details.findViewById<TextView>(R.id.time).text.toString())
        assertEquals("Votre test est négatif. Continuez à respecter les mesures barrières.",
            details.findViewById<TextView>(R.id.message).text.toString())
    }

    @Test
    fun notificationsOfANumberWithoutAnyShowTheError() {
        // Signs in with a number that has no notifications: the screen shows the connection toast
        // and its adapter holds no items.
        signIn("+2250909090909")
        val screen = Robolectric.buildActivity(Notifications::class.java).setup().get()
        waitFor { ShadowToast.getTextOfLatestToast() != null }
        assertEquals("Impossible d'accéder aux données! Vérifiez votre connexion internet.", ShadowToast.getTextOfLatestToast())
        assertEquals(0, screen.findViewById<RecyclerView>(R.id.recycler).adapter!!.itemCount)
    }

    @Test
    fun notificationsThatTheServerRefusesCloseTheirDialog() {
        // With the refusing client the screen shows its connection toast, and four seconds of
        // looper time later its dialog is no longer showing.
        failingClient(false)
        Robolectric.buildActivity(Notifications::class.java).setup()
        waitFor { ShadowToast.getTextOfLatestToast() != null }
        assertEquals("Verifiez votre connexion internet", ShadowToast.getTextOfLatestToast())
        shadowOf(Looper.getMainLooper()).idleFor(4, TimeUnit.SECONDS)
        assertFalse(ShadowDialog.getLatestDialog().isShowing)
    }

    @Test
    fun pushMessagePostsANotificationThatOpensNotifications() {
        val service = Robolectric.setupService(MyFirebaseMessagingService::class.java)
        val notifications = app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        val manager = shadowOf(notifications)
        // A data payload with a title and a message posts exactly one notification, on
        // Notifications.CHANNEL_ID, whose tap opens Notifications.
        service.onMessageReceived(RemoteMessage.Builder("app").addData("data", "{\"title\":\"Alerte\",\"message\":\"Nouveau cas à Cocody\"}").build())
        val posted = manager.allNotifications.single()
        assertEquals(Notifications.CHANNEL_ID, posted.channelId)
        assertEquals("Alerte", posted.extras.getString("android.title"))
        assertEquals("Nouveau cas à Cocody", posted.extras.getString("android.text"))
        assertEquals(Notifications::class.java.name, shadowOf(posted.contentIntent).savedIntent.component!!.className)

        // After the notifications are cleared, a payload with only a body posts nothing.
        notifications.cancelAll()
        service.onMessageReceived(RemoteMessage.Builder("app").addData("data", "{\"body\":\"sans titre\"}").build())
        assertEquals(0, manager.allNotifications.size)
    }
}
