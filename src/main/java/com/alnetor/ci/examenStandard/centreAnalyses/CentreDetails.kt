/*
 * Shows one analysis at one centre, taken from the launching Intent, and lets the signed-in user
 * book an appointment there. onCreate fills the text views, reads the user's phone number from
 * Firebase, then calls getDates, which asks the API for this analysis and centre's free dates and
 * fills the spinner. Choosing a spinner item copies the matching entry of dates into dateSelected,
 * which sendRdv posts with the message when the button is pressed. Without a phone number from
 * Firebase, the button opens the number verification screen instead.
 */
package com.alnetor.ci.examenStandard.centreAnalyses

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.EditText
import android.widget.Spinner
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity

import com.alnetor.ci.R
import com.alnetor.ci.ewaApi.ApiServices
import com.alnetor.ci.examenStandard.models.Body.InfoDates
import com.alnetor.ci.examenStandard.models.Body.InfoRdv
import com.alnetor.ci.examenStandard.models.responses.DateBaseResponse
import com.alnetor.ci.examenStandard.models.responses.RdvBaseResponse
import com.alnetor.ci.otp.Verification_numero
import com.alnetor.ci.retrofitClient.RetrofitClient
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.auth.FirebaseUser

import retrofit2.Call
import retrofit2.Callback
import retrofit2.HttpException
import retrofit2.Response

class CentreDetails : AppCompatActivity() {
    lateinit var tv_analyse : TextView
    lateinit var tv_centre : TextView
    lateinit var tv_prix : TextView
    lateinit var tv_lieu : TextView
    lateinit var tv_contact : TextView
    lateinit var btn_rdv : Button
    var analyse : String? = null
    lateinit var date_spinner: Spinner
    var prix: Int? = null
    var commune : String? = null
    var ville : String? = null
    var centre : String? = null
    var type_centre : String? = null
    var phone: Int? = null
    lateinit var adapterDates: ArrayAdapter<String>
    /**
     * Shared by the spinner's adapter and adapterDateSelected: the position the spinner reports is
     * used as an index into this list, so both must keep the same order and size.
     */
    lateinit var dates: ArrayList<String>
    /**
     * Stays null until the spinner reports a selection; sendRdv sends whatever it holds at that
     * moment.
     */
    var dateSelected : String? = null
    lateinit var message: EditText
    lateinit var mServices : ApiServices
    private lateinit var auth: FirebaseAuth
    private var currentUser: FirebaseUser? = null
    /**
     * Null when no Firebase user is signed in or that user has no phone number; sendRdv uses it to
     * choose between booking and verification.
     */
    private var userNumber: String? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.centre_details)
        //Getting id
        tv_analyse = findViewById(R.id.analyse)
        tv_centre = findViewById(R.id.centre)
        tv_prix = findViewById(R.id.prix)
        tv_lieu = findViewById(R.id.lieu)
        tv_contact = findViewById(R.id.contact)
        message = findViewById(R.id.message)

        btn_rdv = findViewById(R.id.btn_rdv)
        date_spinner = findViewById(R.id.date_spinner)
        //Getting intent
        analyse = intent.getStringExtra("analyse")
        // Missing int extras fall back to 0, so an absent price or phone number shows as 0 in the
        // views below.
        prix = intent.getIntExtra("prix", 0)
        commune = intent.getStringExtra("commune")
        ville = intent.getStringExtra("ville")
        centre = intent.getStringExtra("centre")
        type_centre= intent.getStringExtra("type_centre")
        phone = intent.getIntExtra("phone", 0)
        //Adding details to views

        tv_analyse.setText("Analyse: " + analyse)
        tv_centre.setText("Centre d'analyse: " + centre)
        // With prix 15000 this reads "Le coût de l'analyse: 15000 Fcfa".
        tv_prix.setText("Le coût de l'analyse: " + prix.toString() + " Fcfa")
        tv_contact.setText("Contact: " + phone.toString())
        tv_lieu.setText("Lieu: $commune, $ville")

        //Retreaving user number

        auth = FirebaseAuth.getInstance()
        currentUser = auth.currentUser
        userNumber = currentUser?.phoneNumber

        dates = ArrayList()
        // This adapter is never attached to the spinner; the spinner stays empty until getDates
        // attaches one built from the fetched dates.
        adapterDates = ArrayAdapter(this, android.R.layout.simple_list_item_1, dates)
        // Set before getDates runs, so the listener is already in place when the fetched adapter
        // is attached and the spinner reports its first selected position.
        date_spinner.onItemSelectedListener = adapterDateSelected
        mServices = RetrofitClient.getClient()
        btn_rdv.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                sendRdv()
            }

        })
        getDates()


    }

    private fun sendRdv(){
        var rdv = InfoRdv()
        rdv.analyse = analyse
        rdv.centre = centre
        rdv.date = dateSelected
        rdv.numero = userNumber
        rdv.message = message.text.toString()
        rdv.action = "rdv"

        if (userNumber != null){

            // Only an accepted booking is confirmed and closes the screen.
            mServices.sendRdv(rdv).enqueue(object : Callback<RdvBaseResponse> {
                override fun onResponse(call: Call<RdvBaseResponse>, response: Response<RdvBaseResponse>) {
                    // Any non-2xx status is wrapped in an HttpException and passed to onFailure,
                    // so the user sees the same failure toast as for a network error.
                    if (!response.isSuccessful) return onFailure(call, HttpException(response))
                    Toast.makeText(applicationContext, "Prise de rendez-vous effectuée", Toast.LENGTH_SHORT).show()
                    finish()

                }

                override fun onFailure(call: Call<RdvBaseResponse>, t: Throwable) {
                    Toast.makeText(applicationContext, "Echec de la prise de rendez-vous, réessayez !", Toast.LENGTH_SHORT).show()
                }
            })
        }else{
            // With no number to book under, the user goes to verification and this screen closes,
            // so the chosen date and typed message are not kept.
            startActivity(Intent(application, Verification_numero::class.java))
            finish()
        }
    }

    private fun getDates(){

        val datesB = InfoDates()
        datesB.analyse = analyse
        datesB.centre = centre


        mServices.getDates(datesB).enqueue(object : Callback<DateBaseResponse> {
            override fun onResponse(call: Call<DateBaseResponse>, response: Response<DateBaseResponse>) {
                // Only HTTP 200 fills the spinner: another 2xx such as 201, or any error status,
                // shows the no-result toast, while a 200 with a null listDate changes nothing on
                // screen.
                if (response.isSuccessful && response.code() == 200){

                    if (response.body()!!.listDate != null
                    ){

                        val from = response.body()!!.listDate!!

                        val count: Int = response.body()!!.listDate!!.size

                        //copy elements
                        for (i in 0 until count) {
                            // Dates are appended in the order the server returns them, which is
                            // the order the spinner shows and the order adapterDateSelected
                            // indexes into.
                            dates.add(from[i].textDate.toString())
                        }

                        adapterDates = ArrayAdapter(applicationContext, android.R.layout.simple_list_item_1, dates)

                        date_spinner.setAdapter(adapterDates)
                        // An empty list leaves the booking button disabled, so a booking cannot be
                        // sent without a date to pick.
                        btn_rdv.setEnabled(dates.isNotEmpty())
                        btn_rdv.setClickable(true)

                }else{
                    Toast.makeText(applicationContext, "Aucun résultat pour cette recherche !", Toast.LENGTH_SHORT).show()

                }
            }


        }


            override fun onFailure(call: Call<DateBaseResponse>, t: Throwable) {
                // Only a failure that carries a message resets the spinner to an empty adapter and
                // disables the button; a failure with a null message leaves the screen as it was.
                if (t.message != null) {
                    adapterDates = ArrayAdapter(applicationContext, android.R.layout.simple_list_item_1, ArrayList())

                    date_spinner.setAdapter(adapterDates)

                    btn_rdv.setEnabled(false)
                    btn_rdv.setClickable(false)

                }
            }
        })
    }




    val adapterDateSelected: AdapterView.OnItemSelectedListener = object : AdapterView.OnItemSelectedListener {
        override fun onItemSelected(parent: AdapterView<*>?, view: View?, i: Int, l: Long) {
            // i is the spinner position; with dates ["lundi", "mardi"], choosing the second item
            // sets dateSelected to "mardi".
            dateSelected = dates.get(i)
        }

        // Nothing is cleared here, so dateSelected keeps the last date chosen.
        override fun onNothingSelected(parent: AdapterView<*>?) {

        }

    }
}
