/*
 * Shows a scrollable list of analyses fetched from the API and opens a details screen for the one
 * tapped. onCreate builds the adapter and RecyclerView before it asks for data, because the
 * asynchronous callback passes the result to itemCallBack, which writes into that adapter. The
 * activity is also the adapter's click listener, so a tap comes back through onItemClick to
 * showDetailsOfAnalyse.
 */
package com.alnetor.ci.examenStandard.dictionnaireAnalyses

import android.content.Intent
import android.os.Bundle
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.alnetor.ci.R
import com.alnetor.ci.ewaApi.ApiServices
import com.alnetor.ci.examenStandard.adapter.AdapterDictionnaire
import com.alnetor.ci.examenStandard.models.responses.DictionnaireBaseResponse
import com.alnetor.ci.examenStandard.models.responses.List_dic
import com.alnetor.ci.retrofitClient.RetrofitClient

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class DictionnaireAnalyse : AppCompatActivity(),
    AdapterDictionnaire.ClickListener{

    lateinit var mServices: ApiServices
    lateinit var mAdapter: AdapterDictionnaire
    lateinit var list_dic: List<List_dic>

    lateinit var recyclerview: RecyclerView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dictionnaire_analyse)

        // Starts empty so the lateinit field is set even if the request never succeeds.
        list_dic = emptyList()
        mAdapter = AdapterDictionnaire(this, this)

        recyclerview = findViewById(R.id.recycler)
        val mLayoutManager = LinearLayoutManager(this)
        recyclerview.layoutManager = mLayoutManager
        recyclerview.setHasFixedSize(true)
        recyclerview.adapter = mAdapter

        // Must be assigned before rechercherDictionnaire, which makes its call through this
        // service.
        mServices = RetrofitClient.getClient()

        //load the dictionary of analyses
        rechercherDictionnaire()
    }

    private fun rechercherDictionnaire(){
        mServices.getDictionnaire().enqueue(object : Callback<DictionnaireBaseResponse?>{
            override fun onResponse(
                call: Call<DictionnaireBaseResponse?>,
                response: Response<DictionnaireBaseResponse?>
            ) {
                // A response with no body or a code other than 200 falls through with no message
                // and leaves the list as it was.
                if(response.body() != null && response.isSuccessful && response.code() == 200){
                    if(response.body()!!.error){
                        list_dic = response.body()!!.list_dic!!
                        itemCallBack(list_dic)
                    }else{
                        Toast.makeText(applicationContext, "Impossible d'accéder aux données! Vérifiez votre connexion internet.", Toast.LENGTH_SHORT).show()
                    }
                }
            }

            override fun onFailure(call: Call<DictionnaireBaseResponse?>, t: Throwable) {
                // A network or parsing failure shows this toast and then closes the screen.
                Toast.makeText(applicationContext, "Aucun résultat pour cette recherche", Toast.LENGTH_SHORT).show()
                finish()
            }

        })
    }


    override fun onItemClick(item: List_dic) {
        showDetailsOfAnalyse(item)
    }

    /**
     * Replaces the adapter's data and forces a full redraw, which is allowed here because Retrofit
     * on Android delivers callbacks on the main thread.
     */
    fun itemCallBack(list_dic: List<List_dic>) {
        mAdapter.adapterListDic(list_dic)
        mAdapter.notifyDataSetChanged()
    }

    fun showDetailsOfAnalyse(item: List_dic){
        // Only the name and the description are passed, as string extras under the keys that
        // DictionnaireDetails reads back.
        val intent = Intent(this, DictionnaireDetails::class.java)
        intent.putExtra("nom_analyse", item.nomAnalyse)
        intent.putExtra("description", item.nomDescription)
        startActivity(intent)
    }

}
