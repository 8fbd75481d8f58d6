/*
 * Completes phone-number sign-in: the verification ID arrives in the intent, the user types the
 * SMS code, and the pair becomes a PhoneAuthCredential that Firebase signs in with. Success, or
 * finding a user already signed in when the screen starts, leads to MainActivity through
 * allerAcceuil, which clears the task. A non-cancelable progress dialog covers the wait and is
 * dismissed on every outcome.
 */
package com.alnetor.ci.otp

import android.app.ProgressDialog
import android.content.Intent
import android.os.Bundle
import android.widget.Button
import android.widget.EditText
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import com.alnetor.ci.R
import com.alnetor.ci.mains.MainActivity
import com.google.android.gms.tasks.OnCompleteListener
import com.google.firebase.auth.AuthResult
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.auth.FirebaseAuthInvalidCredentialsException
import com.google.firebase.auth.FirebaseUser
import com.google.firebase.auth.PhoneAuthCredential
import com.google.firebase.auth.PhoneAuthProvider

class Otp : AppCompatActivity() {

    private  var phoneNumber:String?=null
    private  var authCredential:String?=null
    private lateinit var auth:FirebaseAuth
    private var code_verif: EditText?=null
    lateinit var progressDialog: ProgressDialog
    private var currentUser: FirebaseUser?=null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.otp)

        progressDialog= ProgressDialog(this)
        progressDialog.setMessage("Authentification en cours...")
        progressDialog.setCancelable(false)

        // This extra is used as the verification ID in getCredential below, which requires it to
        // be present.
        authCredential=intent.getStringExtra("authCredential")
        phoneNumber=intent.getStringExtra("phoneNumber")
        auth=FirebaseAuth.getInstance()
         code_verif=findViewById<EditText>(R.id.code_verif)

        val valider=findViewById<Button>(R.id.valider)

        valider.setOnClickListener {
            progressDialog.show()

            val otp:String= code_verif?.text.toString().trim()
            // Accepts six or more characters after trimming: " 123456 " passes as "123456", while
            // "12345" closes the dialog and shows the field error.
            if(!otp.isEmpty() && otp.length>=6){
                // Firebase decides whether the code matches; a wrong code comes back as
                // FirebaseAuthInvalidCredentialsException.
                val credential:PhoneAuthCredential= PhoneAuthProvider.getCredential(authCredential!!,otp)
                signInWithPhoneAuthCredential(credential)
            }else{
                progressDialog.dismiss()
                code_verif?.error="Entrer un code valide"
            }
        }
    }
    private fun signInWithPhoneAuthCredential(credential: PhoneAuthCredential){
          // Tying the listener to this activity drops it when the activity stops, so a late result
          // does not act on a screen that is gone.
          auth.signInWithCredential(credential)
              .addOnCompleteListener(this, OnCompleteListener<AuthResult> { task->
                  if (task.isSuccessful){
                        allerAcceuil()
                  }else if(task.exception is FirebaseAuthInvalidCredentialsException)
                  {
                          // Dismissing here lets the user correct the code and press valider
                          // again.
                          progressDialog.dismiss()
                      Toast.makeText(this,"Code de vérification invalide!",Toast.LENGTH_SHORT).show()
                  }else{
                      progressDialog.dismiss()
                      Toast.makeText(this,"Echec de l'authentification, réessayez !",Toast.LENGTH_SHORT).show()
                  }
              })
    }

    /**
     * Runs each time the screen becomes visible, so a signed-in user is sent on without entering a
     * code.
     */
    override fun onStart() {
        super.onStart()
        currentUser=auth.currentUser
        if (currentUser!=null)
        {   allerAcceuil()}
    }

    /**
     * The flags make MainActivity the only activity in the task, so Back leaves the app
     * instead of returning to sign-in.
     */
    fun allerAcceuil(){
        var intent:Intent=Intent(applicationContext,MainActivity::class.java)
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        // The dialog is closed before finish so it is not left attached to a destroyed window.
        progressDialog.dismiss()
        startActivity(intent)
        finish()
    }
}
