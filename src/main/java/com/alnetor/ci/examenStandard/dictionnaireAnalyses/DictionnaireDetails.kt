/*
 * Displays the name and description of one analysis, taken from the string extras of the Intent
 * that started this screen. It makes no network call and keeps no state beyond the two strings it
 * copies into its TextViews.
 */
package com.alnetor.ci.examenStandard.dictionnaireAnalyses

import android.os.Bundle
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity

import com.alnetor.ci.R

class DictionnaireDetails : AppCompatActivity(){
    private var nom_analyse: String? = null
    private var description: String? = null

    lateinit var tv_nom_analyse: TextView
    lateinit var tv_description: TextView


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dictionnaire_details)

        // These lookups need setContentView to have run first, since the views come from that
        // layout.
        tv_nom_analyse = findViewById(R.id.nom_analyse)
        tv_description = findViewById(R.id.description)

        // The keys match those put by DictionnaireAnalyse.showDetailsOfAnalyse; a missing extra
        // gives null, which leaves the TextView empty.
        nom_analyse = intent.getStringExtra("nom_analyse")
        description = intent.getStringExtra("description")

        tv_nom_analyse.text = nom_analyse
        tv_description.text = description
    }
}
