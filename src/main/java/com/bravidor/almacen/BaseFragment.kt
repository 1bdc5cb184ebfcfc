/*
 * Base fragment that subclasses extend to get local-broadcast wiring for two refresh events, plus
 * helpers for snackbars, alert dialogs and location checks. Each receiver forwards its broadcast
 * to an open hook (updateTareasNotification or updateEntregasNotification) that does nothing here.
 * A subclass overrides the hook, calls the matching register method while attached, and calls the
 * unregister method before it detaches. notifyUpdateTareas sends the tareas broadcast through the
 * same LocalBroadcastManager, so every receiver registered for that action runs. The
 * context-taking helpers answer true when given a null context.
 */
package com.bravidor.almacen

import android.Manifest
import android.app.AlertDialog
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.location.LocationManager
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.core.app.ActivityCompat
import androidx.fragment.app.Fragment
import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.google.android.material.snackbar.Snackbar
import com.bravidor.almacen.Utility.Constants

open class BaseFragment: Fragment(){

    private val FINE_LOCATION = Manifest.permission.ACCESS_FINE_LOCATION
    private val COARSE_LOCATION = Manifest.permission.ACCESS_COARSE_LOCATION

    /**
     * Runs updateTareasNotification on each tareas broadcast, but only after
     * registerBroadcastReceiverUpdateTareas has added it to the manager.
     */
    var broadcastReceiverUpdateTareas: BroadcastReceiver = object : BroadcastReceiver(){
        override fun onReceive(context: Context?, intent: Intent?) {
            updateTareasNotification()
        }
    }

    var broadcastReceiverUpdateEntregas: BroadcastReceiver = object : BroadcastReceiver(){
        override fun onReceive(context: Context?, intent: Intent?) {
            updateEntregasNotification()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_base, container, false)
    }

    /**
     * Shows nothing when the fragment has no view, since view is null before onCreateView and
     * after the view is destroyed.
     */
    fun showSnackBarMessage(message: String){
        view?.let {
            val snackBar = Snackbar.make(it, message, Snackbar.LENGTH_SHORT)
            snackBar.show()
        }
    }

    /**
     * Hook run by broadcastReceiverUpdateEntregas; it is empty here, so a subclass overrides it to
     * refresh its own data.
     */
    open fun updateEntregasNotification(){

    }

    open fun updateTareasNotification(){

    }

    /**
     * When the fragment is detached this silently does nothing, so no entregas broadcast reaches
     * this fragment until it registers again while attached.
     */
    fun registerBroadcastReceiversUpdateEntregas(){
        if (activity != null)
        {
            LocalBroadcastManager.getInstance(activity!!)
                .registerReceiver((broadcastReceiverUpdateEntregas),
                    IntentFilter(Constants.kBroadcastUpdateEntregasNotification)
                )
        }
    }

    fun registerBroadcastReceiverUpdateTareas(){
        if (activity != null)
        {
            LocalBroadcastManager.getInstance(activity!!)
                .registerReceiver((broadcastReceiverUpdateTareas),
                    IntentFilter(Constants.kBroadcastUpdateTareasNotification)
                )
        }
    }

    /**
     * Must run while attached, because activity!! throws when the fragment has no activity.
     */
    fun notifyUpdateTareas(){
        LocalBroadcastManager.getInstance(activity!!)
            .sendBroadcast(Intent(Constants.kBroadcastUpdateTareasNotification))
    }

    /**
     * Call before detaching; once activity is null nothing is unregistered.
     */
    fun unregisterBroadcastReceiversUpdateEntregas(){
        if (activity != null){
            LocalBroadcastManager.getInstance(activity!!).unregisterReceiver(broadcastReceiverUpdateEntregas)
        }
    }

    fun unregisterBroadcastReceiversUpdateTareas(){
        if (activity != null) {
            LocalBroadcastManager.getInstance(activity!!).unregisterReceiver(broadcastReceiverUpdateTareas)
        }
    }

    /**
     * Does nothing once the fragment is detached, e.g. when a reply arrives after its screen closed.
     */
    fun showAlertDialog(title: String) {

        val alertDialog = AlertDialog.Builder(activity ?: return)

        alertDialog.setTitle(title)

        // A null listener means tapping the button only dismisses the dialog.
        alertDialog.setPositiveButton("Aceptar", null)
        alertDialog.show()
    }

    /**
     * False only when a LocationManager is obtained and GPS is off; a null context or a failed
     * cast gives true.
     */
    fun isGPSEnabled(context: Context?): Boolean {

        val locationManager = context?.getSystemService(Context.LOCATION_SERVICE) as? LocationManager

        locationManager?.let {
            if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                return true
            }
            else{
                return false
            }
        }
        
        return true
    }

    /**
     * True when either coarse or fine location is granted, or when the context is null.
     */
    fun isLocationPermissionsEnabled(context: Context?): Boolean {

        return if (context == null) true
                else {
                var coarse = ActivityCompat.checkSelfPermission(context, COARSE_LOCATION)
                var fine = ActivityCompat.checkSelfPermission(context, FINE_LOCATION)

                 if (coarse == PackageManager.PERMISSION_GRANTED) true else
                 { if (fine == PackageManager.PERMISSION_GRANTED) true else false}
            }
    }
}
