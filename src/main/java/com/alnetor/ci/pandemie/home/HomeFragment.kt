/*
 * Builds the home screen, where each of seven tappable views starts its own activity. onCreateView
 * gets a HomeViewModel scoped to this fragment and inflates the layout. onViewCreated then finds
 * the views and creates one loading dialog. It gives every view a listener that shows the dialog,
 * starts the matching activity and dismisses the dialog, all in the same call.
 */
package com.alnetor.ci.pandemie.home

import android.app.ProgressDialog
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProviders

import com.alnetor.ci.R
import com.alnetor.ci.pandemie.assistance.Assistance
import com.alnetor.ci.pandemie.classStatic.Prevention
import com.alnetor.ci.pandemie.classStatic.Statistiques
import com.alnetor.ci.pandemie.classStatic.Symptomes
import com.alnetor.ci.pandemie.notification.Notifications
import com.alnetor.ci.pandemie.probleme.Probleme
import com.alnetor.ci.pandemie.questionnaire.Questionnaire

class HomeFragment : Fragment() {

    /**
     * ViewModelProviders returns the same instance for this fragment across configuration changes.
     */
    private lateinit var homeViewModel: HomeViewModel
    lateinit var progressDialog : ProgressDialog

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        homeViewModel =
                ViewModelProviders.of(this).get(HomeViewModel::class.java)
        // attachToRoot is false because the fragment manager adds the returned view to container
        // itself.
        val root = inflater.inflate(R.layout.fragment_home, container, false)
        return root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // fragment_home must contain all seven ids; a missing one yields null, and its
        // setOnClickListener call below then throws.
        val imageQst = view.findViewById<ImageView>(R.id.image_qst)
        val imageQs = view.findViewById<ImageView>(R.id.image_qs)
        val imageQ = view.findViewById<ImageView>(R.id.image_q)
        val imageSd = view.findViewById<ImageView>(R.id.image_sd)
        val imageSds = view.findViewById<ImageView>(R.id.image_sds)
        val imageSdse = view.findViewById<ImageView>(R.id.image_sdse)
        val test = view.findViewById<Button>(R.id.test)

        progressDialog = ProgressDialog(activity)
        progressDialog.setMessage("Chargement en cours...")
        // Each handler dismisses the dialog right after startActivity, which only queues the
        // launch and returns at once.
        progressDialog.setCancelable(false)

        // The button with id test opens Questionnaire.
        test.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                progressDialog.show()
                val intent = Intent(activity, Questionnaire::class.java)
                startActivity(intent)
                progressDialog.dismiss()
            }

        });

        // image_qs opens Prevention, while image_qst, next, opens Symptomes.
        imageQs.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                progressDialog.show()
                val intent = Intent(activity, Prevention::class.java)
                startActivity(intent)
                progressDialog.dismiss()
            }
        });

        imageQst.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                progressDialog.show()
                val intent = Intent(activity, Symptomes::class.java)
                startActivity(intent)
                progressDialog.dismiss()
            }

        });

        // Opens Assistance without the coords extra that AssistanceMap adds.
        imageQ.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                progressDialog.show()
                val intent = Intent(activity, Assistance::class.java)
                startActivity(intent)
                progressDialog.dismiss()
            }

        });

        // image_sd opens Probleme, image_sds opens Statistiques and image_sdse opens
        // Notifications.
        imageSd.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                progressDialog.show()
                val intent = Intent(activity, Probleme::class.java)
                startActivity(intent)
                progressDialog.dismiss()
            }

        });

        imageSds.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                progressDialog.show()
                val intent = Intent(activity, Statistiques::class.java)
                startActivity(intent)
                progressDialog.dismiss()
            }

        });

        imageSdse.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                progressDialog.show()
                val intent = Intent(activity, Notifications::class.java)
                startActivity(intent)
                progressDialog.dismiss()
            }

        });

    }
}
