// Stand-in for Google Play services' Maps model classes (see GoogleMaps.kt).
package com.google.android.gms.maps.model

/**
 * Keeps both values as given, whereas Maps' LatLng clamps latitude and wraps longitude.
 */
class LatLng(val latitude: Double, val longitude: Double)

class CameraPosition(val target: LatLng, val zoom: Float)

class MarkerOptions {
    var position: LatLng? = null
        private set
    var title: String? = null
        private set

    fun position(latLng: LatLng): MarkerOptions = apply { position = latLng }

    fun title(text: String): MarkerOptions = apply { title = text }
}

class Marker(var position: LatLng, val title: String?)
