/*
 * Shows a map, reads the device's last known location once fine location permission is held, and
 * hands that location as text to the Probleme screen when the floating button is pressed. onCreate
 * wires the button and requests the map asynchronously, and onMapReady then places a fixed marker
 * and either reads the location or asks for permission. onRequestPermissionsResult repeats the
 * read after the dialog. The shared coords field is filled only by the fused client's success
 * callback, so it can still be null when the button is pressed, and the button then only shows a
 * toast.
 */
package com.alnetor.ci.pandemie.probleme

import android.Manifest
import android.app.ProgressDialog
import android.content.Intent
import android.content.pm.PackageManager
import android.location.Location
import android.os.Bundle
import android.widget.Toast
import android.util.Log
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import com.alnetor.ci.R
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationServices
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.GoogleMap.OnMarkerClickListener
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions
import com.google.android.material.floatingactionbutton.FloatingActionButton

/**
 * The activity is its own map-ready and marker-click listener. mMap is lateinit and assigned in
 * onMapReady, so code that touches it earlier throws.
 */
class ProblemeMap : AppCompatActivity(), OnMapReadyCallback , OnMarkerClickListener, GoogleMap.OnMapClickListener {
    private lateinit var mMap: GoogleMap
    private var fab_gps: FloatingActionButton? = null
    /**
     * Set only when a non-null location arrives; reading it before that throws because it is
     * lateinit.
     */
    private lateinit var lastLocation: Location
    private lateinit var fusedLocationClient: FusedLocationProviderClient
    /**
     * Once getLocationPermission sets this to true, nothing in the activity sets it back to false.
     */
    private var mLocationPermissionGranted: Boolean = false
    /**
     * Passed to requestPermissions. onRequestPermissionsResult ignores it and checks the
     * permission again instead.
     */
    private var LOCATION_PERMISSION_REQUEST_CODE = 1
    /**
     * Null until the first successful fetch, then text such as "[5.36,-4.01]" for latitude 5.36
     * and longitude -4.01.
     */
    var coords: Any? = null
    lateinit var progressDialog: ProgressDialog

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.assistance_map)

        // Not cancelable, so Back cannot close it while it is shown.
        progressDialog = ProgressDialog(this)
        progressDialog.setMessage("Chargement en cours...")
        progressDialog.setCancelable(false)
        // initialize the FAB
        fab_gps = findViewById(R.id.fab_gps)
        // set FAB listener
        fab_gps?.setOnClickListener {
            progressDialog.show()
            // Takes the position of the last fetch; until one has arrived the map stays open.
            if (coords == null) {
                progressDialog.dismiss()
                Toast.makeText(this, "Position pas encore trouvée, réessayez !", Toast.LENGTH_SHORT).show()
                return@setOnClickListener
            }
            // coords already holds the bracketed text, so toString passes it through unchanged.
            val coordonnees: String = coords.toString()
            var intent = Intent(this, Probleme::class.java)
            intent.putExtra("coords", coordonnees)
            progressDialog.dismiss()
            startActivity(intent)
            // Finishing here means Back from Probleme does not return to the map.
            finish()
        }
        /**
         * Récupérer la position de l'utilisateur
         */
        fusedLocationClient = LocationServices.getFusedLocationProviderClient(this)

        /**
         * Afficher la carte
         */
        val mapFragment = supportFragmentManager
            .findFragmentById(R.id.map) as SupportMapFragment
        // onMapReady runs later, once the map is ready.
        mapFragment.getMapAsync(this)
    }

    override fun onMapReady(googleMap: GoogleMap) {
        mMap = googleMap

        // Add a marker in CI and move the camera
        val ci = LatLng(7.539989, -5.547080)
        mMap.addMarker(MarkerOptions().position(ci).title("Côte d'ivoire"))
        // Zoom 8 is a regional view around the fixed point.
        mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(ci, 8f))
        mMap.uiSettings.isZoomControlsEnabled = true
        // onMarkerClick returns false, so the map keeps its default marker behaviour.
        mMap.setOnMarkerClickListener(this)

        // récupérer la position de l'utilisateur
        if (getLocationPermission()) {
            // When permission is missing, coords stays unset until the user grants it.
            coords = currentLocation
        } else {
            // The user's answer arrives in onRequestPermissionsResult.
            requestPermission()
        }
    }

    override fun onMarkerClick(marker: Marker): Boolean {
        return false
    }

    private fun getLocationPermission(): Boolean {
        // Only fine location is checked. Coarse location alone counts as not granted.
        if (ContextCompat.checkSelfPermission(applicationContext, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            mLocationPermissionGranted = true
        }
        return mLocationPermissionGranted
    }

    /**
     * Each read enables the my-location layer, starts a new fetch and returns coords as it is at
     * that moment. Every successful fetch adds another marker.
     */
    val currentLocation: Any?
        get() {
            // Both callers check the permission before reading this property.
            mMap.isMyLocationEnabled = true
            fusedLocationClient.lastLocation
                .addOnSuccessListener(this) { location ->
                    // Got last known location. In some rare situations this can be null.
                    if (location != null) {
                        lastLocation = location
                        val currentLatLng = LatLng(location.latitude, location.longitude)
                        // With latitude 5.36 and longitude -4.01, this builds "[5.36,-4.01]".
                        coords = "[" + location.latitude + "," + location.longitude + "]"
                        mMap.addMarker(MarkerOptions().position(currentLatLng).title("Ma position actuelle"))
                        mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(currentLatLng, 8f))
                    }
                }
            // the location is fetched asynchronously, so this may still be the previous value
            return coords
        }

    // A grant from the dialog that onMapReady showed fetches the position at once.
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // If the user denies, coords stays null and the button keeps showing the toast.
        if (getLocationPermission()) coords = currentLocation
    }

    private fun requestPermission() {
        ActivityCompat.requestPermissions(this,
            arrayOf(Manifest.permission.ACCESS_FINE_LOCATION),
            LOCATION_PERMISSION_REQUEST_CODE)
    }

    /**
     * The parameter hides the coords field. The tapped point is only logged.
     */
    override fun onMapClick(coords: LatLng) {
        Log.d("LatLng", coords.toString())
    }
}
