/*
 * Collects answers to a nine-question health questionnaire and posts them to a server, showing
 * each question only once the one before it has been answered. onCreate binds the views and chains
 * listeners so that checking a radio group or typing into a field reveals the next question, and
 * shortening a text field hides the later ones again. The chosen buttons and bound text fields are
 * kept in quest1 to quest9. The send button appears after the last question; pressing it makes
 * sendTest read those fields and check them in validationForm. Only a passing form is sent as an
 * InfoTest through mService with the signed-in user's phone number, and a saved test closes the
 * activity.
 */
package com.alnetor.ci.pandemie.questionnaire

import android.app.ProgressDialog
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.EditText
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.Spinner
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity

import com.alnetor.ci.R
import com.alnetor.ci.ewaApi.ApiServices
import com.alnetor.ci.pandemie.models.body.InfoTest
import com.alnetor.ci.pandemie.models.responses.TestResponse
import com.alnetor.ci.retrofitClient.RetrofitClient
import com.google.android.material.textfield.TextInputLayout
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.auth.FirebaseUser

import retrofit2.Call
import retrofit2.Callback
import retrofit2.HttpException
import retrofit2.Response

class Questionnaire : AppCompatActivity() {
    lateinit var adapter: ArrayAdapter<String>
    lateinit var age_layout: TextInputLayout
    private lateinit var auth: FirebaseAuth
    lateinit var btnSend: Button
    var centre: String? = null
    private var currentUser: FirebaseUser? = null
    lateinit var dialog: AlertDialog
    lateinit var diarrhee_non: RadioButton
    lateinit var diarrhee_oui: RadioButton
    lateinit var fatigue_non: RadioButton
    lateinit var fatigue_oui: RadioButton
    lateinit var fievre_non: RadioButton
    lateinit var fievre_oui: RadioButton
    lateinit var genre_femme: RadioButton
    lateinit var genre_homme: RadioButton
    lateinit var gorge_non: RadioButton
    lateinit var gorge_oui: RadioButton
    lateinit var mBuilder: AlertDialog.Builder
    lateinit var mService: ApiServices
    lateinit var odorat_non: RadioButton
    lateinit var odorat_oui: RadioButton
    lateinit var progressDialog: ProgressDialog
    /**
     * quest1, quest3 and quest6 to quest9 hold the RadioButton last checked in their group and
     * stay null until a choice is made; quest2, quest4 and quest5 are bound to the age and the two
     * temperature fields in onCreate. In order they answer genre, age, fievre, two temperatures,
     * odorat, gorge, fatigue and diarrhee.
     */
    var quest1: RadioButton? = null
    var quest2: EditText? = null
    var quest3: RadioButton? = null
    var quest4: EditText? = null
    var quest5: EditText? = null
    var quest6: RadioButton? = null
    var quest7: RadioButton? = null
    var quest8: RadioButton? = null
    var quest9: RadioButton? = null
    lateinit var radioGroup_diarrhee: RadioGroup
    lateinit var radioGroup_fatigue: RadioGroup
    lateinit var radioGroup_fievre: RadioGroup
    lateinit var radioGroup_genre: RadioGroup
    lateinit var radioGroup_gorge: RadioGroup
    lateinit var radioGroup_odorat: RadioGroup

    /**
     * Les differentes composantes du questionnaire
     */
    lateinit var spinner: Spinner
    lateinit var tempElev_layout: TextInputLayout
    lateinit var temperature_layout: TextInputLayout
    lateinit var text_age: TextView
    lateinit var text_diarrhee: TextView
    lateinit var text_fatigue: TextView
    lateinit var text_fievre: TextView
    lateinit var text_gorge: TextView
    lateinit var text_odorat: TextView
    lateinit var text_sexe: TextView
    lateinit var text_tempActu: TextView
    lateinit var text_tempElev: TextView
    /**
     * Read once in onCreate from the Firebase user; it stays null when nobody is signed in or the
     * account has no phone number, and is then sent as null.
     */
    private var userNumber: String? = null



    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // setContentView must run before every findViewById below, since they look the views up in
        // the layout it inflates.
        setContentView(R.layout.questionnaire)
        //Initialisation de progressDialog
         progressDialog = ProgressDialog(this@Questionnaire)
        progressDialog.setMessage("Chargement en cours...")
        // Not cancelable, so the user cannot dismiss it while a request runs; each callback in
        // sendTest dismisses it.
        progressDialog.setCancelable(false)
        /**
         * Les differents groupbutons
         */
        radioGroup_genre = findViewById(R.id.radioGroup_genre) as RadioGroup
        radioGroup_fievre = findViewById(R.id.radioGroup_fievre) as RadioGroup
        radioGroup_odorat = findViewById(R.id.radioGroup_odorat) as RadioGroup
        radioGroup_gorge = findViewById(R.id.radioGroup_gorge) as RadioGroup
        radioGroup_fatigue = findViewById(R.id.radioGroup_fatigue) as RadioGroup
        radioGroup_diarrhee = findViewById(R.id.radioGroup_diarrhee) as RadioGroup

        text_sexe = findViewById(R.id.quest_sexe) as TextView
        text_fievre = findViewById(R.id.qust_fievre) as TextView
        text_age = findViewById(R.id.quest_age) as TextView
        age_layout = findViewById(R.id.age_layout) as TextInputLayout
        tempElev_layout = findViewById(R.id.tempElev_layout) as TextInputLayout
        text_tempElev = findViewById(R.id.text_tempElev) as TextView
        text_tempActu = findViewById(R.id.text_tempActu) as TextView
        temperature_layout = findViewById(R.id.temperature_layout) as TextInputLayout
        text_odorat = findViewById(R.id.text_odorat) as TextView
        text_gorge = findViewById(R.id.text_gorge) as TextView
        text_fatigue = findViewById(R.id.text_fatigue) as TextView
        text_diarrhee = findViewById(R.id.text_diarrhee) as TextView


        // Each radio group listener stores the checked button in its quest field and reveals the
        // next step: genre shows age, fievre shows the first temperature, odorat shows gorge,
        // gorge shows fatigue, fatigue shows diarrhee, and diarrhee shows the send button.
        // Checking another button in the same group only replaces the stored one.
        this.radioGroup_genre.setOnCheckedChangeListener(object : RadioGroup.OnCheckedChangeListener {
            override fun onCheckedChanged(group: RadioGroup, i: Int) {
                // The checked id i is looked up in the whole layout, so button ids must be unique
                // across it for this to return the button of this group.
                quest1 = findViewById<RadioButton>(i)
                text_age.setVisibility(View.VISIBLE)
                age_layout.setVisibility(View.VISIBLE)
            }
        })
        this.radioGroup_fievre.setOnCheckedChangeListener(object : RadioGroup.OnCheckedChangeListener {
            override fun onCheckedChanged(group: RadioGroup, i: Int) {
                quest3 = findViewById<RadioButton>(i)
                text_tempElev.setVisibility(View.VISIBLE)
                tempElev_layout.setVisibility(View.VISIBLE)
            }
        })

        this.radioGroup_odorat.setOnCheckedChangeListener(object : RadioGroup.OnCheckedChangeListener {
            override fun onCheckedChanged(group: RadioGroup, i: Int) {
                quest6 = findViewById<RadioButton>(i)
                text_gorge.setVisibility(View.VISIBLE)
                radioGroup_gorge.setVisibility(View.VISIBLE)
            }
        })
        this.radioGroup_gorge.setOnCheckedChangeListener(object : RadioGroup.OnCheckedChangeListener {
            override fun onCheckedChanged(group: RadioGroup, i: Int) {
                quest7 = findViewById<RadioButton>(i)
                text_fatigue.setVisibility(View.VISIBLE)
                radioGroup_fatigue.setVisibility(View.VISIBLE)
            }
        })
        this.radioGroup_fatigue.setOnCheckedChangeListener(object : RadioGroup.OnCheckedChangeListener {
            override fun onCheckedChanged(group: RadioGroup, i: Int) {
                quest8 = findViewById<RadioButton>(i)
                text_diarrhee.setVisibility(View.VISIBLE)
                radioGroup_diarrhee.setVisibility(View.VISIBLE)
            }
        })
        this.radioGroup_diarrhee.setOnCheckedChangeListener(object : RadioGroup.OnCheckedChangeListener {
            override fun onCheckedChanged(group: RadioGroup, i: Int) {
                quest9 = findViewById<RadioButton>(i)
                // btnSend is assigned further down in onCreate; this listener depends on that
                // assignment having happened before any diarrhee button is checked.
                btnSend.setVisibility(View.VISIBLE)
            }
        })
        /**
         * Les différents radioButton
         */
        genre_homme = findViewById(R.id.homme) as RadioButton
        genre_femme = findViewById(R.id.femme) as RadioButton
        /**
         * fievre
         */

        fievre_oui = findViewById(R.id.fievre_oui) as RadioButton
        fievre_non = findViewById(R.id.fievre_non) as RadioButton
        /**
         * odorat
         */

        odorat_oui = findViewById(R.id.odorat_oui) as RadioButton
        odorat_non = findViewById(R.id.odorat_non) as RadioButton
        /**
         * gorge
         */
        gorge_oui = findViewById(R.id.gorge_oui) as RadioButton
        gorge_non = findViewById(R.id.gorge_non) as RadioButton
        /**
         * fatigue
         */
        fatigue_oui = findViewById(R.id.fatigue_oui) as RadioButton
        fatigue_non = findViewById(R.id.fatigue_non) as RadioButton
        /**
         * diarrhee
         */
        diarrhee_oui = findViewById(R.id.diarrhee_oui) as RadioButton
        diarrhee_non = findViewById(R.id.diarrhee_non) as RadioButton
        /**
         * Les différents Edittext
         * quest2: recuperation de l'age du sujet
         * quest4, quest5 : recuperation des temperatures du sujet
         *
         */

        quest2 = findViewById<EditText>(R.id.sujet_age)
        quest4 = findViewById<EditText>(R.id.sujet2)
        quest5 = findViewById<EditText>(R.id.sujet3)
        quest2?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // The age needs at least two characters before fievre appears: typing "4" shows
                // nothing, "42" shows the question.
                if (s != null && s.length > 1) {
                    text_fievre.setVisibility(View.VISIBLE)
                    radioGroup_fievre.setVisibility(View.VISIBLE)
                }
            }

            override fun afterTextChanged(s: Editable?) {
                // Dropping back to zero or one character hides every question from fievre through
                // diarrhee. Only visibility changes; checked buttons stay stored in the quest
                // fields.
                if (s?.length == 0 || s?.length == 1) {
                    text_fievre.setVisibility(View.GONE)
                    radioGroup_fievre.setVisibility(View.GONE)
                    text_tempElev.setVisibility(View.GONE)
                    tempElev_layout.setVisibility(View.GONE)
                    text_tempActu.setVisibility(View.GONE)
                    temperature_layout.setVisibility(View.GONE)
                    text_odorat.setVisibility(View.GONE)
                    radioGroup_odorat.setVisibility(View.GONE)
                    text_gorge.setVisibility(View.GONE)
                    radioGroup_gorge.setVisibility(View.GONE)
                    text_fatigue.setVisibility(View.GONE)
                    radioGroup_fatigue.setVisibility(View.GONE)
                    text_diarrhee.setVisibility(View.GONE)
                    radioGroup_diarrhee.setVisibility(View.GONE)
                }
            }
        })

        // Any non-empty text shows the second temperature field. Emptying this field hides that
        // field and every question after it, but leaves fievre and this field visible.
        quest4?.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                if (s?.length == 0) {
                    text_tempActu.setVisibility(View.GONE)
                    temperature_layout.setVisibility(View.GONE)
                    text_odorat.setVisibility(View.GONE)
                    radioGroup_odorat.setVisibility(View.GONE)
                    text_gorge.setVisibility(View.GONE)
                    radioGroup_gorge.setVisibility(View.GONE)
                    text_fatigue.setVisibility(View.GONE)
                    radioGroup_fatigue.setVisibility(View.GONE)
                    text_diarrhee.setVisibility(View.GONE)
                    radioGroup_diarrhee.setVisibility(View.GONE)
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                if (s != null && s.length > 0) {
                    text_tempActu.setVisibility(View.VISIBLE)
                    temperature_layout.setVisibility(View.VISIBLE)
                }
            }
        })

        // Works like quest4 one step further on: non-empty text shows odorat, and empty text hides
        // odorat through diarrhee.
        quest5?.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                if (s?.length == 0) {
                    text_odorat.setVisibility(View.GONE)
                    radioGroup_odorat.setVisibility(View.GONE)
                    text_gorge.setVisibility(View.GONE)
                    radioGroup_gorge.setVisibility(View.GONE)
                    text_fatigue.setVisibility(View.GONE)
                    radioGroup_fatigue.setVisibility(View.GONE)
                    text_diarrhee.setVisibility(View.GONE)
                    radioGroup_diarrhee.setVisibility(View.GONE)
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                if (s != null && s.length > 0) {
                    text_odorat.setVisibility(View.VISIBLE)
                    radioGroup_odorat.setVisibility(View.VISIBLE)
                }
            }


        })
        btnSend = findViewById(R.id.sendDemande) as Button

        /**
         * Recuperation du numero de telephone de l'utilisateur connecte
         */
        auth = FirebaseAuth.getInstance()
        // currentUser is null when nobody is signed in, and the safe call then leaves userNumber
        // null.
        currentUser = auth.currentUser
        userNumber = currentUser?.phoneNumber

        /**
         * Initialisation de Retrofit
         */
        mService = RetrofitClient.client
        // Each click starts a new validation and, if it passes, a new request.
        btnSend.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                sendTest()
            }
        })
    }

    /**
     * Recuperation des reponses et envoi du test
     */
    private fun sendTest() {
        // Each answer is the text of the checked button or the typed string, so the server
        // receives the visible labels and typed values, not view ids or numbers.
        val answer1 = quest1?.text.toString()
        val answer2 = quest2?.text.toString()
        val answer3 = quest3?.text.toString()
        val answer4 = quest4?.text.toString()
        val answer5 = quest5?.text.toString()
        val answer6 = quest6?.text.toString()
        val answer7 = quest7?.text.toString()

        val answer8 = quest8?.text.toString()
        val answer9 = quest9?.text.toString()

        // Only a passing form shows the progress dialog and sends; a failing one returns with an
        // error already set on the first bad answer.
        if (validationForm(answer1, answer2, answer3, answer4, answer5, answer6, answer7, answer8, answer9)) {

            // Shown before the call is enqueued and dismissed in whichever callback runs.
            progressDialog.show()
            val test = InfoTest()
            test.quest1 = answer1
            test.quest2 = answer2
            test.quest3 = answer3
            test.quest4 = answer4
            test.quest5 = answer5
            test.quest6 = answer6
            test.quest7 = answer7
            test.quest8 = answer8
            test.quest9 = answer9
            // centre and userNumber are copied as they are, so either may be null in the request.
            test.centre = centre
            test.number = userNumber

            // enqueue returns at once, and Retrofit delivers either callback on the main thread,
            // so views can be touched there. A saved test clears the answers, dismisses the dialog
            // and closes the activity; a failure keeps the answers.
            mService.sendTest(test).enqueue(object : Callback<TestResponse?> {
                override fun onResponse(call: Call<TestResponse?>, response: Response<TestResponse?>) {
                    // A status outside 200 to 299 is wrapped in an HttpException and passed to
                    // onFailure, so the user sees the same toast as for a network error and the
                    // answers stay.
                    if (!response.isSuccessful) return onFailure(call, HttpException(response))
                    quest1?.setChecked(false)
                    // Emptying quest2 trips its TextWatcher, which hides fievre through diarrhee
                    // before the activity finishes.
                    quest2?.setText("")
                    quest3?.setChecked(false)
                    quest4?.setText("")
                    quest5?.setText("")
                    quest6?.setChecked(false)
                    quest7?.setChecked(false)
                    quest8?.setChecked(false)
                    quest9?.setChecked(false)
                    // Dismissed before finish(); a dialog still showing when the activity is
                    // destroyed would leak its window.
                    progressDialog.dismiss()
                    Toast.makeText(applicationContext, "Votre test a été enregistré avc succès !", Toast.LENGTH_SHORT).show()

                    finish()
                }

                // Runs for network errors and, through onResponse, for unsuccessful HTTP codes. It
                // only dismisses the dialog and shows a toast, so the form stays filled for
                // another try.
                override fun onFailure(call: Call<TestResponse?>, t: Throwable) {
                    progressDialog.dismiss()
                    Toast.makeText(applicationContext, "Echec de l'enregistrement du test, réessayez !", Toast.LENGTH_SHORT).show()
                }
            })
        }
    }

    /**
     * Validation du formulaire
     */
    private fun validationForm(quest1: String, quest2: String, quest3: String, quest4: String, quest5: String, quest6: String, quest7: String, quest8: String, quest9: String): Boolean {
        // valide starts true and becomes false only inside the combined check. The result is
        // therefore true only when every answer is non-empty and neither temperature is below 34.
        var valide = true
        // The || chain is evaluated left to right and stops at the first true term, so
        // quest4.toInt() and quest5.toInt() run only after their fields are known to be non-empty.
        // For example, "33" in quest4 fails and "34" passes.
        if (quest1 == "" || quest2 == "" || quest3 == "" || quest4 == "" || quest4.toInt() < 34 || quest5 == "" || quest5.toInt() < 34 || quest6 == "" || quest7 == "" || quest8 == "" || quest9 == "") {
            // The else-if chain repeats the checks in question order and marks only the first
            // failing answer. Fixing one error and pressing send again brings up the next one.
            if (quest1 == "") {
                this.quest1?.setFocusable(true)
                this.quest1?.setError("Cochez une reponse !")
            } else if (quest2 == "") {
                this.quest2?.isFocusable = true
                this.quest2?.error = "Entrez une reponse !"
            } else if (quest3 == "") {
                this.quest3?.isFocused()
                this.quest3?.setError("Cochez une reponse !")
            } else if (quest4 == "") {
                this.quest4?.isFocusable = true
                this.quest4?.error = "Entrez une reponse !"
            } else if (quest4.toInt() < 34) {
                this.quest4?.isFocusable = true
                this.quest4?.setError("La température est supérieure ou égale à 34 °C")
                Toast.makeText(this, "Désolé, la température est supérieure ou égale à 34 °C", Toast.LENGTH_SHORT).show()
            } else if (quest5 == "") {
                this.quest5?.isFocusable = true
                this.quest5?.error = "Entrez une reponse !"
            } else if (quest5.toInt() < 34) {
                this.quest5?.isFocusable = true
                this.quest5?.setError("La température est supérieure ou égale à 34 °C")
                Toast.makeText(this, "Désolé, la température est supérieure ou égale à 34 °C", Toast.LENGTH_SHORT).show()
            } else if (quest6 == "") {
                this.quest6?.setFocusable(true)
                this.quest6?.setError("Cochez une reponse !")
            } else if (quest7 == "") {
                this.quest7?.setFocusable(true)
                this.quest7?.setError("Cochez une reponse !")
            } else if (quest8 == "") {
                this.quest8?.isFocusable = true
                this.quest8?.error = "Cochez une reponse !"
            } else if (quest9 == "") {
                this.quest9?.isFocusable = true
                this.quest9?.error = "Cochez une reponse !"
            }
            // Reached for any failing answer, so sendTest sends nothing.
            valide = false
        }
        return valide
    }
}
