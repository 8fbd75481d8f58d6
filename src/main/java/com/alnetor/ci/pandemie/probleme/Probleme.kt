/*
 * Android screen for sending a problem report. The user picks a commune and a problem type from
 * two spinners backed by string-array resources. They fill in GPS text, which starts from the
 * "coords" intent extra, plus a subject with autocomplete and a message. The send button validates
 * these fields, then posts an InfoPro through the Retrofit service. The spinner listeners store
 * the current choices in communeSelected and typeSelected, which sendProbleme reads when it builds
 * the request. The progress dialog is shown on each send click and dismissed on every path that
 * click can take.
 */
package com.alnetor.ci.pandemie.probleme

import android.app.ProgressDialog
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.AutoCompleteTextView
import android.widget.Button
import android.widget.EditText
import android.widget.Spinner
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity

import com.alnetor.ci.R
import com.alnetor.ci.ewaApi.ApiServices
import com.alnetor.ci.pandemie.models.body.InfoPro
import com.alnetor.ci.pandemie.models.responses.List_commune
import com.alnetor.ci.pandemie.models.responses.ProblemeResponse
import com.alnetor.ci.retrofitClient.RetrofitClient
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.auth.FirebaseUser

import java.util.ArrayList

import org.json.JSONArray

import retrofit2.Call
import retrofit2.Callback
import retrofit2.HttpException
import retrofit2.Response

class Probleme : AppCompatActivity() {
    lateinit var mService: ApiServices
    private lateinit var adapter: ArrayAdapter<String>
    lateinit var type_probleme : Spinner
    private lateinit var auth: FirebaseAuth
    private var currentUser: FirebaseUser? = null
    lateinit var spinner : Spinner
    lateinit var progressDialog: ProgressDialog
    lateinit var dataArray: JSONArray
    private var coords : String? = null
    private lateinit var commune : ArrayList<String>
    private lateinit var arrayCommuneModel : ArrayList<List_commune>
    private lateinit var adapterType: ArrayAdapter<String>
    var editGps : EditText? = null
    var editMessage : EditText? = null
    var editSujet : AutoCompleteTextView? = null


    var complete = arrayOf("forte fièvre", "douleur à la tête", "femme enceinte", "troubles digestifs", "vomissements", "essoufflements", "rassemblement de personne")
    private var userNumber : String? = null
    val communeModel = List_commune()
    lateinit var commun : Array<String>
    lateinit var types_probleme : Array<String>
    var communeSelected = ""
    var typeSelected = ""

    /**
     * Picks the commune by position from commun, the same array that backs the spinner's adapter,
     * so the two must stay in step. communeSelected stays "" until this listener fires.
     */
    val adapterCommuneSelected = object : AdapterView.OnItemSelectedListener{
        override fun onNothingSelected(parent: AdapterView<*>?) {
        }

        override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
            communeSelected = commun[position]
        }

    }

    /**
     * Same position lookup against types_probleme, which backs the adapter of type_probleme.
     */
    val adapterItemSelected : AdapterView.OnItemSelectedListener = object : AdapterView.OnItemSelectedListener
    {
        override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
            typeSelected = types_probleme[position]
        }

        override fun onNothingSelected(parent: AdapterView<*>?) {}
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.probleme)

        spinner = findViewById(R.id.spinner)
        type_probleme = findViewById(R.id.type_probleme)
        spinner.onItemSelectedListener = adapterCommuneSelected
        type_probleme.onItemSelectedListener = adapterItemSelected

        val btnDemande = findViewById<Button>(R.id.sendDemande)
        val textGps = findViewById<EditText>(R.id.gps)
        val fabGps = findViewById<FloatingActionButton>(R.id.fab_gps)
        // The selection listeners were attached above, but they index these arrays only when
        // callbacks arrive, which happens after onCreate has assigned them here.
        commun = resources.getStringArray(R.array.Communes)
        types_probleme = resources.getStringArray(R.array.Type_probleme)

        progressDialog = ProgressDialog(this@Probleme)
        progressDialog.setMessage("Chargement en cours...")
        progressDialog.setCancelable(false)


        // If the extra is absent, coords is null and the field shows empty text.
        coords = intent.getStringExtra("coords")
        textGps.setText(coords)

        auth = FirebaseAuth.getInstance()
        currentUser = auth.currentUser
        // Null when there is no signed-in user or the account has no phone number; it is sent as
        // is in the request.
        userNumber = currentUser?.phoneNumber
        mService = RetrofitClient.client


        commune = ArrayList()
        arrayCommuneModel = ArrayList<List_commune>()

        adapter = ArrayAdapter(this@Probleme, android.R.layout.simple_list_item_1, commun)
        spinner.adapter = adapter

        adapterType = ArrayAdapter(this@Probleme, android.R.layout.simple_list_item_1, types_probleme)
        type_probleme.adapter = adapterType

        editGps = findViewById(R.id.gps)
        editMessage = findViewById(R.id.message)
        editSujet = findViewById(R.id.sujet)

        // This local adapter shadows the commune adapter field and only feeds subject suggestions
        // from complete. A threshold of 1 starts suggesting after one typed character.
        val adapter = ArrayAdapter(this@Probleme, android.R.layout.select_dialog_item, complete)
        editSujet?.threshold = 1
        editSujet?.setAdapter(adapter)


        // Opens the map screen and finishes this activity, so the partly filled form is not kept
        // on the back stack.
        fabGps.setOnClickListener {
            progressDialog.show()
            val intent = Intent(this@Probleme, ProblemeMap::class.java)
            startActivity(intent)
            progressDialog.dismiss()
            this@Probleme.finish()
        }

        // A view that is null yields the text "null" through Kotlin's nullable toString. For
        // example, gps "null" with a subject and message filled passes the first check, and
        // sendProbleme's validationForm then rejects it. Each other branch sets an error on the
        // first empty field and dismisses the dialog.
        btnDemande.setOnClickListener {
            progressDialog.show()
            if (editGps?.text.toString() != "" && editMessage?.text.toString() != "" && editSujet?.text.toString() != ""){
                sendProbleme()
            }
            else if (editGps?.text.toString() == "" || editGps?.text.toString() == "null"){
                progressDialog.dismiss()
                editGps?.error = "Coordonnées Incorrectes!"
            }
            else if (editSujet?.text.toString() == ""){
                progressDialog.dismiss()
                editSujet?.error = "Entrez un sujet!"
            }
            else if (editMessage?.text.toString() == ""){
                progressDialog.dismiss()
                editMessage?.error = "Entrez un message!"
            }
            else{
                sendProbleme()
            }
        }

    }


    /**
     * Validates a second time through validationForm before building the request. The call is
     * enqueued asynchronously, and its callbacks dismiss the dialog. If validation fails, the else
     * branch dismisses it instead.
     */
    private fun sendProbleme() {
        val gps_text: String = editGps?.text.toString()
        val message_text: String = editMessage?.text.toString()
        val sujet_text: String = editSujet?.text.toString()

        if (validationForm(gps_text, sujet_text, message_text)){
            var problemeParams =  InfoPro()
            problemeParams.gps = gps_text
            problemeParams.message = message_text
            problemeParams.sujet = sujet_text
            problemeParams.commune = communeSelected
            problemeParams.typeSelected = typeSelected
            // communeSelected and typeSelected come from the spinner listeners and may still be ""
            // if no selection callback has fired.
            problemeParams.number = userNumber

            mService.sendProbleme(problemeParams).enqueue( object : Callback<ProblemeResponse>{
                // Keeps the form filled so that it can be sent again.
                override fun onFailure(call: Call<ProblemeResponse>, t: Throwable) {
                    progressDialog.dismiss()
                    Toast.makeText(applicationContext, "Echec de l'envoi, réessayez !", Toast.LENGTH_SHORT).show()
                }

                override fun onResponse(call: Call<ProblemeResponse>, r: Response<ProblemeResponse>) {
                    // A non-2xx code, or a body whose result is false, is passed to onFailure.
                    // Examples: a 500 shows the retry toast, and so does a 200 with result=false.
                    // A 200 with no body gives a null result, which is not false, so it is handled
                    // as a success.
                    if (!r.isSuccessful || r.body()?.result == false) return onFailure(call, HttpException(r))

                    // Clears the form and closes the screen only after the server has accepted the
                    // report.
                    editGps?.setText("")
                    editMessage?.setText("")
                    editSujet?.setText("")
                    progressDialog.dismiss()
                    Toast.makeText(applicationContext, "Envoie reussie", Toast.LENGTH_SHORT).show()
                    finish()

                }

            })
        }
        else{
            progressDialog.dismiss()
        }
    }

    /**
     * Checks the fields in the order gps, sujet, message and reports only the first bad one. ""
     * and the literal "null" are both rejected. Example: gps "5.3,-4.0", sujet "" returns false
     * and sets the error on the subject field, leaving message unchecked.
     */
    private fun validationForm(gps: String?, sujet: String?, message: String?): Boolean {
        return if (gps == "" || gps == null || gps == "null") {
            editGps?.error = "Coordonnées GPS incorrectes!"
            editGps?.isFocusable = true
            false
        } else if (sujet == "" || sujet == null || sujet == "null") {
            editSujet?.error = "Entrez un sujet !"
            editSujet?.isFocusable = true
            false
        } else if (message == "" || message == null || message == "null") {
            editMessage?.error = "Entrez un message"
            editMessage?.isFocusable = true
            false
        } else {
            true
        }

    }
}
