/*
 * Carries a driver record built from JSON: identity, truck, route times, location, device ids, and
 * delivery counts and amounts per status. Every field is read through the getInt, getString and
 * getDouble helpers inherited from RootObject. Each helper call gets a key and a fallback, so
 * those helpers decide how absent or null values are handled.
 */
package com.bravidor.almacen.Models

import org.json.JSONObject

class Chofer : RootObject {
    var id_chofer = 0
    var camion_id = 0
    var nombre = ""
    var inicio_ruta = ""
    var fin_ruta = ""
    var fin_sesion = ""
    var color = ""
    var foto = ""
    var usuario_id = 0
    var region_fisica_id = 0
    var sucursal_id = 0
    var almacen_id = 0
    var lat = 0.0
    var lng = 0.0
    var deviceid = ""
    var deviceid_list = ""
    var entregas_completas = 0
    var entregas_parciales = 0
    var entregas_pendientes = 0
    var entregas_canceladas = 0
    var monto_completas = 0.0
    var monto_parciales = 0
    var monto_pendientes = 0
    var monto_canceladas = 0
    var icono = ""

    /**
     * This is the only constructor. The nullable jsonObject goes unchecked to each helper, so what
     * happens with a null object depends on RootObject.
     */
    constructor(jsonObject: JSONObject?) {
        id_chofer = getInt(jsonObject, "id_chofer", 0)
        camion_id = getInt(jsonObject, "camion_id", 0)
        inicio_ruta = getString(jsonObject, "inicio_ruta", "")
        fin_ruta = getString(jsonObject, "fin_ruta", "")
        fin_sesion = getString(jsonObject, "fin_sesion", "")
        nombre = getString(jsonObject, "nombre", "")
        color = getString(jsonObject, "color", "")
        usuario_id = getInt(jsonObject, "usuario_id", 0)
        region_fisica_id = getInt(jsonObject, "region_fisica_id", 0)
        sucursal_id = getInt(jsonObject, "sucursal_id", 0)
        almacen_id = getInt(jsonObject, "almacen_id", 0)
        foto = getString(jsonObject, "foto", "")
        lat = getDouble(jsonObject, "lat", 0.0)
        lng = getDouble(jsonObject, "lng", 0.0)
        deviceid = getString(jsonObject, "deviceid", "")
        deviceid_list = getString(jsonObject, "deviceid_list", "")
        entregas_completas = getInt(jsonObject, "entregas_completas", 0)
        entregas_parciales = getInt(jsonObject, "entregas_parciales", 0)
        entregas_pendientes = getInt(jsonObject, "entregas_pendientes", 0)
        entregas_canceladas = getInt(jsonObject, "entregas_canceladas", 0)
        // monto_completas is read as a double, while the other three amounts are read as ints.
        monto_completas = getDouble(jsonObject, "monto_completas", 0.0)
        monto_parciales = getInt(jsonObject, "monto_parciales", 0)
        monto_pendientes = getInt(jsonObject, "monto_pendientes", 0)
        monto_canceladas = getInt(jsonObject, "monto_canceladas", 0)
        icono = getString(jsonObject, "icono", "")
    }
}
