/*
 * Collects a name, phone number, email and message, plus a commune and an analysis picked from two
 * spinners, and posts them to the server as an InfoSos request. The commune list comes from a
 * string-array resource, while the analysis list is fetched through the Retrofit service at
 * startup and fills its spinner only when the reply arrives. Each spinner's listener copies the
 * picked entry into a field, and sendSos reads those fields when the button is pressed. Sending
 * waits on validationForm, which checks only name, number and message.
 */
package com.alnetor.ci.examenStandard.sosExamen

import android.os.Bundle
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.EditText
import android.widget.Spinner
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import com.alnetor.ci.R
import com.alnetor.ci.ewaApi.ApiServices
import com.alnetor.ci.examenStandard.models.Body.InfoSos
import com.alnetor.ci.examenStandard.models.responses.AnalyseBaseResponse
import com.alnetor.ci.examenStandard.models.responses.SosBaseResponse
import com.alnetor.ci.retrofitClient.RetrofitClient
import retrofit2.Call
import retrofit2.Callback
import retrofit2.HttpException
import retrofit2.Response

class SosExamen : AppCompatActivity(){
    lateinit var mServices: ApiServices
    lateinit var spinner_analyse: Spinner
    lateinit var spinner_commune: Spinner
    lateinit var adapterSpinnerAnalyse: ArrayAdapter<String>
    lateinit var commune: Array<String>
    lateinit var anal: ArrayList<String>
    /**
     * Both selections start as empty strings; if a spinner never reports a selection, sendSos
     * sends the empty string for it.
     */
    var communeSelected: String = ""
    var analyseSelected: String = ""
    lateinit var nom: EditText
    lateinit var numero: EditText
    lateinit var email: EditText
    lateinit var message: EditText
    lateinit var btnSend: Button

    private lateinit var adapter: ArrayAdapter<String>

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.sos_examen)
        mServices = RetrofitClient.client
        nom = findViewById(R.id.nom)
        numero = findViewById(R.id.numero)
        email = findViewById(R.id.email)
        message = findViewById(R.id.message)
        btnSend = findViewById(R.id.sendDemande)
        anal = ArrayList()
        spinner_analyse = findViewById(R.id.spinner_analyse)
        spinner_commune = findViewById(R.id.spinner_commune)
        commune = resources.getStringArray(R.array.Communes)

        adapter = ArrayAdapter(this, android.R.layout.simple_list_item_1, commune)
        spinner_commune.adapter = adapter

        // The listeners are fields built when the object is constructed, before onCreate, but they
        // read commune and anal only when a selection fires, and by then both have been set.
        spinner_commune.setOnItemSelectedListener(adapterCommuneSelected)
        spinner_analyse.setOnItemSelectedListener(adapterAnalyseSelected)

        btnSend.setOnClickListener { sendSos() }
        // Until this call's reply arrives, the analysis spinner has no adapter, so no analysis can
        // be picked yet.
        getAnalyse()
    }

    private fun getAnalyse(){
        mServices.getAnalyse().enqueue(object: Callback<AnalyseBaseResponse>{
            override fun onResponse(
                call: Call<AnalyseBaseResponse>,
                response: Response<AnalyseBaseResponse>
            ) {
                // A reply with any other code, including another 2xx code, is dropped without a
                // message.
                if (response.isSuccessful && response.code() == 200){
                    if (response.body()!!.listAnalyse != null){
                        val sizeAnalyse = response.body()!!.listAnalyse!!.size
                        val listAnalyse = response.body()!!.listAnalyse!!
                        // The items are copied in order, so position k in the spinner matches
                        // index k in anal, which adapterAnalyseSelected relies on.
                        for (k in 0..sizeAnalyse - 1){
                            anal.add(listAnalyse[k].analyse.toString())
                        }
                        adapterSpinnerAnalyse = ArrayAdapter(applicationContext, android.R.layout.simple_list_item_1, anal)
                        spinner_analyse.adapter = adapterSpinnerAnalyse
                    }else{
                        Toast.makeText(applicationContext, "Aucun résultat pour cette recherche !", Toast.LENGTH_SHORT).show()
                    }
                }
            }
            // After a network failure the analysis spinner stays empty and analyseSelected keeps
            // its empty value.
            override fun onFailure (call: Call<AnalyseBaseResponse>, t: Throwable) {
                Toast.makeText(applicationContext, "Impossible de recupérer, vérifiez vos paramètres internet !", Toast.LENGTH_SHORT).show()
            }

        })
    }

    private fun sendSos() {
        // These locals shadow the fields of the same names, so inside this method nom, message,
        // numero and email are the typed strings, not the EditText views.
        val nom: String = nom.getText().toString()
        val message: String = message.getText().toString()
        val numero: String = numero.getText().toString()
        val email: String = email.getText().toString()

        // Email is passed along as typed; only name, number and message must be filled in.
        if (validationForm(nom, numero, message)){
            val sosBodyByEwa = InfoSos()
             sosBodyByEwa.analyse = analyseSelected
             sosBodyByEwa.commune = communeSelected
            sosBodyByEwa.email = email
            sosBodyByEwa.numero = numero
            sosBodyByEwa.message = message
            sosBodyByEwa.nom = nom

            // The confirmation is shown only when the server accepted the request
            mServices.sendSos(sosBodyByEwa).enqueue(object :  Callback<SosBaseResponse>{
                override fun onResponse(
                    call: Call<SosBaseResponse>,
                    response: Response<SosBaseResponse>
                ) {
                    // A non-2xx reply goes through onFailure with an HttpException, so the user
                    // sees the same failure toast as for a network error.
                    if (!response.isSuccessful) return onFailure(call, HttpException(response))
                    Toast.makeText(applicationContext, "Votre demande a été envoyé", Toast.LENGTH_SHORT).show()
                    // The screen closes once sent; after a failure the form stays to be sent
                    // again.
                    finish()
                }

                override fun onFailure(call: Call<SosBaseResponse>, t: Throwable) {
                    Toast.makeText(applicationContext, "Echec de l'envoi de votre demande, réessayez !", Toast.LENGTH_SHORT).show()
                }
            })

        }
    }

    /**
     * The fields are checked in the order name, number, message, and checking stops at the first
     * empty one, so only that field gets an error. For example, with an empty name and an empty
     * number, only the name error shows. A field holding the text null also counts as empty.
     */
    private fun validationForm(nomV: String, numeroV: String, messageV: String) : Boolean {
        var valueOfBoolean = false

        if (nomV == "" || nomV == null || nomV == "null"){
            nom.setFocusable(true)
            nom.error = "Nom et prenom incorrecte !"
        }else if (numeroV == "" || numeroV == null || numeroV == "null"){
                numero.setFocusable(true)
                numero.error = "Entrez un numéro de téléphone!"
        }else if ((messageV == "" || messageV == null || messageV == "null")){
            message.setFocusable(true)
            message.error = "Entrez un message !"
        }else{
            valueOfBoolean = true
        }

        return valueOfBoolean
    }

    val adapterCommuneSelected: AdapterView.OnItemSelectedListener = object : AdapterView.OnItemSelectedListener {
        override fun onItemSelected(
            parent: AdapterView<*>?,
            view: View?,
            position: Int,
            id: Long
        ) {
            // The position indexes the same commune array that was given to the adapter.
            communeSelected = commune[position]
        }

        override fun onNothingSelected(parent: AdapterView<*>?) {

        }
    }

        val adapterAnalyseSelected: AdapterView.OnItemSelectedListener = object : AdapterView.OnItemSelectedListener {
        override fun onItemSelected(
            parent: AdapterView<*>?,
            view: View?,
            position: Int,
            id: Long
        ) {
        // anal is the list backing the spinner's adapter, so the position maps straight to the
        // shown text.
        analyseSelected = anal.get(position)
    }
        override fun onNothingSelected(parent: AdapterView<*>?) {}
    }

}
