/*
 * Lets the user pick an analysis, a town and a commune from three spinners filled by network
 * calls, then opens CentreAnalyse with the three choices. onCreate binds the views and listeners,
 * then starts the analysis and town requests. Choosing a town requests that town's communes, and
 * the response refills the commune spinner. The three selection strings are shared state: the
 * spinner listeners write them and the search button reads them. They start empty, so searching
 * before a list has loaded sends empty strings.
 */
package com.alnetor.ci.examenStandard.centreAnalyses

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.Spinner
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity

import com.alnetor.ci.R
import com.alnetor.ci.ewaApi.ApiServices
import com.alnetor.ci.examenStandard.models.Body.InfoVille
import com.alnetor.ci.examenStandard.models.responses.AnalyseBaseResponse
import com.alnetor.ci.examenStandard.models.responses.CommuneBaseResponse
import com.alnetor.ci.examenStandard.models.responses.VilleBaseResponse
import com.alnetor.ci.retrofitClient.RetrofitClient

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class RechercheAvancee : AppCompatActivity() {

    lateinit var commune: Spinner
    lateinit var ville: Spinner
    lateinit var analyse: Spinner

    lateinit var btnRechercher: Button

    lateinit var mServices: ApiServices

    /**
     * Holds analysis labels in the same order as the analyse spinner's rows, so a row position
     * indexes it directly; ville_array and commune_array do the same for their spinners.
     */
    lateinit var anal : ArrayList<String>
    lateinit var ville_array : ArrayList<String>

    lateinit var commune_array : ArrayList<String>
    lateinit var adapterSpinner : ArrayAdapter<String>

    lateinit var adapterVille : ArrayAdapter<String>
    lateinit var adapterCommune : ArrayAdapter<String>

    /**
     * Stays empty until the matching listener fires.
     */
    var analyseSelected: String = ""
    var villeSelected: String = ""
    var communeSelected: String = ""

    @SuppressLint("WrongViewCast")
    override fun  onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.recherche_avancee)

        commune = findViewById(R.id.commune)
        ville = findViewById(R.id.ville)
        analyse = findViewById(R.id.analyse)

        btnRechercher= findViewById(R.id.rechercher)

        anal = ArrayList()
        ville_array = ArrayList()
        commune_array = ArrayList()

        mServices = RetrofitClient.getClient()

        // The listeners are attached before any adapter exists. Setting an adapter later selects
        // its first row, which normally triggers the listener. That is how the first town's
        // communes load without any user action.
        analyse.onItemSelectedListener = adapterAnalyseSelected
        ville.onItemSelectedListener = adapterVilleSelected
        commune.onItemSelectedListener = adapterCommuneSelected

        btnRechercher.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // The extras use the keys "analyse", "commune" and "ville".
                val intent = Intent(this@RechercheAvancee, CentreAnalyse::class.java)
                intent.putExtra("analyse",analyseSelected)
                intent.putExtra("commune",communeSelected)
                intent.putExtra("ville",villeSelected)
                startActivity(intent)
            }
        })

        // Both requests run at the same time and fill their spinners in whichever order the
        // responses arrive.
        getAnalyse()
        getVille()
    }

    val adapterAnalyseSelected =object : AdapterView.OnItemSelectedListener {
        override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
            // The position is a row of the adapter built over anal, so it maps to the same label.
            analyseSelected = anal.get(position)
        }

        override fun onNothingSelected(parent: AdapterView<*>?) {
        }

    }

    val adapterVilleSelected =object : AdapterView.OnItemSelectedListener {
        override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
            villeSelected = ville_array.get(position)
            // Reload the communes of the chosen town; the previous town's commune no longer holds
            communeSelected = ""
            getCommune(villeSelected)

        }

        override fun onNothingSelected(parent: AdapterView<*>?) {
        }

    }

    val adapterCommuneSelected =object : AdapterView.OnItemSelectedListener {
        override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
            communeSelected = commune_array.get(position)

        }

        override fun onNothingSelected(parent: AdapterView<*>?) {
        }

    }


    private fun getAnalyse() {
        mServices.getAnalyse().enqueue(object : Callback<AnalyseBaseResponse> {

            override fun onFailure(call: Call<AnalyseBaseResponse>, t: Throwable) {
                Toast.makeText(applicationContext, "Impossible de recupérer, vérifiez vos paramètres internet !", Toast.LENGTH_SHORT).show()
            }

            override fun onResponse(call: Call<AnalyseBaseResponse>, response: Response<AnalyseBaseResponse>) {

                // Only an HTTP 200 fills the list; any other code ends here with no message to the
                // user.
                if (response.isSuccessful && (response.code() == 200)) {

                    // A null list shows the toast, but an empty list produces an empty spinner
                    // with no message.
                    if (response.body()!!.listAnalyse != null) {
                        for (i in 0 until response.body()!!.listAnalyse!!.size) {
                            // A null analyse field becomes the text "null", because Kotlin's
                            // toString on a null reference returns that.
                            anal.add(response.body()!!.listAnalyse!![i].analyse.toString())
                        }

                        adapterSpinner = ArrayAdapter(applicationContext, android.R.layout.simple_list_item_1, anal)
                        analyse.adapter = adapterSpinner

                    }else{
                        Toast.makeText(applicationContext, "Aucun résultat pour cette recherche !", Toast.LENGTH_SHORT).show()
                    }
                }

            }
        })
    }

    private fun getVille() {
        mServices.getVille().enqueue(object : Callback<VilleBaseResponse> {

            override fun onFailure(call: Call<VilleBaseResponse>, t: Throwable) {
                Toast.makeText(applicationContext, t.message, Toast.LENGTH_SHORT).show()
            }

            override fun onResponse(call: Call<VilleBaseResponse>, response: Response<VilleBaseResponse>) {

                // Unlike the other two requests, this one does not check the status code before
                // reading the body.
                val i = response.body()!!.listVille!!.size
                val arr = response.body()!!.listVille!!

                for (a in 0 until i) {
                    // Appends without clearing, which relies on getVille running only once, from
                    // onCreate.
                    ville_array.add(arr[a].villeNom.toString())
                }

                adapterVille = ArrayAdapter(applicationContext, android.R.layout.simple_list_item_1, ville_array)
                ville.adapter = adapterVille

            }
        })
    }

    private fun getCommune(ville: String) {
        val  ville_S = InfoVille()
        // The town name goes in a request body object rather than in the call's arguments.
        ville_S.ville = ville

        mServices.getCommuneOf(ville_S).enqueue(object : Callback<CommuneBaseResponse> {

            override fun onFailure(call: Call<CommuneBaseResponse>, t: Throwable) {
                // The spinner is hidden only when the throwable carries a message, so a failure
                // with no message leaves the old communes visible.
                if (t.message != null) {
                    commune.visibility = View.INVISIBLE
                }
            }

            override fun onResponse(call: Call<CommuneBaseResponse>, response: Response<CommuneBaseResponse>) {
                if (response.isSuccessful && response.code() == 200) {

                    // The commune list is read only when the body's error flag is true; otherwise
                    // its texterror is shown as a toast.
                    if (response.body()!!.error) {

                        val i = response.body()!!.listCommune!!.size
                        val arr = response.body()!!.listCommune!!

                        // Clearing first keeps the previous town's communes out of the new list.
                        commune_array.clear()
                        for (a in 0 until i) {
                            commune_array.add(arr[a].nomCommune.toString())
                        }

                        // A fresh adapter selects row 0 again, which resets communeSelected to the
                        // new town's first commune.
                        adapterCommune = ArrayAdapter(applicationContext, android.R.layout.simple_list_item_1, commune_array)
                        commune.adapter = adapterCommune

                        // Shows the spinner again in case an earlier failed request hid it.
                        commune.visibility = View.VISIBLE


                    } else {
                        Toast.makeText(applicationContext, response.body()!!.texterror, Toast.LENGTH_SHORT).show()
                    }

                }
            }
        })
    }


}
