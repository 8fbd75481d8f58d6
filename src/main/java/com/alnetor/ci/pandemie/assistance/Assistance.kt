/*
 * Collects an assistance request (GPS coordinates, subject, message and a commune chosen from a
 * spinner) and sends it with the signed-in user's phone number through the Retrofit service.
 * onCreate wires the views, fills the GPS field from the launching intent's "coords" extra and
 * binds the spinner. The send button checks the fields and shows a blocking progress dialog, then
 * calls sendAssistance, which validates again before enqueuing the call. The dialog is shown
 * before any check, so every path that does not send must dismiss it. Subject and message survive
 * recreation through the instance-state bundle, while GPS is refilled from the intent.
 */
package com.alnetor.ci.pandemie.assistance

import android.app.ProgressDialog
import android.content.Intent
import android.os.Bundle
import android.util.Log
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
import com.alnetor.ci.pandemie.models.body.InfoAssis
import com.alnetor.ci.pandemie.models.responses.List_commune
import com.alnetor.ci.pandemie.models.responses.RequestResponse
import com.alnetor.ci.retrofitClient.RetrofitClient
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.auth.FirebaseUser
import org.json.JSONArray
import retrofit2.Call
import retrofit2.Callback
import retrofit2.HttpException
import retrofit2.Response

class Assistance : AppCompatActivity(), AdapterView.OnItemSelectedListener {
    var editGps: EditText? = null
    var editMessage: EditText? = null
    var editSujet: AutoCompleteTextView? = null
    val communeModel = List_commune()
    var communeSelected = ""
    /**
     * Suggestions for the subject field; with threshold 1 they appear after one typed character.
     */
    var complete =
        arrayOf(
            "forte fièvre",
            "douleur à la tête",
            "femme enceinte",
            "troubles digestifs",
            "vomissements",
            "essoufflements"
        )

    lateinit var progressDialog: ProgressDialog

    private var currentUser: FirebaseUser? = null

    private lateinit var auth: FirebaseAuth

    lateinit var spinner: Spinner

    lateinit var commun: Array<String>

    private lateinit var commune: ArrayList<String>

    private lateinit var arrayCommuneModel: ArrayList<List_commune>

    private lateinit var adapter: ArrayAdapter<String>

    lateinit var mService: ApiServices

    lateinit var dataArray: JSONArray

    private var userNumber: String? = null

    private var coords: String? = null

    override fun onCreate(
        savedInstanceState: Bundle?
    ) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.assistance)
        val previousSujet = savedInstanceState?.getString("sujet")
        val previousMessage = savedInstanceState?.getString("message")
        editGps = findViewById(R.id.gps)
        editMessage = findViewById(R.id.message)
        editSujet = findViewById(R.id.sujet)
        spinner = findViewById(R.id.spinner)
        editMessage?.setText(previousSujet)
        editSujet?.setText(previousMessage)

        val adapter = ArrayAdapter(this, android.R.layout.select_dialog_item, complete)
        editSujet?.threshold = 1
        editSujet?.setAdapter(adapter)

        Log.d("Crea", previousSujet.toString())

        progressDialog = ProgressDialog(this)
        progressDialog.setMessage("Chargement en cours...")
        progressDialog.setCancelable(false)
        val fabGps = findViewById<FloatingActionButton>(R.id.fab_gps)
        val demandeBtn = findViewById<Button>(R.id.sendDemande)
        commun = resources.getStringArray(R.array.Communes)
        auth = FirebaseAuth.getInstance()
        currentUser = auth.currentUser
        // Stays null when there is no signed-in user or the user has no phone number, and that
        // null is what gets sent as the number.
        userNumber = currentUser?.phoneNumber
        mService = RetrofitClient.client
        commune = ArrayList()
        arrayCommuneModel = ArrayList()
        // The spinner shows the Communes resource array, and onItemSelected indexes that same
        // array, so positions line up.
        this.adapter = ArrayAdapter(this,
            android.R.layout.simple_list_item_1, commun
        )
        spinner.adapter = this.adapter
        // The GPS field is filled only from this extra.
        coords = intent.getStringExtra("coords")
        editGps?.setText(coords)
        spinner.onItemSelectedListener = this

        fabGps.setOnClickListener {
            startActivity(
                Intent(
                    this@Assistance,
                    AssistanceMap::class.java
                )
            )
            // Finishing takes this screen off the back stack, and nothing passes the typed subject
            // or message on.
            finish()
        }
        demandeBtn.setOnClickListener {
            // Shown before the checks, so each branch that does not send dismisses it itself.
            progressDialog.show()
            // Branches are tried in order. When all three fields are filled, the request is sent
            // at once. Otherwise a missing subject, then a missing message, is flagged only when
            // GPS holds text other than "null", and everything else lands on the GPS error. For
            // example, GPS "5.3,-4.0" with an empty subject hits the second branch, while an empty
            // GPS with an empty subject falls to the last.
            if (editGps?.text.toString() != "" && editMessage?.text.toString() != "" && editSujet?.text.toString() != "") {
                sendAssistance()
            } else if (editGps?.text.toString() != "" && editGps?.text.toString() != "null" && editSujet?.text.toString() == "") {
                progressDialog.dismiss()
                editSujet?.setError("Entrez un sujet!")
            } else if (editGps?.text.toString() != "" && editGps?.text.toString() != "null" && editMessage?.text.toString() == "") {
                progressDialog.dismiss()
                editMessage?.setError("Entrez un message!")
            } else if (editGps?.text.toString() != "" && editGps?.text.toString() != "null" &&
                editSujet?.text.toString() != "" && editMessage?.text.toString() != ""
            ) {
                sendAssistance()
            } else {
                progressDialog.dismiss()
                editGps?.error = "Coordonnées Incorrectes!"
            }
        }
    }

    override fun onItemSelected(
        parent: AdapterView<*>?,
        view: View?,
        position: Int,
        id: Long
    ) {
        // Stays empty until the spinner reports a selection; sendAssistance sends whatever value
        // it holds.
        communeSelected = commun[position]
    }

    override fun onNothingSelected(parent: AdapterView<*>?) {
    }

    /**
     * Rereads the three fields and validates them. If they pass, it builds the body with the
     * chosen commune and the user's number and enqueues the call, whose callbacks dismiss the
     * dialog. If they fail, it dismisses the dialog directly.
     */
    private fun sendAssistance() {
        val gps = editGps?.text.toString()
        val msg = editMessage?.text.toString()
        val sj = editSujet?.text.toString()
        if (validationForm(gps, sj, msg)) {
            val assi = InfoAssis()
            assi.gps = gps
            assi.message = msg
            assi.sujet = sj
            assi.commune = communeSelected
            assi.number = userNumber
            mService.sendAssistance(assi)
                .enqueue(object : Callback<RequestResponse> {
                    override fun onFailure(
                        call: Call<RequestResponse>,
                        t: Throwable
                    ) {
                        // The form stays filled so that it can be sent again.
                        progressDialog.dismiss()
                        Toast.makeText(
                            applicationContext, "Echec de l'envoi, réessayez !", Toast.LENGTH_SHORT
                        ).show()
                    }

                    override fun onResponse(
                        call: Call<RequestResponse>,
                        response: Response<RequestResponse>
                    ) {
                        // An HTTP error or a body whose result is false is passed to onFailure
                        // wrapped in an HttpException, so both show the retry toast. A successful
                        // response with no body counts as success.
                        if (!response.isSuccessful || response.body()?.result == false) return onFailure(call, HttpException(response))
                        // The form is cleared and closed only after the server accepted the
                        // request.
                        editGps?.setText("")
                        editMessage?.setText("")
                        editSujet?.setText("")
                        progressDialog.dismiss()
                        Toast.makeText(
                            applicationContext, "Envoie reussie", Toast.LENGTH_SHORT
                        ).show()
                        finish()
                    }

                })
        } else {
            progressDialog.dismiss()
        }
    }

    override fun onSaveInstanceState(
        outState: Bundle
    ) {
        super.onSaveInstanceState(outState)
        val sj = editSujet?.text.toString()
        val msg = editMessage?.text.toString()
        // Only subject and message are saved; GPS comes back from the intent in onCreate.
        outState.putString("sujet", sj)
        outState.putString("message", msg)
    }

    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        // This runs after onCreate, so the texts set here are what the fields show after
        // recreation.
        super.onRestoreInstanceState(savedInstanceState)
        val s = savedInstanceState.getString("sujet")
        val m = savedInstanceState.getString("message")

        Log.d("Res", s.toString())

        editSujet?.setText(s)
        editMessage?.setText(m)
    }

    /**
     * Checks GPS, then subject, then message, and marks only the first one that is empty, null or
     * the literal text "null". It returns true only when all three pass.
     */
    private fun validationForm(gs: String?, sj: String?, mg: String?): Boolean {
        var Done = false

        if (gs.equals("") || gs == null || gs == "null") {
            editGps?.setFocusable(true)
            editGps?.setError("Coordonnées GPS incorrectes!")
        } else if (sj.equals("") || sj == null || sj == "null") {
            editSujet?.setFocusable(true)
            editSujet?.setError("Entrez un sujet !")
        } else if (mg.equals("") || mg == null || mg == "null") {
            editMessage?.setFocusable(true)
            editMessage?.setError("Entrez un message")
        } else {
            Done = true
        }
        return Done
    }
}
