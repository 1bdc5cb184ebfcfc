/*
 * Gives every screen shared plumbing built on LocalBroadcastManager. Each instance registers its
 * receivers in onCreate, drops them in onDestroy, and counts itself in the shared openScreens
 * while it lives. Alerts and close requests travel as local broadcasts, so one sender reaches
 * every live screen at once, and killApp is such a sender. showAlertAndFinishActivity and
 * showSnackBarMessage are helpers that subclasses call on themselves.
 */
package com.bravidor.almacen

import android.app.AlertDialog
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle

import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.google.android.material.snackbar.Snackbar
import com.bravidor.almacen.Services.MyLocationServiceAlmacen
import com.bravidor.almacen.Utility.Constants

/**
 * Base of every screen. While created it shows the push alerts (kBroadcastShowAlertNotification)
 * and closes on kBroadcastKillActivityNotification and kBroadcastKillApp.
 */
open class BaseActivity : AppCompatActivity() {

    var broadcastReceiverShowAlert: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            // The dialog is built on this screen, not on the receiving context. With several
            // screens alive, each shows its own copy of the alert.
            AlertDialog.Builder(this@BaseActivity)
                .setTitle(intent?.getStringExtra(NotificationEnum.Title.value))
                .setMessage(intent?.getStringExtra(NotificationEnum.Message.value))
                .setPositiveButton("Aceptar", null)
                .show()
        }
    }

    var broadcastReceiverKill: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            finish()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The increment runs inside super.onCreate, before any early return a subclass makes
        // afterwards, and it is paired with the decrement in onDestroy. For example, two stacked
        // screens give 2, and destroying one of them gives 1.
        openScreens++
        val localBroadcastManager = LocalBroadcastManager.getInstance(this)
        localBroadcastManager.registerReceiver(broadcastReceiverShowAlert, IntentFilter(Constants.kBroadcastShowAlertNotification))
        localBroadcastManager.registerReceiver(broadcastReceiverKill, IntentFilter(Constants.kBroadcastKillActivityNotification))
        // The same receiver is registered under two filters, so either action finishes the screen.
        // The single unregisterReceiver call in onDestroy removes both registrations.
        localBroadcastManager.registerReceiver(broadcastReceiverKill, IntentFilter(Constants.kBroadcastKillApp))
    }

    override fun onDestroy() {
        super.onDestroy()
        openScreens--
        val localBroadcastManager = LocalBroadcastManager.getInstance(this)
        localBroadcastManager.unregisterReceiver(broadcastReceiverShowAlert)
        localBroadcastManager.unregisterReceiver(broadcastReceiverKill)
    }

    fun showSnackBarMessage(message: String) {
        // android.R.id.content is the root that the screen's layout sits in, so the bar anchors
        // without any layout id from a subclass.
        Snackbar.make(findViewById(android.R.id.content), message, Snackbar.LENGTH_SHORT).show()
    }

    /**
     * Closes every open screen of the app, this one included.
     */
    fun killApp() {
        LocalBroadcastManager.getInstance(this).sendBroadcast(Intent(Constants.kBroadcastKillApp))
    }

    fun startLocationService() {
        // startForegroundService lets the service start from here on Android O and later, on
        // condition that it then calls startForeground, which MyLocationServiceAlmacen does in its
        // onCreate.
        ContextCompat.startForegroundService(this, Intent(this, MyLocationServiceAlmacen::class.java))
    }

    fun notifyUpdateTareas() {
        LocalBroadcastManager.getInstance(this).sendBroadcast(Intent(Constants.kBroadcastUpdateTareasNotification))
    }

    /**
     * The screen closes once the message is accepted.
     */
    fun showAlertAndFinishActivity(message: String) {
        AlertDialog.Builder(this)
            .setMessage(message)
            .setCancelable(false)
            .setPositiveButton("Aceptar") { _, _ -> finish() }
            .show()
    }

    companion object {
        /** Screens created and not yet destroyed; Helper.isRunning reads it. */
        var openScreens = 0
    }
}
