package com.bravidor.almacen.Utility

import android.content.Context

import com.bravidor.almacen.Models.Evento
import com.bravidor.almacen.Networking.NetworkManager
import com.bravidor.almacen.Networking.NetworkManagerListener
import com.bravidor.almacen.Networking.VallenError

import org.json.JSONObject

/**
 * Catalogs loaded from the web service. tipo_evento_array is refilled in place, so lists built on it
 * see each new load.
 */
object CatalogsManager : NetworkManagerListener {

    var tipo_evento_array = ArrayList<Evento>()

    fun getTipoEvento(context: Context) {
        NetworkManager(context, this).getTipoEvento()
    }

    override fun networkManagerDidFinish(withError: VallenError, fromSession: NetworkManager) {
        LogUtility.logMessage("CatalogsManager Error: ${withError.errorMessage}")
    }

    override fun networkManagerDidFinish(withResult: JSONObject, fromSession: NetworkManager) {
        // Any other code keeps the catalog already loaded.
        if (withResult.get_String("code", "") == "0001") {
            val array = withResult.get_JSONArray("data")
            tipo_evento_array.clear()
            for (i in 0 until array.length()) {
                tipo_evento_array.add(Evento(array.get_JSONObject(i)))
            }
        }
    }
}
