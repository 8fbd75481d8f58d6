/*
 * Shows the name of one analysis, read from the "nom_analyse" extra that AnalyseMedicale sets; if
 * that extra is absent, the text view is left empty.
 */
package com.alnetor.ci.examenStandard.analyseMedicale

import android.os.Bundle
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity

import com.alnetor.ci.R

class AnalyseMedicaleDetails : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.analyse_medicale_details)
        findViewById<TextView>(R.id.nom_analyse).text = intent.getStringExtra("nom_analyse")
    }
}
