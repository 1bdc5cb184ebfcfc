package com.bravidor.entregas.Networking

/**
 * The web service's answer codes: status tells success ("0001"), message what to show the user.
 */
class WS_Code(val status: Boolean, val message: String) {

    companion object {
        fun evaluateCode(code: String): WS_Code {
            return when (code) {
                "0001" -> WS_Code(true, "Operación exitosa")
                "2001" -> WS_Code(false, "Usuario o contraseña incorrectos")
                "2002" -> WS_Code(false, "Faltan datos en la solicitud")
                "2004" -> WS_Code(false, "Tu sesión expiró, inicia sesión de nuevo")
                else -> WS_Code(false, "Error del servicio (código $code)")
            }
        }
    }
}
