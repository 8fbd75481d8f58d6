/*
 * Lets the user pick an analysis, a city and a commune from three spinners, then starts
 * CentreAnalyse with the three picks as string extras. onViewCreated binds the views, gets the
 * ApiServices client, attaches the selection listeners and then fires the analysis and city
 * requests. Each Retrofit callback fills a backing list and sets a new ArrayAdapter on it.
 * Choosing a city requests that city's communes, which replace the commune list. The picks live in
 * three string fields that start empty, so pressing search before any selection sends empty
 * strings.
 */
package com.alnetor.ci.examenStandard.fragments

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.Spinner
import android.widget.Toast
import androidx.fragment.app.Fragment
import com.alnetor.ci.R
import com.alnetor.ci.ewaApi.ApiServices
import com.alnetor.ci.examenStandard.centreAnalyses.CentreAnalyse
import com.alnetor.ci.examenStandard.models.Body.InfoVille
import com.alnetor.ci.examenStandard.models.responses.AnalyseBaseResponse
import com.alnetor.ci.examenStandard.models.responses.CommuneBaseResponse
import com.alnetor.ci.examenStandard.models.responses.List_analyse
import com.alnetor.ci.examenStandard.models.responses.List_commune
import com.alnetor.ci.examenStandard.models.responses.List_ville
import com.alnetor.ci.examenStandard.models.responses.VilleBaseResponse
import com.alnetor.ci.retrofitClient.RetrofitClient
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class FragmentCentreAnalyse : Fragment() {


    /**
     * Backing lists for the three adapters; listener positions index straight into them, so each
     * must stay the exact list its spinner shows.
     */
    lateinit var commune_array:ArrayList<String>
    lateinit var ville_array:ArrayList<String>
    lateinit var anal:ArrayList<String>

    lateinit var commune:Spinner
    lateinit var ville: Spinner
    lateinit var analyse: Spinner
    lateinit var btnRechercher:Button

    lateinit var adapterSpinner: ArrayAdapter<String>
    lateinit var adapterVille: ArrayAdapter<String>
    lateinit var adapterCommune: ArrayAdapter<String>

    var analyseSelected:String=""
    var villeSelected:String=""
    var communeSelected:String=""

    lateinit var mServices: ApiServices

    val adapterAnalyseSelected: AdapterView.OnItemSelectedListener = object :
        AdapterView.OnItemSelectedListener {
        override fun onItemSelected(
            parent: AdapterView< *>?,
            view: View?,
            position: Int,
            id: Long
        ) {
            // The position matches anal because adapterSpinner wraps this same list.
            analyseSelected=anal[position]
        }

        override fun onNothingSelected(parent: AdapterView< *>?) {

        }
    }



    // Selecting a city reloads the list of its communes
    val adapterVilleSelected: AdapterView.OnItemSelectedListener = object :
        AdapterView.OnItemSelectedListener {
        override fun onItemSelected(
            parent: AdapterView< *>?,
            view: View?,
            position: Int,
            id: Long
        ) {
            // Setting the city adapter normally reports position 0 as selected, so the first
            // city's communes are requested as soon as the cities load, without user action.
            villeSelected=ville_array[position]
            getCommune(villeSelected)
        }

        override fun onNothingSelected(parent: AdapterView< *>?) {

        }
    }


    val adapterCommuneSelected: AdapterView.OnItemSelectedListener = object :
        AdapterView.OnItemSelectedListener {
        override fun onItemSelected(
            parent: AdapterView< *>?,
            view: View?,
            position: Int,
            id: Long
        ) {
            // getCommune clears and refills this list before swapping the adapter, so positions
            // stay aligned with what the spinner displays.
            communeSelected=commune_array[position]
        }

        override fun onNothingSelected(parent: AdapterView< *>?) {

        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        // Only inflates; the views are looked up in onViewCreated once the view exists.
        return inflater.inflate(R.layout.recherche_avancee, container, false)
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)


        commune=view.findViewById(R.id.commune)
        ville=view.findViewById(R.id.ville)
        analyse=view.findViewById(R.id.analyse)
        btnRechercher = view.findViewById(R.id.rechercher)

        // Must be set before getAnalyse and getVille run below, since both call it immediately.
        mServices = RetrofitClient.getClient()



        // The lists must exist before any listener or callback can index or append to them.
        anal= ArrayList()
        ville_array=ArrayList()
        commune_array=ArrayList()

        analyse.onItemSelectedListener=adapterAnalyseSelected
        ville.onItemSelectedListener=adapterVilleSelected
        commune.onItemSelectedListener=adapterCommuneSelected



        btnRechercher.setOnClickListener(object:View.OnClickListener{
            override fun onClick(view: View?) {

                // The values sent are whatever the three fields hold at click time, with an empty
                // string for any spinner never selected.
                val i=Intent(context, CentreAnalyse::class.java)
                i.putExtra("analyse", analyseSelected)
                i.putExtra("commune", communeSelected)
                i.putExtra("ville",villeSelected)
                startActivity(i)

            }
        })


        // Both requests run concurrently, so their callbacks may arrive in either order.
        getAnalyse()
        getVille()


    }



    private fun getVille(){
        mServices.getVille().enqueue(object: Callback<VilleBaseResponse> {


            override fun onFailure(call: Call<VilleBaseResponse>, t: Throwable) {
                Toast.makeText(context,t.message,Toast.LENGTH_SHORT).show()
            }

            override fun onResponse(
                call: Call<VilleBaseResponse>,
                response: Response<VilleBaseResponse>
            ) {

                // For three cities the loop runs i = 0..2; an empty list gives the range 0..-1,
                // which adds nothing and leaves the spinner empty.
                val resultatNumber:Int = response.body()!!.listVille!!.size
                val allVille:List<List_ville> = response.body()!!.listVille!!
                for (i in 0.. (resultatNumber-1)){
                    ville_array.add(allVille[i].villeNom.toString())
                }

                adapterVille = ArrayAdapter(requireContext(), android.R.layout.simple_list_item_1, ville_array)

                ville.adapter=adapterVille
            }

        })
    }


    private fun getAnalyse(){
        mServices.getAnalyse().enqueue(object: Callback<AnalyseBaseResponse> {


            override fun onFailure(call: Call<AnalyseBaseResponse>, t: Throwable) {
                // Unlike getVille, this failure shows a fixed message rather than the throwable's
                // message.
                Toast.makeText(context,"Impossible de recup\u00e9rer, v\u00e9rifiez vos param\u00e8tres internet !",Toast.LENGTH_SHORT).show()
            }

            override fun onResponse(
                call: Call<AnalyseBaseResponse>,
                response: Response<AnalyseBaseResponse>
            ) {

                // Only a 200 status fills the spinner; any other response does nothing, without a
                // message.
                if (response.isSuccessful && response.code() == 200) {

                    // A null list shows the no-result toast, while an empty but non-null list just
                    // sets an adapter with no items.
                    if(response.body()!!.listAnalyse!= null){
                        val resultatNumber:Int = response.body()!!.listAnalyse!!.size
                        val allAnalyse: List<List_analyse> = response.body()!!.listAnalyse!!
                        for (i in 0.. (resultatNumber-1)){
                            // Items are appended, not replaced, so anal keeps everything added to
                            // it for this view.
                            anal.add(allAnalyse[i].analyse.toString())
                        }

                        adapterSpinner = ArrayAdapter(requireContext(), android.R.layout.simple_list_item_1, anal)

                        analyse.adapter=adapterSpinner
                    }else{
                        Toast.makeText(context,"Aucun r\u00e9sultat pour cette recherche !",Toast.LENGTH_SHORT).show()
                    }


                }
            }

        })
    }





    private fun getCommune(ville:String){
        // The request body carries the selected city name.
        val infoVille = InfoVille()
        infoVille.ville=ville
        mServices.getCommuneOf(infoVille).enqueue(object: Callback<CommuneBaseResponse> {

            override fun onFailure(call: Call<CommuneBaseResponse>, t: Throwable) {

                // The spinner is hidden only when the failure carries a message; otherwise its
                // previous contents stay visible.
                if (t.message!=null){
                    // The spinner is hidden but keeps its space in the layout.
                    commune.visibility = View.INVISIBLE
                }

            }

            override fun onResponse(
                call: Call<CommuneBaseResponse>,
                response: Response<CommuneBaseResponse>
            ) {

                if (response.isSuccessful && response.code() == 200) {
                    // The list is filled only when the body's error flag is true; when it is
                    // false, the body's texterror is shown instead.
                    if (response.body()!!.error){

                        val resultatNumber:Int = response.body()!!.listCommune!!.size
                        val communeSend: List<List_commune> = response.body()!!.listCommune!!
                        // Clearing first keeps the previous city's communes out; communeSelected
                        // keeps its old value until the new adapter reports a selection.
                        commune_array.clear()
                        for (i in 0.. (resultatNumber-1)){
                            commune_array.add(communeSend[i].nomCommune.toString())
                        }

                        adapterCommune = ArrayAdapter(requireContext(), android.R.layout.simple_list_item_1, commune_array)

                        commune.adapter=adapterCommune

                        // Undoes the hiding done in onFailure.
                        commune.visibility = View.VISIBLE
                    }else{
                        Toast.makeText(context,response.body()!!.texterror,Toast.LENGTH_SHORT).show()
                    }

                }
            }

        })

    }
}
