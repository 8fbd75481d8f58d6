package com.alnetor.ci.examenStandard.pharmacie

import android.app.ProgressDialog
import android.os.Bundle
import android.os.Handler
import android.webkit.WebSettings
import android.webkit.GeolocationPermissions
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.appcompat.app.AppCompatActivity
import com.alnetor.ci.R
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.LatLng

class PharmacieMap : AppCompatActivity(){
    private lateinit var fusedLocationClient: FusedLocationProviderClient
    private lateinit var webView: WebView
    lateinit var progressDialog: ProgressDialog
    private var mMap: GoogleMap? = null
    private val splash_time_out: Long = 3000
    private val handler = Handler()
    private var latLong = LatLng(7.539989, -5.54708)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.pharmacie_map)
        progressDialog = ProgressDialog(this)
        progressDialog.setMessage("Chargement en cours...")
        // The dialog cannot be dismissed by the user, so only the delayed handler below closes it,
        // 3000 ms (3 s) after onCreate, or onDestroy if the screen goes first.
        progressDialog.setCancelable(false)
        progressDialog.show()
        webView = findViewById(R.id.webview)
        webView.webViewClient = object : WebViewClient(){
            // Every link opens inside this WebView rather than an external browser, because
            // returning true cancels the default handling after loadUrl.
            override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean{
                view?.loadUrl(url)
                return true
            }
        }
        // The page may ask for the device position; the WebView answers with the app's location.
        webView.webChromeClient = object : WebChromeClient() {
            override fun onGeolocationPermissionsShowPrompt(origin: String?, callback: GeolocationPermissions.Callback?) {
                callback?.invoke(origin, true, false)
            }
        }
        webView.loadUrl("https://health-portal.example/map/map_pharmacie.html")
        // The loading dialog is closed after a fixed delay, not when the page finishes loading
        handler.postDelayed({
            progressDialog.dismiss()
        }, splash_time_out)
        val webSettings : WebSettings = webView.settings
        webSettings.setGeolocationEnabled(true)
        webSettings.setSupportZoom(true)
        webSettings.javaScriptEnabled = true
    }

    // The dialog and its pending dismiss end with the screen.
    override fun onDestroy() {
        handler.removeCallbacksAndMessages(null)
        progressDialog.dismiss()
        super.onDestroy()
    }
}
