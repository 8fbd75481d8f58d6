/*
 * Shows a map, reads the device's last known position and passes it as text to the Assistance
 * screen. onCreate sets up the floating button and asks for the map asynchronously. onMapReady
 * places a fixed marker, then either fetches the position or asks for fine-location permission,
 * and a grant leads to the same fetch. The fetch's success listener stores the position in coords,
 * adds a marker and moves the camera. The button opens Assistance only once coords is set.
 */
package com.alnetor.ci.pandemie.assistance

import android.Manifest
import android.annotation.SuppressLint
import android.app.ProgressDialog
import android.content.Intent
import android.content.pm.PackageManager
import android.location.Location
import android.os.Build
import android.os.Bundle
import android.widget.Toast
import android.view.View

import androidx.annotation.RequiresApi
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat

import com.alnetor.ci.R
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationServices
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions
import com.google.android.gms.tasks.OnSuccessListener
import com.google.android.material.floatingactionbutton.FloatingActionButton

class AssistanceMap : AppCompatActivity ( ) , OnMapReadyCallback , GoogleMap.OnMarkerClickListener ,
    GoogleMap.OnMapClickListener , GoogleMap.OnMapLongClickListener {

    /**
     * Assigned in onMapReady and used by getCurrentLocation, so a fetch must not start before the
     * map is ready; the permission request is only made from onMapReady, so its result also comes
     * after.
     */
    private lateinit var mMap: GoogleMap
    private var fab_gps: FloatingActionButton? = null
    lateinit var progressDialog : ProgressDialog
    /**
     * Latches: it is set true once a check sees the permission granted and is never reset to
     * false.
     */
    private var mLocationPermissionGranted: Boolean = false
    // The entry point to the Fused Location Provider.
    private lateinit var fusedLocationClient: FusedLocationProviderClient
    /**
     * Written on each non-null fix; reading it before the first one throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var lastLocation: Location
    private var LOCATION_PERMISSION_REQUEST_CODE = 1
    var coords : String ?= null


    @SuppressLint("MissingPermission")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate (savedInstanceState)
        setContentView (R.layout.assistance_map)

        // Not cancelable, so only the dismiss calls in the button handler close it.
        progressDialog = ProgressDialog(this)
        progressDialog.setMessage("Chargement en cours...")
        progressDialog.setCancelable(false)
        fab_gps = findViewById(R.id.fab_gps)
        if (fab_gps != null){
            fab_gps?.setOnClickListener {
                progressDialog.show()
                // The position of the last fetch; until one has arrived the map stays open.
                val coords = this.coords
                if (coords == null) {
                    progressDialog.dismiss()
                    Toast.makeText(this, "Position pas encore trouvée, réessayez !", Toast.LENGTH_SHORT).show()
                    return@setOnClickListener
                }
                // The text goes under the key "coords", and finish() removes this activity so Back
                // from Assistance does not return to the map.
                val intent = Intent(this, Assistance::class.java).apply {
                   putExtra("coords", coords.toString())
                }
                progressDialog.dismiss()
                startActivity(intent)
                finish()
            }
        }

        // Initialize the FusedLocationProviderClient.
        fusedLocationClient = LocationServices.getFusedLocationProviderClient(this)
        // The layout must hold a SupportMapFragment with id map, otherwise the !! throws a
        // NullPointerException before getMapAsync is reached.
        val mapFragment = supportFragmentManager.findFragmentById(R.id.map) as SupportMapFragment?
        mapFragment!!.getMapAsync(this)

    }

    @RequiresApi( Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1 )
    override fun onMapReady(googleMap: GoogleMap) {
        mMap = googleMap

        // Add a marker in Côte d'Ivoire and move the camera
        val ci = LatLng( 7.539989, -5.54708 )
        mMap.addMarker (MarkerOptions ().position (ci).title ("Côte d'ivoire"))
        mMap.moveCamera (CameraUpdateFactory.newLatLngZoom (ci , 8.0f))
        mMap.uiSettings.isZoomControlsEnabled = true
        // Because onMarkerClick returns false, the map keeps its default marker behaviour: it
        // centres on the marker and opens its info window.
        mMap.setOnMarkerClickListener ( this )


        // Without the permission, the fetch is left to onRequestPermissionsResult.
        if (getLocationPermission()){
                getCurrentLocation()

        }else {
            requestPermission()
        }


    }

    @SuppressLint("MissingPermission")
     fun getCurrentLocation() : String? {
        // Callers get here only after getLocationPermission returned true, which both the
        // my-location layer and lastLocation need.
        mMap.isMyLocationEnabled = true
        // The listener runs later on the main thread and is tied to this activity, so the return
        // below gives the value coords held before this call, null on the first call.
        fusedLocationClient.lastLocation
            .addOnSuccessListener(this, object : OnSuccessListener<Location?> {
                override fun onSuccess(location: Location?) {
                    // A null location means there is no cached fix, so nothing changes and coords
                    // keeps its earlier value.
                    if (location != null) {
                        lastLocation = location
                        val currentLatLng = LatLng(location.latitude, location.longitude)
                        // For example, latitude 5.3 and longitude -4.0 give "[5.3,-4.0]".
                        coords = "["+location.latitude+","+location.longitude+"]"
                        mMap.addMarker (MarkerOptions ().position (currentLatLng).title ("Ma position actuelle"))
                        mMap.animateCamera (CameraUpdateFactory.newLatLngZoom (currentLatLng , 8.0f))
                        // Tap listeners are attached only after a fix; each later fix attaches
                        // them again and adds another marker.
                        mMap.setOnMapClickListener(this@AssistanceMap)
                        mMap.setOnMapLongClickListener(this@AssistanceMap)
                    }
                }
            })
        return coords

    }

    private fun getLocationPermission(): Boolean {
            if (ContextCompat.checkSelfPermission(
                    applicationContext,
                    Manifest.permission.ACCESS_FINE_LOCATION
                ) == PackageManager.PERMISSION_GRANTED
            ) {
                mLocationPermissionGranted = true
            }
        return mLocationPermissionGranted

    }

    // A grant from the dialog that onMapReady showed fetches the position at once.
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // The permission is checked again rather than reading grantResults, and the requestCode is
        // not compared.
        if (getLocationPermission()) getCurrentLocation()
    }

    private fun requestPermission() {
        ActivityCompat.requestPermissions(this,
            arrayOf(Manifest.permission.ACCESS_FINE_LOCATION),
            LOCATION_PERMISSION_REQUEST_CODE)
    }


    override fun onMarkerClick(marker: Marker?): Boolean {
        return false
    }

    override fun onMapClick (coords: LatLng) {
    }

    override fun onMapLongClick (coords: LatLng) {
    }


}
