/*
 * Shows a pharmacy map web page in a WebView, behind a blocking loading dialog that stays up for a
 * fixed three seconds. onCreateView only inflates the layout. onViewCreated builds and shows the
 * dialog, sets a WebViewClient that keeps navigation inside the view and a WebChromeClient that
 * grants location prompts, loads the page, and schedules the dismiss on the shared handler.
 * onDestroyView empties that handler and closes the dialog, so it relies on onViewCreated having
 * set progressDialog first.
 */
package com.alnetor.ci.examenStandard.fragments

import android.app.ProgressDialog
import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebSettings
import android.webkit.GeolocationPermissions
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.webkit.WebViewClient

import androidx.fragment.app.Fragment

import com.alnetor.ci.R
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.LatLng

class FragmentPharmacie : Fragment() {


    private var fusedLocationClient : FusedLocationProviderClient? = null
    private var mMap : GoogleMap? = null
    private var latLong = LatLng(7.539989, -5.54708)
    lateinit var progressDialog: ProgressDialog
    private val splash_time_out: Long = 3000 // 3 sec
    /**
     * The no-argument Handler binds to the looper of the thread that builds the fragment, so the
     * delayed dismiss runs on that thread.
     */
    private val handler = Handler()
    private lateinit var webView: WebView


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.pharmacie_map, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        progressDialog = ProgressDialog(context)
        progressDialog.setMessage("Chargement en cours...")
        progressDialog.setCancelable(false)
        // The dialog cannot be cancelled by the user, so only the delayed dismiss below, or leaving
        // the page, closes it.
        progressDialog.show()

        webView = view.findViewById(R.id.webview)

        // Keep every followed link inside this WebView
        webView.webViewClient = object : WebViewClient() {
            override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
                // The WebView loads the link itself, and returning true stops the system from
                // sending the URL to another app.
                view?.loadUrl(url)
                return true
            }
        }
        // The page may ask for the device position; the WebView answers with the app's location.
        webView.webChromeClient = object : WebChromeClient() {
            override fun onGeolocationPermissionsShowPrompt(origin: String?, callback: GeolocationPermissions.Callback?) {
                // Allows location for the asking origin; passing false for retain means the grant
                // is not stored, so the page is asked again on the next request.
                callback?.invoke(origin, true, false)
            }
        }
        webView.loadUrl("https://pharmacy-map.example/map/map_pharmacie.html")

        // The dismiss is tied to time, not to the page finishing loading, so a slow page can
        // appear after the dialog has closed.
        handler.postDelayed({
            progressDialog.dismiss()
        }, splash_time_out)


        var webSettings : WebSettings = webView.getSettings();
        webSettings.setGeolocationEnabled(true);
        webSettings.setSupportZoom(true);
        webSettings.setJavaScriptEnabled(true)

    }

    // The dialog and its pending dismiss end with the page's view.
    override fun onDestroyView() {
        // A null token removes every pending callback and message on this handler, not just the
        // dismiss.
        handler.removeCallbacksAndMessages(null)
        progressDialog.dismiss()
        super.onDestroyView()
    }

}
