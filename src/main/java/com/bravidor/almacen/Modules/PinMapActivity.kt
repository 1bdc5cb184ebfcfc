/*
 * Lets the user pick a location by panning a map. Once the map fragment delivers its map, the
 * camera starts on the shared current location, or on a fixed default point when that latitude is
 * 0.0. The OK button stores whatever point sits at the map's center into Usuario.pin_lat and
 * Usuario.pin_lng. loadVars must run in onCreate, because its getMapAsync call is what later
 * triggers onMapReady. The pin is not returned as an activity result; callers read it back from
 * Usuario after this screen finishes.
 */
package com.bravidor.almacen.Modules

import android.Manifest.permission.ACCESS_COARSE_LOCATION
import android.Manifest.permission.ACCESS_FINE_LOCATION
import android.content.pm.PackageManager
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView

import androidx.core.app.ActivityCompat

import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.LatLng
import com.bravidor.almacen.BaseActivity
import com.bravidor.almacen.Models.Usuario
import com.bravidor.almacen.R

class PinMapActivity : BaseActivity(), OnMapReadyCallback {

    /**
     * Null until onMapReady runs; while it is null, the OK handler saves no pin.
     */
    var myGoogleMap: GoogleMap? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_pin_map)

        loadVars()
        loadViews()
        loadListeners()
    }

    override fun onMapReady(googleMap: GoogleMap?) {
        myGoogleMap = googleMap
        val currentLatLng = LatLng(Usuario.currentLat, Usuario.currentLng)
        // A latitude of exactly 0.0 is treated as no known position, so the camera shows the
        // default point at zoom 10 instead of the user's position at zoom 14.
        if (Usuario.currentLat == 0.0) {
            // No current location known: fall back to a fixed default position
            val defaultLatLng = LatLng(19.432845, -99.133647)
            myGoogleMap?.moveCamera(CameraUpdateFactory.newLatLngZoom(defaultLatLng, 10.0f))
        } else {
            myGoogleMap?.moveCamera(CameraUpdateFactory.newLatLngZoom(currentLatLng, 14.0f))
        }

        // The my-location layer is switched on only when coarse location permission is already
        // granted; no permission is requested here.
        if (ActivityCompat.checkSelfPermission(
                this,
                ACCESS_COARSE_LOCATION
            ) == PackageManager.PERMISSION_GRANTED
        ) {
            myGoogleMap?.isMyLocationEnabled = true
            if (ActivityCompat.checkSelfPermission(
                    this,
                    ACCESS_FINE_LOCATION
                ) == PackageManager.PERMISSION_GRANTED
            ) {
                myGoogleMap?.isMyLocationEnabled = true
            }
        }
    }

    fun loadVars() {
        val mapFragment =
            supportFragmentManager.findFragmentById(R.id.mapFragment) as? SupportMapFragment
        mapFragment?.getMapAsync(this)
    }

    fun loadViews() {
        findViewById<TextView>(R.id.titleNavHeaderTV)?.text = "Ubicación"
    }

    fun loadListeners() {
        findViewById<Button>(R.id.okButton)?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                myGoogleMap?.let {
                    // The camera target is the point at the screen's center, so the pin is
                    // wherever the user panned the map, not a point they tapped.
                    val myLatLng = it.cameraPosition.target

                    // A null target falls back to 0.0, which ReportEventActivity reads as no pin
                    // set.
                    Usuario.pin_lat = myLatLng?.latitude ?: 0.0
                    Usuario.pin_lng = myLatLng?.longitude ?: 0.0
                }

                // Finishes even if the map never loaded, and in that case any earlier pin is left
                // untouched.
                finish()
            }
        })

        findViewById<ImageView>(R.id.backImageView)?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                finish()
            }
        })
    }

}
