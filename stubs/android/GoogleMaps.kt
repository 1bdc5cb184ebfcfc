// Stand-in for Google Play services' Maps (its renderer needs Play services on a device). The map
// draws nothing: it keeps its camera position, markers, my-location flag and click listener, and
// a tap on the fragment's view is a tap on the map at the camera's centre. getMapAsync hands
// the map over asynchronously, as the real one does.
package com.google.android.gms.maps

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment

import com.google.android.gms.maps.model.CameraPosition
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions

interface OnMapReadyCallback {
    fun onMapReady(googleMap: GoogleMap?)
}

class CameraUpdate(val position: CameraPosition)

object CameraUpdateFactory {
    fun newLatLngZoom(latLng: LatLng, zoom: Float): CameraUpdate = CameraUpdate(CameraPosition(latLng, zoom))
}

class GoogleMap {
    interface OnMapClickListener {
        fun onMapClick(latLng: LatLng?)
    }

    var cameraPosition = CameraPosition(LatLng(0.0, 0.0), 2.0f)
        private set
    var isMyLocationEnabled = false
    private val markers = ArrayList<Marker>()
    private var onMapClickListener: OnMapClickListener? = null

    fun moveCamera(update: CameraUpdate) {
        cameraPosition = update.position
    }

    fun addMarker(options: MarkerOptions?): Marker? {
        val marker = Marker(options?.position ?: return null, options.title)
        markers.add(marker)
        return marker
    }

    fun setOnMapClickListener(listener: OnMapClickListener?) {
        onMapClickListener = listener
    }

    internal fun tap() {
        onMapClickListener?.onMapClick(cameraPosition.target)
    }
}

class SupportMapFragment : Fragment() {
    private val map = GoogleMap()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = View(inflater.context)
        view.setOnClickListener { map.tap() }
        return view
    }

    /** Hands the map over on the main thread, after the caller's current work, as a loaded map would. */
    fun getMapAsync(callback: OnMapReadyCallback) {
        Handler(Looper.getMainLooper()).post { callback.onMapReady(map) }
    }
}
