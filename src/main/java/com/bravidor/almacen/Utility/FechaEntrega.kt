/*
 * Holds fecha_entrega and titulo strings copied from a JSONObject; a missing key, JSON null or any
 * non-string value leaves that field empty.
 */
package com.bravidor.almacen.Utility

import org.json.JSONException
import org.json.JSONObject

class FechaEntrega {

    var fecha_entrega:String = ""
    var titulo:String = ""
    constructor(){}
    @Throws(JSONException::class)
    constructor(jsonObject: JSONObject) {
        fecha_entrega = if (jsonObject.has("fecha_entrega")) jsonObject["fecha_entrega"] as? String ?: "" else ""
        titulo = if (jsonObject.has("titulo")) jsonObject["titulo"] as? String ?: "" else ""
    }

}
