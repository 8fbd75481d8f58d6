/*
 * Searches for centres that perform a given analysis in a given commune and town, lists them, and
 * opens the details of the centre tapped. The three search values arrive as Intent extras.
 * onCreate shows the analysis name in upper case as the title, wires AdapterCentre into the
 * RecyclerView and calls rechercherCentre, which sends the request only when all three values are
 * present. The asynchronous callback hands the received list to itemCallBack to refresh the
 * adapter. The activity is the adapter's ClickListener, so a tapped item's fields are sent on to
 * CentreDetails.
 */
package com.alnetor.ci.examenStandard.centreAnalyses

import android.content.Intent
import android.os.Bundle
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alnetor.ci.R
import com.alnetor.ci.ewaApi.ApiServices
import com.alnetor.ci.examenStandard.adapter.AdapterCentre
import com.alnetor.ci.examenStandard.models.Body.InfoCentre
import com.alnetor.ci.examenStandard.models.responses.CentreBaseResponse
import com.alnetor.ci.examenStandard.models.responses.List_centre
import com.alnetor.ci.retrofitClient.RetrofitClient
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.auth.FirebaseUser
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import java.util.Locale

class CentreAnalyse : AppCompatActivity(), AdapterCentre.ClickListener {
    lateinit var recyclerview: RecyclerView
    lateinit var mServices: ApiServices
    lateinit var mAdapter: AdapterCentre
    lateinit var list_centre: List<List_centre>
    /**
     * These are filled from the Intent extras in onCreate, and any of them is null when the caller
     * omits that extra.
     */
    var analyse: String? = null
    var commune: String? = null
    var ville: String? = null

    private lateinit var auth: FirebaseAuth
    private var currentUser: FirebaseUser? = null
    /**
     * Null when no Firebase user is signed in or when the signed-in user has no phone number.
     */
    private var userNumber: String? = null

    lateinit var grosTitre: TextView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.centre_analyse)

        grosTitre = findViewById(R.id.grosTitre)

        commune = intent.getStringExtra("commune")
        analyse = intent.getStringExtra("analyse")
        ville = intent.getStringExtra("ville")

        // Locale.getDefault() applies the device's case rules, so "glycémie" becomes "GLYCÉMIE"; a
        // null analysis leaves the title null.
        grosTitre.text = analyse?.uppercase(Locale.getDefault())

        list_centre = emptyList()
        mAdapter = AdapterCentre(this, this)

        recyclerview = findViewById(R.id.recycler)
        val layoutManager = LinearLayoutManager(this)
        recyclerview.layoutManager = layoutManager
        recyclerview.setHasFixedSize(true)

        recyclerview.adapter = mAdapter

        mServices = RetrofitClient.getClient()

        // The search starts before the Firebase fields are set, so they are still null while the
        // request is in flight; the callback does not read them.
        rechercherCentre(commune, analyse, ville)

        auth = FirebaseAuth.getInstance()
        currentUser = auth.currentUser
        userNumber = currentUser?.phoneNumber
    }

    private fun rechercherCentre(commune: String?, analyse: String?, ville: String?) {
        // If any extra is missing, no request is sent: the user sees a toast, the list stays
        // empty, and the activity stays open, unlike on the failure path.
        if (commune != null && analyse != null && ville != null) {
            val centre = InfoCentre()
            centre.analyse = analyse
            centre.commune = commune
            centre.ville = ville

            mServices.getCentre(centre).enqueue(object : Callback<CentreBaseResponse?> {
                override fun onResponse(
                    call: Call<CentreBaseResponse?>,
                    response: Response<CentreBaseResponse?>
                ) {
                    // The body must be non-null and the status exactly 200; any other response
                    // leaves the list unchanged and shows no message.
                    if (response.body() != null && response.isSuccessful && response.code() == 200) {
                        if (!response.body()!!.error) {
                            Toast.makeText(
                                applicationContext,
                                "Impossible d'accéder aux données! Vérifiez votre connexion internet.",
                                Toast.LENGTH_SHORT
                            ).show()
                        }
                        else {
                            list_centre = response.body()!!.list_centre!!
                            itemCallBack(list_centre)
                        }
                    }
                }

                // Called when the request cannot complete, for example with no network; after the
                // toast the activity closes and the user goes back to the search screen.
                override fun onFailure(
                    call: Call<CentreBaseResponse?>,
                    t: Throwable
                ) {
                    Toast.makeText(
                        applicationContext,
                        "Aucun résultat pour cette recherche",
                        Toast.LENGTH_SHORT
                    ).show()
                    finish()
                }
            })
        }
        else {
            Toast.makeText(applicationContext, "Aucun paramètre précis", Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Gives the adapter the new list, then redraws every row because no per-row change is
     * reported.
     */
    fun itemCallBack(list_center: List<List_centre>) {
        mAdapter.adapterListCentre(list_center)
        mAdapter.notifyDataSetChanged()
    }

    override fun onItemClick(item: List_centre) {
        showDetailsOfCenter(item)
    }

    /**
     * Each field goes under its own key, such as "phone" or "type_centre"; CentreDetails must read
     * these same keys for the values to arrive.
     */
    fun showDetailsOfCenter(item: List_centre) {
        val centre = Intent(this, CentreDetails::class.java)

        centre.putExtra("prix", item.prix)
        centre.putExtra("commune", item.nomCommune)
        centre.putExtra("ville", item.nomVille)
        centre.putExtra("centre", item.centre)
        centre.putExtra("type_centre", item.typeCentre)
        centre.putExtra("phone", item.phoneNumber)
        centre.putExtra("analyse", item.analyse)

        startActivity(centre)
    }
}
