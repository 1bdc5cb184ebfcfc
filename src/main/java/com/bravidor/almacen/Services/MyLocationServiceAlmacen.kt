/*
 * Runs as a started, unbound foreground service that writes each location fix into Usuario's
 * shared fields. onCreate first puts the service in the foreground with a notification, then
 * subscribes the service itself as listener to two providers. onDestroy removes that subscription.
 */
package com.bravidor.almacen.Services

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.Service
import android.content.Context
import android.content.Intent
import android.location.Location
import android.location.LocationListener
import android.location.LocationManager
import android.os.Build
import android.os.Bundle
import android.os.IBinder

import androidx.core.app.NotificationCompat

import com.bravidor.almacen.Models.Usuario
import com.bravidor.almacen.R
import com.bravidor.almacen.Utility.LogUtility

/**
 * Foreground service that keeps Usuario.currentLat/currentLng up to date from the GPS and network
 * providers, every Usuario.locationInterval ms.
 */
class MyLocationServiceAlmacen : Service(), LocationListener {

    var locationManager: LocationManager? = null

    override fun onBind(intent: Intent?): IBinder? {
        return null
    }

    override fun onCreate() {
        super.onCreate()
        val channelId = "location"
        // Notification channels exist only from API 26. On older versions the builder ignores the
        // channel id it is given.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val channel = NotificationChannel(channelId, "ubicación", NotificationManager.IMPORTANCE_LOW)
            (getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).createNotificationChannel(channel)
        }
        val notification = NotificationCompat.Builder(this, channelId)
            .setSmallIcon(R.drawable.icon_vallen)
            .setContentTitle(getString(R.string.app_name))
            .setContentText("Compartiendo ubicación")
            .build()
        startForeground(1001, notification)

        locationManager = getSystemService(Context.LOCATION_SERVICE) as? LocationManager
        try {
            for (provider in listOf(LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER)) {
                // A minimum distance of 0 means fixes arrive by time alone. Both providers feed
                // the same listener, so whichever fix arrives last sets the position. A
                // SecurityException from the GPS provider also skips the network provider, because
                // both requests share one try.
                locationManager?.requestLocationUpdates(provider, Usuario.locationInterval, 0f, this)
            }
        } catch (e: SecurityException) {
            // Without a location permission the service runs with no updates.
            LogUtility.logMessageLocation("Location permission missing: $e")
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // One removeUpdates call stops updates from both providers, since they share this
        // listener.
        locationManager?.removeUpdates(this)
    }

    override fun onLocationChanged(location: Location) {
        Usuario.currentLat = location.latitude
        Usuario.currentLng = location.longitude
    }

    override fun onStatusChanged(provider: String?, status: Int, extras: Bundle?) {}

    override fun onProviderEnabled(provider: String) {}

    override fun onProviderDisabled(provider: String) {}
}
