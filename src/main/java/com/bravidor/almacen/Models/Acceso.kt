/*
 * Builds an access record of region, branch, warehouse, driver, type, date and photo fields from a
 * JSON object. The JSON constructor sets each field only when its key is present and not JSON
 * null. Absent data leaves ints at 0 and strings empty, except the photo, which gets a default
 * image address. The no-argument constructor keeps all of those defaults, and the JSON constructor
 * logs the photo value it settles on.
 */
package com.bravidor.almacen.Models

import com.bravidor.almacen.Utility.LogUtility
import org.json.JSONObject

class Acceso {
    var region_fisica_id = 0
    var nombre_region = ""
    var sucursal_id = 0
    var sucursal = ""
    var almacen_id = 0
    var clave = ""
    var almacen_nombre = ""
    var jefe_almacen = ""
    var id_chofer = 0
    var chofer = ""
    var str_tipo = ""
    var tipo = 0
    var fecha = ""
    var fecha_registro = ""
    var foto = ""

    constructor() {}
    /**
     * A null jsonObject skips every read and gives the same object as the empty constructor, so
     * every field keeps its initializer.
     */
    constructor(jsonObject: JSONObject?) {
        if (jsonObject != null) {
            // optInt coerces numeric strings, so "region_fisica_id":"7" yields 7, while a value
            // that is not numeric yields 0.
            region_fisica_id =
                if (jsonObject.has("region_fisica_id") && !jsonObject.isNull("region_fisica_id")) jsonObject.optInt(
                    "region_fisica_id"
                ) else 0
            nombre_region =
                if (jsonObject.has("nombre_region") && !jsonObject.isNull("nombre_region")) jsonObject.optString(
                    "nombre_region"
                ) else ""
            sucursal_id =
                if (jsonObject.has("sucursal_id") && !jsonObject.isNull("sucursal_id")) jsonObject.optInt(
                    "sucursal_id"
                ) else 0
            sucursal =
                if (jsonObject.has("sucursal") && !jsonObject.isNull("sucursal")) jsonObject.optString(
                    "sucursal"
                ) else ""
            almacen_id =
                if (jsonObject.has("almacen_id") && !jsonObject.isNull("almacen_id")) jsonObject.optInt(
                    "almacen_id"
                ) else 0
            // optString returns the text form of any non-null value, so a numeric clave such as 12
            // becomes "12".
            clave = if (jsonObject.has("clave") && !jsonObject.isNull("clave")) jsonObject.optString(
                "clave"
            ) else ""
            almacen_nombre =
                if (jsonObject.has("almacen_nombre") && !jsonObject.isNull("almacen_nombre")) jsonObject.optString(
                    "almacen_nombre"
                ) else ""
            jefe_almacen =
                if (jsonObject.has("jefe_almacen") && !jsonObject.isNull("jefe_almacen")) jsonObject.optString(
                    "jefe_almacen"
                ) else ""
            id_chofer =
                if (jsonObject.has("id_chofer") && !jsonObject.isNull("id_chofer")) jsonObject.optInt(
                    "id_chofer"
                ) else 0
            chofer =
                if (jsonObject.has("chofer") && !jsonObject.isNull("chofer")) jsonObject.optString(
                    "chofer"
                ) else ""
            // tipo and str_tipo are read independently, and nothing checks that the text matches
            // the number.
            tipo = if (jsonObject.has("tipo") && !jsonObject.isNull("tipo")) jsonObject.optInt(
                "tipo"
            ) else 0
            str_tipo =
                if (jsonObject.has("str_tipo") && !jsonObject.isNull("str_tipo")) jsonObject.optString(
                    "str_tipo"
                ) else ""
            fecha =
                if (jsonObject.has("fecha") && !jsonObject.isNull("fecha")) jsonObject.optString("fecha") else ""
            fecha_registro =
                if (jsonObject.has("fecha_registro") && !jsonObject.isNull("fecha_registro")) jsonObject.optString(
                    "fecha_registro"
                ) else ""
            // Unlike the other strings, a missing or null foto becomes a default image address
            // instead of an empty string.
            foto =
                if (jsonObject.has("foto") && !jsonObject.isNull("foto")) jsonObject.optString("foto") else "https://images.example/default_profile.png"
            // Logs the resolved value, whether it came from the JSON or from the fallback.
            LogUtility.logMessage("FOTO: $foto")
        }
    }
}
