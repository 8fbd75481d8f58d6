/*
 * Fetches medical analyses from the server and shows them in a RecyclerView, opening a detail
 * screen for the row tapped. onCreate sets up the adapter and the ApiServices client, then calls
 * getAnalyse, which sends the request asynchronously with action "ana". Its callback passes the
 * received list to itemCallBack, which refreshes the adapter. The activity is the adapter's
 * ClickListener, so a tap comes back through onItemClick to showDetailsOfAnalyse.
 */
package com.alnetor.ci.examenStandard.analyseMedicale

import android.content.Intent
import android.os.Bundle
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alnetor.ci.R
import com.alnetor.ci.ewaApi.ApiServices
import com.alnetor.ci.examenStandard.adapter.AdapterAnalyse
import com.alnetor.ci.examenStandard.models.Body.InfoAnalyseMedicale
import com.alnetor.ci.examenStandard.models.responses.AnalyseBaseResponse
import com.alnetor.ci.examenStandard.models.responses.List_analyse
import com.alnetor.ci.retrofitClient.RetrofitClient
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Lists the analyses returned by the server. A tap on a row opens its details.
 */
class AnalyseMedicale : AppCompatActivity(), AdapterAnalyse.ClickListener {
    lateinit var recyclerview: RecyclerView

    lateinit var mServices: ApiServices
    lateinit var mAdapterAnalyse: AdapterAnalyse
    /**
     * Starts empty in onCreate and is replaced by the server's list, which is then handed to the
     * adapter through itemCallBack.
     */
    lateinit var list_analyse: List<List_analyse>

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.analyse_medicale)

        list_analyse = emptyList()
        mAdapterAnalyse = AdapterAnalyse(this, this)

        recyclerview = findViewById(R.id.recycler)
        val layoutManager = LinearLayoutManager(this)
        recyclerview.layoutManager = layoutManager
        recyclerview.setHasFixedSize(true)

        recyclerview.adapter = mAdapterAnalyse

        // This must be set before getAnalyse runs, because the request is sent through it; the
        // order of steps in onCreate keeps that true.
        mServices = RetrofitClient.getClient()

        getAnalyse()
    }

    fun getAnalyse() {
        val action = InfoAnalyseMedicale()
        action.action = "ana"

        mServices.getAllAnalyse(action).enqueue(object : Callback<AnalyseBaseResponse?> {
            override fun onResponse(
                call: Call<AnalyseBaseResponse?>,
                response: Response<AnalyseBaseResponse?>
            ) {
                // The body must be non-null and the status exactly 200; any other response, such
                // as a 404 or an empty body, is dropped without a message.
                if (response.body() != null && response.isSuccessful && response.code() == 200) {
                    if (!response.body()!!.error) {
                        Toast.makeText(
                            applicationContext,
                            "Impossible d'accéder aux données! Vérifiez votre connexion internet.",
                            Toast.LENGTH_SHORT
                        ).show()
                    } else {
                        list_analyse = response.body()!!.listAnalyse!!
                        itemCallBack(list_analyse)
                    }
                }
            }

            // Called when the request cannot complete, for example with no network; after the
            // toast the activity closes and the user returns to the previous screen.
            override fun onFailure(
                call: Call<AnalyseBaseResponse?>,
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

    override fun onItemClick(item: List_analyse) {
        showDetailsOfAnalyse(item)
    }

    /**
     * notifyDataSetChanged redraws every row, because the adapter is not told which rows changed.
     */
    fun itemCallBack(list_analyse: List<List_analyse>) {
        mAdapterAnalyse.adapterAnalse(list_analyse)
        mAdapterAnalyse.notifyDataSetChanged()
    }

    /**
     * Only the analysis name, under the key "nom_analyse", reaches the detail screen; the item's
     * other fields are not passed.
     */
    fun showDetailsOfAnalyse(item: List_analyse) {
        val centre = Intent(this, AnalyseMedicaleDetails::class.java)

        centre.putExtra("nom_analyse", item.analyse)

        startActivity(centre)
    }
}
