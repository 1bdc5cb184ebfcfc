/*
 * Tracks whether the app is visible and stores the answer in Usuario.appState. onCreate registers
 * this object with ProcessLifecycleOwner, which sets "foreground" when the first activity starts
 * and "background" shortly after the last one stops. A visibility listener can be stored and is
 * called only through isAppInBackground.
 */
package com.bravidor.almacen

import android.app.Application

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import androidx.lifecycle.ProcessLifecycleOwner

import com.bravidor.almacen.Models.Usuario

class MyApplication : Application(), LifecycleObserver {
    private var visibilityChangeListener: ValueChangeListener? = null

    interface ValueChangeListener {
        fun onChanged(value: Boolean?)
    }

    override fun onCreate() {
        super.onCreate()

        ProcessLifecycleOwner.get().lifecycle.addObserver(this)
    }

    override fun onTerminate() {
        super.onTerminate()
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    fun onEnterForeground() {
        Usuario.appState = "foreground"
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    fun onEnterBackground() {
        Usuario.appState = "background"
    }

    fun setOnVisibilityChangeListener(listener: ValueChangeListener) {
        visibilityChangeListener = listener
    }

    private fun isAppInBackground(value: Boolean?) {

        visibilityChangeListener?.onChanged(value)
    }
}
