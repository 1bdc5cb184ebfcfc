/*
 * Turns a failure into a user-facing Spanish message built from a Volley error, an exception, a
 * given string or a placeholder. Only errorMessage is kept; the source error is not stored.
 */
package com.bravidor.almacen.Networking

import com.android.volley.AuthFailureError
import com.android.volley.NetworkError
import com.android.volley.NoConnectionError
import com.android.volley.ParseError
import com.android.volley.ServerError
import com.android.volley.TimeoutError
import com.android.volley.VolleyError
import com.crashlytics.android.Crashlytics
import com.bravidor.almacen.Utility.LogUtility

import org.json.JSONException

class VallenError {
    /**
     * Every constructor assigns this, so it is never null, though the exception constructor can
     * leave it empty.
     */
    var errorMessage: String = ""

    constructor() {
        this.errorMessage = "TBD"
    }

    /**
     * A null error and an unrecognised subtype both yield "Error desconocido de red".
     */
    constructor(volleyError: VolleyError?) {
        this.errorMessage = ""
        when {
            volleyError != null -> {
                // In Volley, NoConnectionError is a subclass of NetworkError, so it must be tested
                // first. Placed below NetworkError, it would never be reached.
                when {
                    volleyError is TimeoutError -> {
                        this.errorMessage = "Expiró el tiempo de conexión. Intenta de nuevo"
                    }
                    volleyError is NoConnectionError -> {
                        this.errorMessage = "Revisa tu conexión a Internet"
                    }
                    volleyError is AuthFailureError -> {
                        this.errorMessage = "Error de autenticación"
                    }
                    volleyError is ServerError -> {
                        this.errorMessage = "Error de servidor. Intenta más tarde"
                    }
                    volleyError is NetworkError -> {
                        this.errorMessage = "Error de red. Intenta más tarde"
                    }
                    volleyError is ParseError -> {
                        this.errorMessage = "Error al procesar la información"
                    }
                    else -> {
                        this.errorMessage = "Error desconocido de red"
                    }
                }
            }
            else -> {
                this.errorMessage = "Error desconocido de red"
            }
        }
    }

    constructor(exception: Exception) {
        this.errorMessage = ""
        // A JSONException gets a fixed message and is logged locally and to Crashlytics. Any other
        // exception keeps its own message, or "" when that message is null.
        when {
            exception is JSONException -> {
                LogUtility.logMessage("VallenError Exception : " + exception.toString())
                Crashlytics.logException(exception)
                this.errorMessage = "Error al procesar respuesta"
            }
            else -> {
                this.errorMessage = exception.message ?: ""
            }
        }
    }

    constructor(message: String){
        this.errorMessage = message
    }
}
