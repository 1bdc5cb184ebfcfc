package com.bravidor.almacen.Utility

import android.content.Context

import com.bravidor.almacen.BaseActivity

class Helper {

    /**
     * True while the app has a screen open, in the foreground or behind another app.
     */
    fun isRunning(context: Context): Boolean {
        return BaseActivity.openScreens > 0
    }
}
