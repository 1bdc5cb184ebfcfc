package com.bravidor.almacen.Utility

object LogUtility {

    val LocationTag = "LocationTag"

    // Logging is disabled; messages are discarded.
    fun logMessage(message:String) {
    }

    /**
     * Like logMessage, this discards whatever message it receives.
     */
    fun logMessageLocation(message:String) {
    }
}
