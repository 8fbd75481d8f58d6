/*
 * Drives a booking screen where the user picks, in turn, a commune, a centre, an analysis and a
 * date from four spinners, then sends an appointment request. onCreate loads the communes. Filling
 * a spinner makes it select its first row, and each selection listener stores the chosen text and
 * requests the next level, so data flows from getCommune to getCentres to getAnalyses and then to
 * both getDates and getOtherInfo. The selection strings and the list fields behind each adapter
 * are shared state: a listener looks up the chosen text by position in its list field, so a list
 * is replaced together with its adapter. Picking an analysis starts two independent requests, and
 * each of their callbacks rebinds the date spinner and sets the button, so whichever answers last
 * decides both. The button sends the selections, the typed message and the signed-in user's phone
 * number, or opens number verification when there is no number.
 */
package com.alnetor.ci.examenStandard.rendezVous

import android.content.Intent
import android.os.Bundle
import android.util.Log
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
import com.alnetor.ci.examenStandard.models.Body.InfoAnalyses
import com.alnetor.ci.examenStandard.models.Body.InfoCentre
import com.alnetor.ci.examenStandard.models.Body.InfoDates
import com.alnetor.ci.examenStandard.models.Body.InfoRdv
import com.alnetor.ci.examenStandard.models.Body.InfosAnalyseCentre
import com.alnetor.ci.examenStandard.models.responses.AnalysesBaseResponse
import com.alnetor.ci.examenStandard.models.responses.CentreBaseResponse
import com.alnetor.ci.examenStandard.models.responses.CommuneBaseResponse
import com.alnetor.ci.examenStandard.models.responses.DateBaseResponse
import com.alnetor.ci.examenStandard.models.responses.InfosBaseResponse
import com.alnetor.ci.examenStandard.models.responses.List_commune
import com.alnetor.ci.examenStandard.models.responses.RdvBaseResponse
import com.alnetor.ci.otp.Verification_numero
import com.alnetor.ci.retrofitClient.RetrofitClient
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.auth.FirebaseUser
import retrofit2.Call
import retrofit2.Callback
import retrofit2.HttpException
import retrofit2.Response

class RendezVous : AppCompatActivity() {
    /**
     * API client from RetrofitClient; every request in this class goes through it, so it must be
     * set in onCreate before getCommune runs.
     */
    lateinit var mServices : ApiServices
    private lateinit var auth: FirebaseAuth
    private var currentUser: FirebaseUser? = null
    /**
     * Read once in onCreate; it stays null when no user is signed in or the user has no phone
     * number, and sendRdv then opens verification instead of booking.
     */
    private var userNumber: String? = null
    /**
     * Each list backs the adapter of the same name, and the matching selection listener reads the
     * chosen text as list[position]; replacing a list without rebuilding its adapter from it would
     * make positions point into the wrong rows.
     */
    lateinit var localites: ArrayList<String>
    lateinit var centres: ArrayList<String>
    lateinit var analyses: ArrayList<String>
    lateinit var dates: ArrayList<String>
    lateinit var date_spinner: Spinner
    lateinit var centre_spinner : Spinner
    lateinit var prix : TextView
    lateinit var contact: TextView
    lateinit var lieu : TextView
    lateinit var message : EditText
    lateinit var adapterLocalites: ArrayAdapter<String>
    lateinit var adapterCentres: ArrayAdapter<String>
    lateinit var adapterAnalyses: ArrayAdapter<String>
    lateinit var adapterDates: ArrayAdapter<String>
    /**
     * Current choices, each a display string taken from its list; the centre, analysis, date, info
     * and booking requests send these as they are, including null when nothing has been chosen
     * yet.
     */
    var localiteSelected : String? = null
    var centreSelected : String? = null
    var analyseSelected : String? = null
    var dateSelected : String? = null
    lateinit var localite_spinner : Spinner
    lateinit var analyse_spinner : Spinner
    lateinit var btn_rdv: Button


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.rendez_vous)

        mServices = RetrofitClient.getClient()
        auth = FirebaseAuth.getInstance()
        currentUser = auth.currentUser
        // The number is taken only here, so a number verified after this screen opened is not seen
        // until a new instance of the activity is created.
        userNumber = currentUser?.phoneNumber
        centre_spinner = findViewById(R.id.centre_spinner)
        analyse_spinner = findViewById(R.id.analyse_spinner)
        date_spinner = findViewById(R.id.date_spinner)
        localite_spinner = findViewById(R.id.localite_spinner)
        btn_rdv = findViewById(R.id.btn_rdv)
        message = findViewById(R.id.message)
        prix = findViewById(R.id.prix)
        contact = findViewById(R.id.contact)
        lieu = findViewById(R.id.lieu)

        btn_rdv.setOnClickListener(object : View.OnClickListener{
            override fun onClick(view: View) {
                sendRdv()
            }
        })

        localites = ArrayList<String> ()
        // These first adapters are not attached to any spinner; each spinner gets an adapter only
        // when its data arrives.
        adapterLocalites = ArrayAdapter<String> (this, android.R.layout.simple_list_item_1, localites)

        centres = ArrayList<String>();
        adapterCentres = ArrayAdapter<String> (this, android.R.layout.simple_list_item_1, centres)

        analyses = ArrayList<String>()
        adapterAnalyses = ArrayAdapter<String> (this, android.R.layout.simple_list_item_1, analyses)

        dates = ArrayList<String>()
        adapterDates = ArrayAdapter<String> (this, android.R.layout.simple_list_item_1, dates)

        localite_spinner.onItemSelectedListener = adapterLocaliteSelected
        centre_spinner.onItemSelectedListener = adapterCentreSelected
        analyse_spinner.onItemSelectedListener = adapterAnalysesSelected
        date_spinner.onItemSelectedListener = adapterDateSelected

        // Starts the chain; nothing else loads until the communes arrive.
        getCommune()
    }

    /**
     * Only a 200 response whose body has error set to true is read. Any other status or an error
     * flag of false leaves the commune spinner without an adapter and shows nothing, while a
     * network failure shows a connection toast.
     */
    private fun getCommune(){
        mServices.getCommune().enqueue(object : Callback<CommuneBaseResponse> {
            override fun onFailure(call: Call<CommuneBaseResponse>, t: Throwable) {
                Toast.makeText(applicationContext, "Vérifiez votre connexion internet !", Toast.LENGTH_SHORT).show()
            }

            override fun onResponse(call: Call<CommuneBaseResponse>, response: Response<CommuneBaseResponse>) {
                if (response.isSuccessful && response.code() == 200) {
                    if (response.body()!!.error) {
                        val listCommune: List<List_commune> = response.body()!!.listCommune!!
                        // Names are appended to the existing localites list, not a fresh one;
                        // getCommune is called only from onCreate, so the list is filled once per
                        // instance.
                        for (i in 0 until response.body()!!.listCommune!!.size) {
                            Log.d("Centre " + i, listCommune.get(i).nomCommune.toString() )
                            localites.add(listCommune.get(i).nomCommune.toString())
                        }

                        adapterLocalites = ArrayAdapter<String>(
                            applicationContext, android.R.layout.simple_list_item_1,
                            localites
                        )

                        // Setting a non-empty adapter makes the spinner select row 0 and call
                        // adapterLocaliteSelected, which loads the first commune's centres without
                        // user input.
                        localite_spinner.adapter = adapterLocalites

                    }
                }
            }
        })
    }

    /**
     * Sends action "centre" with the commune name. As in getCommune, the list is read only when
     * the body's error flag is true; otherwise the body's texterror is shown, and a non-200 status
     * changes nothing.
     */
    private fun getCentres(localite: String?){
        val info = InfoCentre()
        info.action = "centre"
        info.commune = localite

        mServices.getCentre(info).enqueue(object : Callback<CentreBaseResponse> {
            override fun onFailure(call: Call<CentreBaseResponse>, t: Throwable) {
                Toast.makeText(applicationContext, t.message, Toast.LENGTH_SHORT).show()
                Log.d("err-mess", t.message.toString())
                // Hides the centre spinner and disables booking; centreSelected and any analyses
                // already shown stay as they were until another commune loads.
                centre_spinner.visibility = View.INVISIBLE
                btn_rdv.isEnabled = false
            }

            override fun onResponse(call: Call<CentreBaseResponse>, response: Response<CentreBaseResponse>) {
                if (response.isSuccessful && response.code() == 200) {
                    if (response.body()!!.error) {
                        // A fresh list built before its adapter, so centres and adapterCentres
                        // hold the same rows when adapterCentreSelected indexes them.
                        centres = ArrayList<String>()
                        for (i in 0 until response.body()!!.listCentre!!.size) {
                            centres.add(response.body()!!.listCentre!!.get(i).centre.toString())
                        }

                        adapterCentres = ArrayAdapter<String>(
                            applicationContext, android.R.layout.simple_list_item_1,
                            centres
                        )

                        centre_spinner.adapter = adapterCentres
                        // Shown again here because onFailure may have hidden it; binding fires
                        // adapterCentreSelected for row 0, which loads that centre's analyses.
                        centre_spinner.visibility = View.VISIBLE

                    } else {
                        Toast.makeText(applicationContext, response.body()!!.texterror, Toast.LENGTH_SHORT).show()
                    }
                }
            }
        })
    }


    /**
     * A null listAnalyse counts as no result and shows a toast. An empty list binds an empty
     * spinner with no row to select, so no dates or infos are requested.
     */
    private fun getAnalyses(centreSelected: String?){
        val info = InfoAnalyses()
        info.centre = centreSelected

        mServices.getAnalyses(info).enqueue(object : Callback<AnalysesBaseResponse> {
            override fun onFailure(call: Call<AnalysesBaseResponse>, t: Throwable) {
                // Only the spinner is hidden; analyseSelected and the date list keep their last
                // values.
                analyse_spinner.visibility = View.INVISIBLE
                Toast.makeText(applicationContext, "Aucun résultat pour cette recherche !", Toast.LENGTH_SHORT).show()
            }

            override fun onResponse(call: Call<AnalysesBaseResponse>, response: Response<AnalysesBaseResponse>) {
                if (response.isSuccessful && response.code() == 200) {
                    if (response.body()!!.listAnalyse != null) {
                        analyses = ArrayList<String>()
                        for (i in 0 until response.body()!!.listAnalyse!!.size) {
                            analyses.add(response.body()!!.listAnalyse!!.get(i).analyse.toString())
                        }

                        adapterAnalyses = ArrayAdapter<String>(
                            applicationContext, android.R.layout.simple_list_item_1,
                            analyses
                        )

                        analyse_spinner.adapter = adapterAnalyses
                        // Binding fires adapterAnalysesSelected for row 0, which starts the date
                        // and info requests.
                        analyse_spinner.visibility = View.VISIBLE

                    } else {
                        Toast.makeText(applicationContext, "Aucun résultat pour cette recherche !", Toast.LENGTH_SHORT).show()
                    }
                }
            }
        })
    }


    /**
     * Takes no parameters and reads analyseSelected and centreSelected at call time. It runs
     * alongside getOtherInfo.
     */
    private fun getDates(){
        val info = InfoDates()
        info.analyse = analyseSelected
        info.centre = centreSelected

        mServices.getDates(info).enqueue(object : Callback<DateBaseResponse> {
            override fun onFailure(call: Call<DateBaseResponse>, t: Throwable) {
                // A failure with no message changes nothing. Otherwise the spinner is emptied with
                // a separate list, and the dates field, already emptied when the analysis was
                // picked, is left as it is.
                if(t.message != null){
                    adapterDates = ArrayAdapter<String>(applicationContext, android.R.layout.simple_list_item_1, ArrayList<String>())
                    date_spinner.adapter = adapterDates

                    btn_rdv.isEnabled = false
                    btn_rdv.isClickable = false
                }
            }

            override fun onResponse(call: Call<DateBaseResponse>, response: Response<DateBaseResponse>) {
                if (response.isSuccessful && response.code() == 200) {
                    if (response.body()!!.listDate != null) {
                        dates = ArrayList<String>()
                        for (i in 0 until response.body()!!.listDate!!.size) {
                            dates.add(response.body()!!.listDate!!.get(i).textDate.toString())
                        }

                        adapterDates = ArrayAdapter<String>(applicationContext, android.R.layout.simple_list_item_1, dates)
                        date_spinner.adapter = adapterDates

                        // Enabled only when at least one date came back. For example, an empty
                        // listDate gives an empty spinner and a disabled button, while three dates
                        // enable it and fire adapterDateSelected for the first one.
                        btn_rdv.isEnabled = dates.isNotEmpty()
                        // Set back to true because the failure paths in getDates and getOtherInfo
                        // set it to false; a click still needs isEnabled as well.
                        btn_rdv.isClickable = true

                    } else {
                        date_spinner.adapter = ArrayAdapter<String>(applicationContext, android.R.layout.simple_list_item_1, ArrayList<String>())
                        btn_rdv.isEnabled = false
                        Toast.makeText(applicationContext, "Aucun résultat pour cette recherche !", Toast.LENGTH_SHORT).show()
                    }
                }
            }
        })
    }

    /**
     * Sends action "infos" with the chosen analysis and centre to fetch the price, place and
     * contact shown under the spinners.
     */
    private fun getOtherInfo(){
        val info = InfosAnalyseCentre()
        info.analyse = analyseSelected
        info.centre = centreSelected
        info.action = "infos"

        mServices.getOtherInfo(info).enqueue(object : Callback<InfosBaseResponse> {
            override fun onFailure(call: Call<InfosBaseResponse>, t: Throwable) {
                // As in getDates, a failure with no message is ignored. Otherwise it empties the
                // date spinner, disables booking and clears the three info texts, even if getDates
                // has already filled dates.
                if(t.message != null){
                    adapterDates = ArrayAdapter<String>(applicationContext, android.R.layout.simple_list_item_1, ArrayList<String>())
                    date_spinner.adapter = adapterDates

                    btn_rdv.isEnabled = false
                    btn_rdv.isClickable = false

                    prix.text = ""
                    lieu.text = ""
                    contact.text = ""
                }

            }

            override fun onResponse(call: Call<InfosBaseResponse>, response: Response<InfosBaseResponse>) {
                if (response.isSuccessful && response.code() == 200) {
                    if (response.body()!!.infoList != null) {
                        // Each entry overwrites the three texts, so only the last entry is shown:
                        // with two entries, the second entry's price, place and contact remain.
                        for (i in 0 until response.body()!!.infoList!!.size) {
                            prix.text = "Le coût de l'analyse: " + response.body()!!.infoList!!.get(i).prix + " Fcfa"
                            lieu.text = "Lieu: " + response.body()!!.infoList!!.get(i).nomCommune + ", " + response.body()!!.infoList!!.get(i).nomVille
                            contact.text = "Contact: " + response.body()!!.infoList!!.get(i).phoneNumber
                        }

                        // Rebinds whatever `dates` holds at this moment. If getDates has not
                        // answered yet, that is still empty.
                        adapterDates = ArrayAdapter<String>(applicationContext, android.R.layout.simple_list_item_1, dates)
                        date_spinner.adapter = adapterDates

                        // Uses the same rule as getDates, so the button matches dates whichever of
                        // the two callbacks runs last.
                        btn_rdv.isEnabled = dates.isNotEmpty()
                        btn_rdv.isClickable = true

                    } else {
                        Toast.makeText(applicationContext, "Aucun résultat pour cette recherche !", Toast.LENGTH_SHORT).show()
                    }
                }
            }
        })
    }

    /**
     * Builds the booking from the current selections. Only userNumber is checked before sending,
     * so dateSelected may still be null if no date was chosen.
     */
    private fun sendRdv(){
        val rdv = InfoRdv()
        rdv.analyse = analyseSelected
        rdv.centre = centreSelected
        rdv.date = dateSelected
        rdv.numero = userNumber
        rdv.message = message.text.toString()
        rdv.action = "rdv"

        if(userNumber != null){
            mServices.sendRdv(rdv).enqueue(object : Callback<RdvBaseResponse> {
                override fun onFailure(call: Call<RdvBaseResponse>, t: Throwable) {
                    Toast.makeText(applicationContext, "Echec de la prise de rendez-vous, réessayez !", Toast.LENGTH_SHORT).show()
                }

                override fun onResponse(call: Call<RdvBaseResponse>, response: Response<RdvBaseResponse>) {
                    // Any non-2xx status goes through onFailure with an HttpException, so it shows
                    // the same retry toast as a network error.
                    if (!response.isSuccessful) return onFailure(call, HttpException(response))
                    // A 2xx response counts as booked without reading the body; finish then closes
                    // the screen.
                    Toast.makeText(applicationContext, "Prise de rendez-vous effectuée", Toast.LENGTH_SHORT).show()
                    finish()
                }
            })

        } else {
            // No verified phone number: send the user to number verification first
            startActivity(Intent(application, Verification_numero::class.java))
            // Closing this screen means a later booking starts from a new instance, which reads
            // the phone number again in onCreate.
            finish()
        }

    }


    val adapterLocaliteSelected = object : AdapterView.OnItemSelectedListener {
        override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
            // Indexes localites, the list getCommune filled and wrapped in the commune adapter, at
            // the spinner's position.
            localiteSelected = localites[position]
            getCentres(localiteSelected)
        }
        override fun onNothingSelected(parent: AdapterView<*>?) {
        }
    }

    val adapterCentreSelected = object : AdapterView.OnItemSelectedListener {
        override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
            // Each new centre reloads its analyses. Dates and infos are refreshed only once the
            // analysis spinner selects a row.
            centreSelected = centres[position]
            getAnalyses(centreSelected)
        }
        override fun onNothingSelected(parent: AdapterView<*>?) {
        }
    }

    val adapterAnalysesSelected = object : AdapterView.OnItemSelectedListener {
        override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
            analyseSelected = analyses[position]
            // The previous analysis's dates and date are dropped until this one's dates arrive.
            dates = ArrayList<String>()
            adapterDates = ArrayAdapter<String>(applicationContext, android.R.layout.simple_list_item_1, dates)
            date_spinner.adapter = adapterDates
            dateSelected = null
            // Both requests start at once with no ordering between them. Clearing dates first
            // means that if getOtherInfo answers first, it binds an empty list and disables
            // booking rather than showing the previous analysis's dates.
            getDates()
            getOtherInfo()
        }
        override fun onNothingSelected(parent: AdapterView<*>?) {
        }
    }

    /**
     * dateSelected is set here, and cleared when another analysis is picked. A new date list whose
     * first row is the same position still fires this and overwrites it.
     */
    val adapterDateSelected = object : AdapterView.OnItemSelectedListener {
        override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
            // dates[position] lines up with the spinner because every non-empty adapter set on it
            // is built over the current dates list.
            dateSelected = dates[position]
        }
        override fun onNothingSelected(parent: AdapterView<*>?) {
        }
    }
}
