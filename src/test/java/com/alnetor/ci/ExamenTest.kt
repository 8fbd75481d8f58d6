/*
 * Robolectric tests that drive the standard exam screens the way a user reaches them: through the
 * tiles of MainActivity's nav_examen page, through drawer items, or by starting an activity from
 * an Intent with string extras. Every test begins with backend() and then signIn with the same
 * number, so the screens run signed in. Records the screens send are read back through
 * backend().kept under names such as "rendezvous" or "sosExamen". Answers arrive later than the
 * clicks, so each check first waits with waitFor on the view state it needs. The spinner and list
 * helpers read whatever the adapters hold at that moment.
 */
package com.alnetor.ci

import android.content.Intent
import android.os.Looper
import android.view.View
import android.webkit.GeolocationPermissions
import android.webkit.WebView
import android.widget.Button
import android.widget.EditText
import android.widget.Spinner
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.alnetor.ci.TestSupport.backend
import com.alnetor.ci.TestSupport.failingClient
import com.alnetor.ci.TestSupport.signIn
import com.alnetor.ci.TestSupport.shownPage
import com.alnetor.ci.TestSupport.startNext
import com.alnetor.ci.TestSupport.waitFor
import com.alnetor.ci.examenStandard.analyseMedicale.AnalyseMedicale
import com.alnetor.ci.examenStandard.analyseMedicale.AnalyseMedicaleDetails
import com.alnetor.ci.examenStandard.centreAnalyses.CentreAnalyse
import com.alnetor.ci.examenStandard.centreAnalyses.CentreDetails
import com.alnetor.ci.examenStandard.centreAnalyses.CentresMap
import com.alnetor.ci.examenStandard.centreAnalyses.RechercheAvancee
import com.alnetor.ci.examenStandard.dictionnaireAnalyses.DictionnaireAnalyse
import com.alnetor.ci.examenStandard.dictionnaireAnalyses.DictionnaireDetails
import com.alnetor.ci.examenStandard.pharmacie.PharmacieMap
import com.alnetor.ci.examenStandard.rendezVous.RendezVous
import com.alnetor.ci.examenStandard.sosExamen.SosExamen
import com.alnetor.ci.mains.MainActivity
import com.alnetor.ci.otp.Verification_numero
import com.google.android.material.navigation.NavigationView
import com.google.firebase.auth.FirebaseAuth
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
import java.util.concurrent.TimeUnit

/** The standard exams section, from MainActivity's nav_examen page and the drawer. */
@RunWith(RobolectricTestRunner::class)
class ExamenTest {
    /**
     * A getter, so each use asks Robolectric for the application of the running test; it builds
     * intents and is the shadow whose nextStartedActivity is read.
     */
    private val app get() = RuntimeEnvironment.getApplication()
    /**
     * The number every test signs in with; booked appointments are expected to carry it back in
     * their numero field.
     */
    private val number = "+2250707070707"

    @Before
    fun signedIn() {
        // backend() runs before signIn, so every test starts signed in; the sign-out test undoes
        // this itself through FirebaseAuth.
        backend()
        signIn(number)
    }

    /** Opens a drawer page of MainActivity and returns the fragment it shows. */
    private fun drawerPage(item: Int): Fragment {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // Taps the drawer item through the menu; the looper is idled so the work the tap queued
        // has run before shownPage reads the page on screen.
        main.findViewById<NavigationView>(R.id.nav_view).menu.performIdentifierAction(item, 0)
        shadowOf(Looper.getMainLooper()).idle()
        return shownPage(main)
    }

    private fun <T : AppCompatActivity> openTile(tile: Int, type: Class<T>): T {
        // requireView needs the nav_examen fragment to have its view; the tile's click must start
        // an activity of the given type, which startNext hands back.
        drawerPage(R.id.nav_examen).requireView().findViewById<View>(tile).performClick()
        return startNext(type)
    }

    private fun <T : AppCompatActivity> start(type: Class<T>, vararg extras: Pair<String, String>): T {
        // Extras are plain string pairs, for example "analyse" to "Glycémie"; they are put on the
        // intent before setup takes the activity through create, start and resume.
        val intent = Intent(app, type)
        extras.forEach { intent.putExtra(it.first, it.second) }
        return Robolectric.buildActivity(type, intent).setup().get()
    }

    /**
     * Lists every adapter entry by toString; a spinner with no adapter yet gives an empty list, so
     * isNotEmpty conditions in waitFor stay false until the screen has filled it.
     */
    private fun View.items(id: Int): List<String> = findViewById<Spinner>(id).adapter?.let { adapter ->
        (0 until adapter.count).map { adapter.getItem(it).toString() }
    } ?: emptyList()

    private fun View.pick(id: Int, position: Int) {
        findViewById<Spinner>(id).setSelection(position)
        // Idles after the selection so that the selection callback, and any request it starts, has
        // run before the next step.
        shadowOf(Looper.getMainLooper()).idle()
    }

    /**
     * Reads the attached children of R.id.recycler, so only rows that have been laid out count,
     * not the adapter's item total.
     */
    private fun View.rows(): List<View> = findViewById<RecyclerView>(R.id.recycler).let { list -> (0 until list.childCount).map { list.getChildAt(it) } }

    private fun View.text(id: Int) = findViewById<TextView>(id).text.toString()

    /**
     * The decor view spans the whole window, which lets the View helpers above find an activity's
     * views the same way as a fragment's.
     */
    private val AppCompatActivity.root: View get() = window.decorView

    @Test
    fun dictionaryListsEntriesAndOpensTheirDetails() {
        val screen = openTile(R.id.image_qs, DictionnaireAnalyse::class.java).root
        // Four entries are expected; row index 2 is the third, whose name and description the
        // details screen must show.
        waitFor { screen.rows().size == 4 }
        assertEquals(listOf("Glycémie", "Numération formule sanguine", "Goutte épaisse", "Test PCR COVID-19"), screen.rows().map { it.text(R.id.nom_analyse) })
        screen.rows()[2].findViewById<View>(R.id.card_view).performClick()
        val details = startNext(DictionnaireDetails::class.java).root
        assertEquals("Goutte épaisse", details.text(R.id.nom_analyse))
        assertEquals("Recherche au microscope des parasites du paludisme dans une goutte de sang.", details.text(R.id.description))
    }

    @Test
    fun advancedSearchOpensCentresWithTheThreeChoices() {
        val screen = openTile(R.id.image_qst, RechercheAvancee::class.java).root
        // Commune and analyse fill separately, so the wait covers both; ville is read only once
        // they are there.
        waitFor { screen.items(R.id.commune).isNotEmpty() && screen.items(R.id.analyse).isNotEmpty() }
        assertEquals(listOf("Abidjan", "Bouaké", "Yamoussoukro"), screen.items(R.id.ville))
        assertEquals(listOf("Cocody", "Yopougon", "Treichville"), screen.items(R.id.commune))
        // Position 2 of analyse is "Goutte épaisse" and position 1 of commune is "Yopougon"; ville
        // stays at position 0, "Abidjan", so the started intent carries exactly these three
        // extras.
        screen.pick(R.id.analyse, 2)
        screen.pick(R.id.commune, 1)
        screen.findViewById<Button>(R.id.rechercher).performClick()
        // nextStartedActivity takes the intent the click started without running that activity, so
        // only its class and extras are checked.
        val intent = shadowOf(app).nextStartedActivity
        assertEquals(CentreAnalyse::class.java.name, intent.component!!.className)
        assertEquals(listOf("Goutte épaisse", "Yopougon", "Abidjan"), listOf("analyse", "commune", "ville").map { intent.getStringExtra(it) })
    }

    @Test
    fun drawerSearchReplacesCommunesWhenAnotherTownIsPicked() {
        val page = drawerPage(R.id.nav_centre_analyse).requireView()
        waitFor { page.items(R.id.commune).isNotEmpty() }
        // Position 1 of ville is "Bouaké"; its communes must replace the Abidjan list, so the wait
        // ends only when the list differs from it.
        page.pick(R.id.ville, 1)
        waitFor { page.items(R.id.commune) != listOf("Cocody", "Yopougon", "Treichville") }
        assertEquals(listOf("Koko", "Air France"), page.items(R.id.commune))
        // With analyse and commune left at position 0, the search carries "Glycémie", the first
        // new commune "Koko", and "Bouaké".
        page.findViewById<Button>(R.id.rechercher).performClick()
        val intent = shadowOf(app).nextStartedActivity
        assertEquals(listOf("Glycémie", "Koko", "Bouaké"), listOf("analyse", "commune", "ville").map { intent.getStringExtra(it) })
    }

    @Test
    fun centresOfASearchOpenTheirOfferAndBookADate() {
        // Started with all three extras; two centres match, and the heading shows the analysis in
        // upper case.
        val screen = start(CentreAnalyse::class.java, "analyse" to "Glycémie", "commune" to "Cocody", "ville" to "Abidjan").root
        waitFor { screen.rows().size == 2 }
        assertEquals("GLYCÉMIE", screen.text(R.id.grosTitre))
        assertEquals(listOf("CHU de Cocody", "2000 FCFA", "22448000", "Cocody, Abidjan", "Public"),
            listOf(R.id.titre, R.id.affich_cout, R.id.affich_contact, R.id.lieu, R.id.type_centre).map { screen.rows()[0].text(it) })
        // The second row opens the details of the second centre, with a cost of 2500.
        screen.rows()[1].findViewById<View>(R.id.card_view).performClick()

        val offer = startNext(CentreDetails::class.java)
        assertEquals("Centre d'analyse: Institut Pasteur de Côte d'Ivoire", offer.root.text(R.id.centre))
        assertEquals("Le coût de l'analyse: 2500 Fcfa", offer.root.text(R.id.prix))
        // Dates arrive after the details screen opens; exactly one is offered for this centre and
        // analysis.
        waitFor { offer.root.items(R.id.date_spinner).isNotEmpty() }
        assertEquals(listOf("2026-12-22"), offer.root.items(R.id.date_spinner))
        offer.root.findViewById<EditText>(R.id.message).setText("À jeun")
        offer.root.findViewById<Button>(R.id.btn_rdv).performClick()
        // A booking that succeeds finishes the screen and shows the confirmation toast; the last
        // kept "rendezvous" record must hold the analysis, the centre, the date, the signed-in
        // number and the typed message.
        waitFor { offer.isFinishing }
        assertEquals("Prise de rendez-vous effectuée", ShadowToast.getTextOfLatestToast())
        val booked = backend().kept("rendezvous").last()
        assertEquals(listOf("Glycémie", "Institut Pasteur de Côte d'Ivoire", "2026-12-22", number, "À jeun"),
            listOf("analyse", "centre", "date", "numero", "message").map { booked.get(it).asString })
    }

    @Test
    fun centreSearchWithoutParametersOrResultsSaysSo() {
        // Without any extras the screen shows "Aucun paramètre précis" straight away.
        start(CentreAnalyse::class.java)
        assertEquals("Aucun paramètre précis", ShadowToast.getTextOfLatestToast())
        val none = start(CentreAnalyse::class.java, "analyse" to "Groupe sanguin", "commune" to "Cocody", "ville" to "Abidjan")
        // Waits until a newer toast replaces the first one; for an analysis with no matching
        // centre the screen shows the connection message and no rows.
        waitFor { ShadowToast.getTextOfLatestToast() != "Aucun paramètre précis" }
        assertEquals("Impossible d'accéder aux données! Vérifiez votre connexion internet.", ShadowToast.getTextOfLatestToast())
        assertTrue(none.root.rows().isEmpty())
    }

    @Test
    fun bookingSignedOutOpensNumberVerification() {
        // Signing out comes before the screen is built, and the kept count is read first so that
        // any added record would show up.
        FirebaseAuth.getInstance().signOut()
        val before = backend().kept("rendezvous").size
        val offer = start(CentreDetails::class.java, "analyse" to "Glycémie", "centre" to "CHU de Cocody")
        // Three dates are offered here; waiting for them makes sure the screen is fully loaded
        // before the booking click.
        waitFor { offer.root.items(R.id.date_spinner).size == 3 }
        offer.root.findViewById<Button>(R.id.btn_rdv).performClick()
        // Signed out, the click finishes the screen at once and starts Verification_numero instead
        // of sending a booking.
        assertTrue(offer.isFinishing)
        assertEquals(Verification_numero::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)
        assertEquals(before, backend().kept("rendezvous").size)
    }

    @Test
    fun appointmentChainFillsEachSpinnerAndBooks() {
        // Each spinner depends on the one before it: commune, then centre, then analysis, with
        // dates and price last. The wait is therefore on price and dates.
        val screen = openTile(R.id.image_sds, RendezVous::class.java)
        val root = screen.root
        waitFor { root.text(R.id.prix).isNotEmpty() && root.items(R.id.date_spinner).isNotEmpty() }
        // The commune spinner lists six communes; centres, analyses, dates, price, place and
        // contact all follow from the first choice of each.
        assertEquals(listOf("Cocody", "Yopougon", "Treichville", "Koko", "Air France", "Habitat"), root.items(R.id.localite_spinner))
        assertEquals(listOf("CHU de Cocody", "Institut Pasteur de Côte d'Ivoire"), root.items(R.id.centre_spinner))
        assertEquals(listOf("Glycémie", "Numération formule sanguine"), root.items(R.id.analyse_spinner))
        assertEquals(listOf("2026-12-21", "2026-12-22", "2026-12-28"), root.items(R.id.date_spinner))
        assertEquals("Le coût de l'analyse: 2000 Fcfa", root.text(R.id.prix))
        assertEquals("Lieu: Cocody, Abidjan", root.text(R.id.lieu))
        assertEquals("Contact: 22448000", root.text(R.id.contact))

        // Position 2 is the third date, which the kept record must hold.
        root.pick(R.id.date_spinner, 2)
        root.findViewById<Button>(R.id.btn_rdv).performClick()
        waitFor { screen.isFinishing }
        val booked = backend().kept("rendezvous").last()
        assertEquals(listOf("Glycémie", "CHU de Cocody", "2026-12-28", number),
            listOf("analyse", "centre", "date", "numero").map { booked.get(it).asString })
    }

    @Test
    fun appointmentDatesFollowTheAnalysisPicked() {
        val screen = start(RendezVous::class.java)
        val root = screen.root
        waitFor { root.text(R.id.prix).isNotEmpty() && root.items(R.id.date_spinner).isNotEmpty() }
        // Switches to the second analysis without idling, so the screen can be observed before the
        // new answers arrive.
        root.findViewById<Spinner>(R.id.analyse_spinner).setSelection(1)
        // One task at a time, so that the new analysis's answers cannot come in before the check.
        while (screen.analyseSelected != "Numération formule sanguine") shadowOf(Looper.getMainLooper()).runOneTask()
        // Right after the new analysis is taken, the date list is already empty, so the old
        // analysis's dates are not kept.
        assertEquals(emptyList<String>(), root.items(R.id.date_spinner))
        // Two dates and a price of 4500 then arrive for the new analysis; position 1 is booked
        // below.
        waitFor { root.items(R.id.date_spinner) == listOf("2026-12-21", "2026-12-23") && root.text(R.id.prix) == "Le coût de l'analyse: 4500 Fcfa" }
        root.pick(R.id.date_spinner, 1)
        root.findViewById<Button>(R.id.btn_rdv).performClick()
        waitFor { screen.isFinishing }
        val booked = backend().kept("rendezvous").last()
        assertEquals(listOf("Numération formule sanguine", "2026-12-23"), listOf("analyse", "date").map { booked.get(it).asString })
    }

    @Test
    fun appointmentReloadsTheChainWhenAnotherCommuneIsPicked() {
        val root = start(RendezVous::class.java).root
        waitFor { root.items(R.id.date_spinner).isNotEmpty() }
        // Position 1 of the commune spinner is "Yopougon"; the whole chain reloads to its single
        // centre, its single analysis, their dates and a price of 1500.
        root.pick(R.id.localite_spinner, 1)
        waitFor { root.items(R.id.centre_spinner) == listOf("CHU de Yopougon") && root.items(R.id.analyse_spinner) == listOf("Goutte épaisse") }
        waitFor { root.items(R.id.date_spinner) == listOf("2026-12-21", "2026-12-24") && root.text(R.id.prix) == "Le coût de l'analyse: 1500 Fcfa" }
    }

    @Test
    fun appointmentForAnAnalysisWithoutDatesCannotBeBooked() {
        val screen = start(RendezVous::class.java)
        val root = screen.root
        waitFor { root.text(R.id.prix).isNotEmpty() && root.items(R.id.date_spinner).isNotEmpty() }
        // Position 2 is "Treichville"; its first analysis, "Glycémie", has no dates, so no date is
        // selected and the booking button is disabled.
        root.pick(R.id.localite_spinner, 2)
        waitFor { root.items(R.id.analyse_spinner) == listOf("Glycémie", "Groupe sanguin") && root.text(R.id.lieu) == "Lieu: Treichville, Abidjan" }
        assertEquals(emptyList<String>(), root.items(R.id.date_spinner))
        assertNull(screen.dateSelected)
        assertFalse(root.findViewById<Button>(R.id.btn_rdv).isEnabled)
    }

    @Test
    fun sendsThatFailOrAreRefusedAreNotConfirmed() {
        val offer = start(CentreDetails::class.java, "analyse" to "Glycémie", "centre" to "CHU de Cocody")
        val chain = start(RendezVous::class.java)
        val sos = start(SosExamen::class.java)
        // All three screens must be fully loaded before any client is swapped in.
        waitFor { offer.root.items(R.id.date_spinner).isNotEmpty() && chain.root.items(R.id.date_spinner).isNotEmpty() && chain.root.text(R.id.prix).isNotEmpty() }
        // The SOS fields are filled once so that its checks pass and every click reaches the
        // client.
        listOf(R.id.nom to "Kouassi Aya", R.id.numero to "0708091011", R.id.message to "Urgent").forEach { sos.root.findViewById<EditText>(it.first).setText(it.second) }
        for (down in listOf(true, false)) {
            // Each pass gives all three screens the same client from failingClient, once with true
            // and once with false; the toast reset makes a count of 3 mean one toast per screen.
            val client = failingClient(down)
            offer.mServices = client
            chain.mServices = client
            sos.mServices = client
            ShadowToast.reset()
            offer.root.findViewById<Button>(R.id.btn_rdv).performClick()
            chain.root.findViewById<Button>(R.id.btn_rdv).performClick()
            sos.root.findViewById<Button>(R.id.sendDemande).performClick()
            waitFor { ShadowToast.shownToastCount() == 3 }
            // The two appointment screens share one failure text and the SOS screen has its own;
            // no screen may finish.
            assertTrue(ShadowToast.showedToast("Echec de la prise de rendez-vous, réessayez !") && ShadowToast.showedToast("Echec de l'envoi de votre demande, réessayez !"))
            assertFalse(offer.isFinishing || chain.isFinishing || sos.isFinishing)
        }
    }

    @Test
    fun sosRequestIsSent() {
        val screen = openTile(R.id.image_q, SosExamen::class.java)
        val root = screen.root
        waitFor { root.items(R.id.spinner_analyse).isNotEmpty() }
        root.findViewById<EditText>(R.id.nom).setText("Kouassi Aya")
        root.findViewById<EditText>(R.id.numero).setText("0708091011")
        root.findViewById<EditText>(R.id.email).setText("aya@example.ci")
        root.findViewById<EditText>(R.id.message).setText("Besoin d'une goutte épaisse à domicile.")
        // Position 1 of spinner_commune is "Adjamé" and position 2 of spinner_analyse is "Goutte
        // épaisse"; the kept "sosExamen" record must hold both, along with the typed name, number
        // and email.
        root.pick(R.id.spinner_commune, 1)
        root.pick(R.id.spinner_analyse, 2)
        root.findViewById<Button>(R.id.sendDemande).performClick()
        waitFor { screen.isFinishing }
        assertEquals("Votre demande a été envoyé", ShadowToast.getTextOfLatestToast())
        val sent = backend().kept("sosExamen").last()
        assertEquals(listOf("Kouassi Aya", "0708091011", "aya@example.ci", "Adjamé", "Goutte épaisse"),
            listOf("nom", "numero", "email", "commune", "analyse").map { sent.get(it).asString })
    }

    @Test
    fun sosChecksNameThenNumberThenMessage() {
        val screen = start(SosExamen::class.java)
        val root = screen.root
        val before = backend().kept("sosExamen").size
        val send = root.findViewById<Button>(R.id.sendDemande)
        root.findViewById<EditText>(R.id.message).setText("Urgent")
        // Checks run in order. With a message but no name, the name field gets the error. With a
        // name but no number, the number field gets it. With both but an empty message, the
        // message field gets it.
        send.performClick()
        assertEquals("Nom et prenom incorrecte !", root.findViewById<EditText>(R.id.nom).error.toString())
        root.findViewById<EditText>(R.id.nom).setText("Kouassi Aya")
        send.performClick()
        assertEquals("Entrez un numéro de téléphone!", root.findViewById<EditText>(R.id.numero).error.toString())
        root.findViewById<EditText>(R.id.numero).setText("0708091011")
        root.findViewById<EditText>(R.id.message).setText("")
        send.performClick()
        assertEquals("Entrez un message !", root.findViewById<EditText>(R.id.message).error.toString())
        // A waitFor whose condition already holds comes before the count check; the kept count
        // must equal the one read before the clicks, and the screen stays open.
        waitFor { true }
        assertEquals(before, backend().kept("sosExamen").size)
        assertFalse(screen.isFinishing)
    }

    @Test
    fun analysesListOpensTheDetailsOfAnAnalysis() {
        val screen = start(AnalyseMedicale::class.java).root
        // Five analyses are listed; row index 3 is "Test PCR COVID-19", whose details screen must
        // show that name.
        waitFor { screen.rows().size == 5 }
        screen.rows()[3].findViewById<View>(R.id.card_view).performClick()
        assertEquals("Test PCR COVID-19", startNext(AnalyseMedicaleDetails::class.java).root.text(R.id.nom_analyse))
    }

    @Test
    fun unreachableBackendClosesTheList() {
        // The client that failingClient returns is not assigned to any screen here; the dictionary
        // built afterwards is still expected to finish with the no-result toast.
        failingClient(true)
        val screen = start(DictionnaireAnalyse::class.java)
        waitFor { screen.isFinishing }
        assertEquals("Aucun résultat pour cette recherche", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun mapPagesLetThePageLocateTheUserAndCloseTheirDialogWhenLeftEarly() {
        // Four map screens: PharmacieMap and CentresMap as activities, plus the nav_centre_sante
        // and nav_pharmacie pages inside MainActivity. The looper is idled once for all of them.
        val screens = listOf(Robolectric.buildActivity(PharmacieMap::class.java).setup(), Robolectric.buildActivity(CentresMap::class.java).setup()) +
            listOf(R.id.nav_centre_sante, R.id.nav_pharmacie).map { item ->
                Robolectric.buildActivity(MainActivity::class.java).setup().also { it.get().findViewById<NavigationView>(R.id.nav_view).menu.performIdentifierAction(item, 0) }
            }
        shadowOf(Looper.getMainLooper()).idle()
        for (screen in screens) {
            var allowed = false
            // Asks each page's chrome client for a geolocation prompt; the callback must be called
            // with allow set to true.
            screen.get().findViewById<WebView>(R.id.webview).webChromeClient!!
                .onGeolocationPermissionsShowPrompt("https://maps.example", GeolocationPermissions.Callback { _, allow, _ -> allowed = allow })
            assertTrue(allowed)
        }
        // Each of the four screens has a dialog showing; pause, stop and destroy must close every
        // one of them.
        assertEquals(4, ShadowDialog.getShownDialogs().count { it.isShowing })
        screens.forEach { it.pause().stop().destroy() }
        assertFalse(ShadowDialog.getShownDialogs().any { it.isShowing })
    }

    @Test
    fun mapPagesLoadInTheWebViewAndCloseTheirDialogAfterThreeSeconds() {
        // Two tiles and two drawer pages; each WebView's last loaded URL must end in one of the
        // two map pages.
        val pages = listOf(
            openTile(R.id.image_sd, PharmacieMap::class.java).root,
            openTile(R.id.image_sdse, CentresMap::class.java).root,
            drawerPage(R.id.nav_centre_sante).requireView(),
            drawerPage(R.id.nav_pharmacie).requireView())
        for (page in pages) {
            val url = shadowOf(page.findViewById<WebView>(R.id.webview)).lastLoadedUrl
            assertTrue(url, url.endsWith("/map/map_centre.html") || url.endsWith("/map/map_pharmacie.html"))
        }
        // The newest dialog stays showing until three seconds of looper time pass, after which no
        // dialog is showing.
        assertTrue(ShadowDialog.getLatestDialog().isShowing)
        shadowOf(Looper.getMainLooper()).idleFor(3, TimeUnit.SECONDS)
        assertFalse(ShadowDialog.getShownDialogs().any { it.isShowing })
    }
}
