/*
 * Shows a web map page of analysis centres inside a WebView, with JavaScript, zoom and geolocation
 * turned on. A non-cancelable progress dialog covers the screen while the page starts loading, and
 * a delayed task removes it after a fixed three seconds rather than when the page finishes.
 * onDestroy cancels that task and dismisses the dialog so neither outlives the activity.
 */
package com.alnetor.ci.examenStandard.centreAnalyses

import android.app.ProgressDialog
import android.os.Bundle
import android.os.Handler
import com.alnetor.ci.R
import android.webkit.WebSettings
import android.webkit.GeolocationPermissions
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.webkit.WebViewClient

import androidx.appcompat.app.AppCompatActivity

import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.LatLng

class CentresMap : AppCompatActivity() {

    private lateinit var fusedLocationClient: FusedLocationProviderClient
    private var mMap: GoogleMap? = null
    lateinit var progressDialog: ProgressDialog
    /**
     * Delay in milliseconds before the loading dialog is removed.
     */
    private val splash_time_out = 3000.toLong()
    /**
     * Created on the main thread, so the delayed dismiss runs on that thread too.
     */
    private val handler = Handler()
    private var latLong = LatLng(7.539989,-5.547080)
    private lateinit var webView :WebView


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.centres_map)

        //Calling the progress dialog
        progressDialog = ProgressDialog(this)
        progressDialog.setMessage("Chargement en cours...")
        progressDialog.setCancelable(false)
        progressDialog.show()
        webView = findViewById(R.id.webview)
        webView.webViewClient = object : WebViewClient(){
            // Every link opens in this same WebView; returning true tells the WebView the
            // navigation was handled here, so no external browser is started.
            override fun shouldOverrideUrlLoading(view: WebView?, url: String?):Boolean{
                view?.loadUrl(url)
                return  true
            }
        }
        // The page may ask for the device position; the WebView answers with the app's location.
        webView.webChromeClient = object : WebChromeClient() {
            override fun onGeolocationPermissionsShowPrompt(origin: String?, callback: GeolocationPermissions.Callback?) {
                // Permission is granted to whichever origin asks, and passing false for retain
                // means the grant is not remembered, so later requests come through here again.
                callback?.invoke(origin, true, false)
            }
        }
        webView.loadUrl("https://health-centres.example/map/map_centre.html")
        //Dismiss the progress dialog after 3 seconds
        handler.postDelayed(Runnable {
            progressDialog.dismiss()

        },splash_time_out)

        val webSettings: WebSettings = webView.getSettings()

        webSettings.setGeolocationEnabled(true)
        webSettings.setSupportZoom(true)
        webSettings.setJavaScriptEnabled(true)
    }

    // The dialog and its pending dismiss end with the screen.
    override fun onDestroy() {
        // A null token removes every pending runnable and message, including the dismiss posted in
        // onCreate.
        handler.removeCallbacksAndMessages(null)
        progressDialog.dismiss()
        super.onDestroy()
    }

}
