/*
 * Verifies a phone number through Firebase phone authentication before the app is entered. onStart
 * sends a user already signed in when onCreate ran straight to MainActivity. Otherwise the verify
 * button validates the typed number, adds the country code taken from the picker, and passes it to
 * PhoneAuthProvider with the callbacks object built in onCreate. Those callbacks end the flow:
 * automatic verification signs in and opens MainActivity, a sent code opens Otp with the
 * verification id and the number, and a failure shows errors. The non-cancelable progress dialog
 * shown on click is dismissed on each of these exits.
 */
package com.alnetor.ci.otp

import android.annotation.SuppressLint
import android.app.ProgressDialog
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity

import com.alnetor.ci.R
import com.alnetor.ci.mains.MainActivity
import com.google.firebase.FirebaseException
import com.google.firebase.FirebaseTooManyRequestsException
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.auth.FirebaseAuthInvalidCredentialsException
import com.google.firebase.auth.FirebaseUser
import com.google.firebase.auth.PhoneAuthCredential
import com.google.firebase.auth.PhoneAuthProvider
import com.google.firebase.auth.PhoneAuthProvider.ForceResendingToken
import com.google.firebase.auth.PhoneAuthProvider.OnVerificationStateChangedCallbacks
import com.hbb20.CountryCodePicker

import java.util.concurrent.TimeUnit

class Verification_numero : AppCompatActivity(), CountryCodePicker.OnCountryChangeListener {

    /**
     * Obtained in onCreate; its current user is read once there, and it signs in with the
     * credential when verification completes automatically.
     */
    private lateinit var auth: FirebaseAuth
    var phoneNumber: EditText? = null
    /**
     * Trimmed text from the field at the latest click; onCodeSent forwards it to Otp without the
     * country prefix.
     */
    var phoneNum:String? = null

    private var currentUser: FirebaseUser? = null

    // initialisation de CountryCodePicker
    private var ccp: CountryCodePicker? = null
    /**
     * Digits of the selected calling code without a plus sign, written only by onCountrySelected
     * and read when the full number is built.
     */
    private var countryCode: String? = null

    // variable for progress dialog
    lateinit var progressDialog: ProgressDialog

    //use for verification
    private lateinit var callbacks: OnVerificationStateChangedCallbacks


    @SuppressLint("MissingInflatedId")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.verification_numero)

        ccp = findViewById(R.id.country_code_picker)
        // Registered before the default is set, so later selections in the picker update
        // countryCode through onCountrySelected.
        ccp!!.setOnCountryChangeListener(this)
        auth = FirebaseAuth.getInstance()
        // Captured once here; onStart decides from this snapshot whether to skip verification.
        currentUser = auth.currentUser
        ccp!!.setDefaultCountryUsingNameCode("JP")
        // The reset applies the default just set, so the picker opens on Japan.
        ccp!!.resetToDefaultCountry()

        phoneNumber = findViewById<EditText>(R.id.phone)
        val mVerifyBn = findViewById<Button>(R.id.verif)

        progressDialog = ProgressDialog(this)
        progressDialog.setMessage("Vérification en cours...") // Setting Message
        // Non-cancelable, so it stays up until validation fails or one of the callbacks dismisses
        // it.
        progressDialog.setCancelable(false)

        mVerifyBn.setOnClickListener(object : View.OnClickListener {

            override fun onClick(v: View?) {

                // show progress dialog
                progressDialog.show()

                // this method is used for call the verifyPhoneNumber()
                phoneNum = phoneNumber?.getText().toString().trim();
                // An empty or all-space entry trims to an empty string and fails, which clears the
                // field and shows its error; any non-empty text passes, since only the length is
                // checked.
                if (validate(phoneNum)) {
                    startPhoneNumberVerification(phoneNum)
                } else {
                    progressDialog.dismiss()
                }

            }

        })

        // initialising callbacks
        callbacks =
            object : OnVerificationStateChangedCallbacks() {
                // Instant verification or automatic code retrieval: the credential signs in at once.
                override fun onVerificationCompleted(credential: PhoneAuthCredential) {
                    Log.d("TAG", "onVerificationCompleted:$credential")
                    // Passing the activity gives an activity-scoped listener, which the Tasks API
                    // removes when the activity stops.
                    auth.signInWithCredential(credential).addOnCompleteListener(this@Verification_numero) { task ->
                        progressDialog.dismiss()
                        if (task.isSuccessful) {
                            // Clearing the task leaves MainActivity as the only screen, so back
                            // does not return here.
                            startActivity(Intent(this@Verification_numero, MainActivity::class.java)
                                .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK))
                            finish()
                        } else {
                            Toast.makeText(applicationContext, "Echec de la vérification!", Toast.LENGTH_SHORT).show()
                        }
                    }
                }

                override fun onVerificationFailed(e: FirebaseException) {

                    // dismisss the progrees dialog
                    progressDialog.dismiss()

                    Toast.makeText(applicationContext, "Echec de la vérification 1!", Toast.LENGTH_SHORT).show()
                    // Every failure gets the general toast above; these branches add a field error
                    // for a rejected number, or a log entry and a second toast when the SMS quota
                    // is exceeded.
                    if (e is FirebaseAuthInvalidCredentialsException) {

                        // Invalid request
                        phoneNumber?.setError("Numéro invalide!.")
                    } else if (e is FirebaseTooManyRequestsException) {
                        // this method is Thrown whenever the project's SMS quota has been exceeded
                        progressDialog.dismiss()
                        Log.d("quota", e.toString())
                        Toast.makeText(applicationContext, "Echec de la vérification!", Toast.LENGTH_SHORT)
                            .show()
                    }
                }

                override fun onCodeSent(verificationId: String, token: ForceResendingToken) {

                    // pass the initialised vlaues
                    val intent = Intent(applicationContext, Otp::class.java)
                    // The verification id, not a credential object, is stored under the key
                    // authCredential; the number is the local part the user typed.
                    intent.putExtra("authCredential", verificationId) // here we have passed authCredential from verificationId
                    intent.putExtra("phoneNumber", phoneNum) // here we have passed phoneNumber

                    // dismissed progress dialog
                    progressDialog.dismiss()
                    // start the new activity
                    startActivity(intent)
                    // Finishing removes this screen, so going back from Otp does not reopen the
                    // number form.
                    finish()
                }
            }
    }

    override fun onCountrySelected() {
        // Stores the calling code of the newly chosen country, for example 81 for Japan.
        countryCode = ccp!!.selectedCountryCode
    }

    // use when we click Verify BN
    private fun startPhoneNumberVerification(phoneNumber: String?) {

        // Builds the international E.164 form: countryCode 81 and input 9012345678 give
        // +819012345678.
        var complecode =  "+$countryCode$phoneNumber"
        Log.w("numero ",complecode)
        // Firebase sends the SMS or verifies instantly, waits up to 60 seconds for automatic code
        // retrieval, and reports through callbacks tied to this activity.
        PhoneAuthProvider.getInstance().verifyPhoneNumber(
            complecode,
            60,
            TimeUnit.SECONDS,
            this,
            callbacks // OnVerificationStateChangedCallbacks
        )

    }

    // for check error like if user not  enter the mobile  number then this method is display the error
    fun validate(phonenumber: String?): Boolean {

        var correct = true
        if (phonenumber!!.length == 0) {
            // Clearing the field also removes leftover spaces, since the value tested was trimmed.
            phoneNumber?.text = null
            phoneNumber?.error = "Numéro invalide !"
            correct = false
        }
        return correct
    }

    override fun onStart() {
        super.onStart()

        // Check if user is signed in (non-null) and update UI accordingly.
        if (currentUser != null){
            Log.d("user",currentUser!!.phoneNumber.toString())
            // These flags clear the back stack so a signed-in user lands in MainActivity as the
            // task's only activity, and this screen then closes.
            startActivity(Intent(this, MainActivity::class.java)
                .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
            finish()
        }
    }

}
