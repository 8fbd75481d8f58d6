/*
 * Shows a web map page in a WebView behind a progress dialog that closes after a fixed delay
 * rather than when the page finishes loading. onViewCreated shows the dialog, keeps link
 * navigation inside the WebView, grants the page's geolocation requests, loads the page, schedules
 * the dismiss and enables geolocation, zoom and JavaScript. onDestroyView cancels any pending
 * dismiss and closes the dialog.
 */
package com.alnetor.ci.examenStandard.fragments

import android.annotation.SuppressLint
import android.app.ProgressDialog
import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.GeolocationPermissions
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.fragment.app.Fragment
import com.alnetor.ci.R
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.LatLng

class FragmentCentreSante : Fragment() {
    lateinit var progressDialog: ProgressDialog
    private var mMap: GoogleMap?=null
    private var fusedLocationClient: FusedLocationProviderClient? = null

    private var latLong:LatLng = LatLng(7.539989, -5.547080)
    /**
     * Delay in milliseconds before the dialog is dismissed: three seconds.
     */
    private val splash_time_out:Long= 3000
    /**
     * The no-argument Handler posts to the thread that creates it, which is the main thread for a
     * fragment, so the dismiss runs on the UI thread.
     */
    private val handler = Handler()
    private lateinit var webView: WebView

    override  fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val rootview = inflater.inflate(R.layout.centres_map, container, false)

        return rootview
    }

    @SuppressLint("SetJavaScriptEnabled")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)


        progressDialog= ProgressDialog(context)
        progressDialog.setMessage("Chargement en cours...")
        // The user cannot dismiss the dialog. Only the delayed handler below, or leaving
        // the page, closes it.
        progressDialog.setCancelable(false)
        progressDialog.show()

        webView = view.findViewById(R.id.webview) as WebView
        webView.webViewClient = object : WebViewClient() {
            // Loading the URL here and returning true keeps every link inside this WebView instead
            // of handing it to another app.
            override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
                if (view != null) {
                    view.loadUrl(url)
                }
                return true
            }
        }
        // The page may ask for the device position; the WebView answers with the app's location.
        webView.webChromeClient = object : WebChromeClient() {
            override fun onGeolocationPermissionsShowPrompt(origin: String?, callback: GeolocationPermissions.Callback?) {
                // Allows each request from any origin with retain set to false, so the grant is
                // not remembered and this prompt runs again on the next request.
                callback?.invoke(origin, true, false)
            }
        }
        webView.loadUrl("https://centres-map.example/map/map_centre.html")


        // Fires three seconds after show, whether or not the page has loaded.
        handler.postDelayed({
            // This method will be executed once the timer is over
            progressDialog.dismiss()
        }, splash_time_out)


        webView.settings.setGeolocationEnabled(true)
        webView.settings.setSupportZoom(true)
        webView.settings.javaScriptEnabled = true
    }

    // The dialog and its pending dismiss end with the page's view.
    override fun onDestroyView() {
        // Passing null removes every pending post on this handler, so the delayed dismiss cannot
        // run after the view is gone.
        handler.removeCallbacksAndMessages(null)
        progressDialog.dismiss()
        super.onDestroyView()
    }


}
