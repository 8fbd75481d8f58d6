/*
 * Choice screen with two buttons. Each button starts MainActivity and finishes this screen, so at
 * present both lead to the same place.
 */
package com.alnetor.ci.starter

import android.app.ProgressDialog
import android.content.Intent
import android.os.Bundle
import android.widget.Button
import androidx.appcompat.app.AppCompatActivity
import com.alnetor.ci.R
import com.alnetor.ci.mains.MainActivity

class Choix : AppCompatActivity() {
    lateinit var progressDialog: ProgressDialog

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.choix)
        val pand:Button= findViewById(R.id.pandemie)
        val stdar:Button= findViewById(R.id.standard)

        progressDialog = ProgressDialog(this)
        progressDialog.setMessage("Chargement en cours...")
        progressDialog.setCancelable(false)

        pand.setOnClickListener {
            // The dialog is dismissed a few lines below within the same click handler, before the
            // next screen starts.
            progressDialog.show()
            var intent = Intent(this, MainActivity::class.java)
            progressDialog.dismiss()
            startActivity(intent)
            // Finishing means Back from MainActivity does not return to this choice.
            finish()
        }

        stdar.setOnClickListener {
            progressDialog.show()
            var intent = Intent(this, MainActivity::class.java)
            progressDialog.dismiss()
            startActivity(intent)
            finish()
        }
    }
}
