/*
 * Home screen whose six images each start another activity. onCreateView gets the fragment's view
 * model and inflates the layout. onViewCreated looks up the images, builds one shared progress
 * dialog that cannot be cancelled, and gives each image a listener. Each listener shows the
 * dialog, starts its target activity and dismisses the dialog. The dialog is a lateinit set only
 * in onViewCreated, so a click can never reach it before it exists.
 */
package com.alnetor.ci.examenStandard.home

import android.app.ProgressDialog
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProviders

import com.alnetor.ci.R
import com.alnetor.ci.examenStandard.centreAnalyses.CentresMap
import com.alnetor.ci.examenStandard.centreAnalyses.RechercheAvancee
import com.alnetor.ci.examenStandard.dictionnaireAnalyses.DictionnaireAnalyse
import com.alnetor.ci.examenStandard.pharmacie.PharmacieMap
import com.alnetor.ci.examenStandard.rendezVous.RendezVous
import com.alnetor.ci.examenStandard.sosExamen.SosExamen

class ExamenFragment : Fragment() {

    private lateinit var examenViewModel: ExamenViewModel

    lateinit var progressDialog: ProgressDialog

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // ViewModelProviders.of(this) scopes the model to this fragment, so the same instance
        // survives configuration changes for as long as the fragment does.
        examenViewModel = ViewModelProviders.of(this).get(ExamenViewModel::class.java)
        return inflater.inflate(R.layout.fragment_examen, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val image_qst: ImageView = view.findViewById(R.id.image_qst)
        val image_qs: ImageView = view.findViewById(R.id.image_qs)
        val image_q: ImageView = view.findViewById(R.id.image_q)
        val image_sd: ImageView = view.findViewById(R.id.image_sd)
        val image_sds: ImageView = view.findViewById(R.id.image_sds)
        val image_sdse: ImageView = view.findViewById(R.id.image_sdse)

        // The dialog uses the hosting activity as its context, and all six listeners below reuse
        // this one instance.
        progressDialog = ProgressDialog(activity)
        progressDialog.setMessage("Chargement en cours...")
        progressDialog.setCancelable(false)

        // image_qs opens the analysis dictionary. Show and dismiss both run within this one click
        // callback, because startActivity returns without waiting for the new screen.
        image_qs.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                progressDialog.show()
                startActivity(Intent(activity, DictionnaireAnalyse::class.java))
                progressDialog.dismiss()
            }
        })
        // image_qst opens the advanced search, with the same show, start and dismiss order.
        image_qst.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                progressDialog.show()
                startActivity(Intent(activity, RechercheAvancee::class.java))
                progressDialog.dismiss()
            }
        })
        // image_q opens the SOS exam screen.
        image_q.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                progressDialog.show()
                startActivity(Intent(activity, SosExamen::class.java))
                progressDialog.dismiss()
            }
        })
        // image_sd opens the pharmacy map activity.
        image_sd.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                progressDialog.show()
                startActivity(Intent(activity, PharmacieMap::class.java))
                progressDialog.dismiss()
            }
        })
        // image_sds opens the appointment screen.
        image_sds.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                progressDialog.show()
                startActivity(Intent(activity, RendezVous::class.java))
                progressDialog.dismiss()
            }
        })
        // image_sdse opens the map of analysis centres.
        image_sdse.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                progressDialog.show()
                startActivity(Intent(activity, CentresMap::class.java))
                progressDialog.dismiss()
            }
        })
    }
}
