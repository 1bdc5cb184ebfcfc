/*
 * Holds one event record as mutable text and integer fields, filled either from a database cursor
 * row or from a JSON object. Each secondary constructor first delegates to the empty primary
 * constructor, so every field starts at "" or 0 and only the fields that source supplies are
 * overwritten. The cursor path reads local row columns named by EventosEnum, while the JSON path
 * reads display fields such as type, icon, status and people, so neither path fills every field.
 */
package com.bravidor.almacen.Models

import android.database.Cursor
import com.bravidor.almacen.Database.EventosEnum
import com.bravidor.almacen.Utility.get_String
import org.json.JSONObject

class Evento() {

    /**
     * Text fields default to "" rather than null, so callers can read them without null checks;
     * coordinates and pin coordinates are kept as text, not numbers.
     */
    var _id                       = ""
    var s_usuario                 = ""
    var tipo_evento_id            = ""
    var tipo_evento               = ""
    var icono                     = ""
    var almacen_id                = ""
    var id_chofer                 = ""
    var lat                       = ""
    var lng                       = ""
    var lat_pin                   = ""
    var lng_pin                   = ""
    var observa                   = ""
    var fecha                     = ""
    var observa_jefe              = ""
    var str_estatus               = ""
    var chofer                    = ""
    var chofer_foto               = ""
    var jefe_almacen              = ""
    var color_estatus             = ""


    /**
     * Integer fields default to 0, and unix_time is the only one either constructor assigns.
     */
    var unix_time                 = 0
    var syncronized               = 0
    var syncronized_unix_time     = 0

    /**
     * Column presence is checked before getColumnIndex, because a missing column gives index -1
     * and reading it would fail. A query that projects only some columns leaves the rest at their
     * defaults, and a SQL NULL text value becomes "" through the elvis fallback.
     */
    constructor(cursor: Cursor) : this() {
         val columns = cursor.columnNames.toList()
        _id                    = if(columns.contains(EventosEnum._id.value))                  cursor.getString(cursor.getColumnIndex(EventosEnum._id.value))           ?: "" else ""
        s_usuario              = if(columns.contains(EventosEnum.s_usuario.value))            cursor.getString(cursor.getColumnIndex(EventosEnum.s_usuario.value))     ?: "" else ""
        tipo_evento_id         = if(columns.contains(EventosEnum.tipo_evento_id.value))       cursor.getString(cursor.getColumnIndex(EventosEnum.tipo_evento_id.value))?: "" else ""
        almacen_id             = if(columns.contains(EventosEnum.almacen_id.value))           cursor.getString(cursor.getColumnIndex(EventosEnum.almacen_id.value))    ?: "" else ""
        unix_time              = if(columns.contains(EventosEnum.unix_time.value))            cursor.getInt(cursor.getColumnIndex(EventosEnum.unix_time.value))             else 0
        id_chofer              = if(columns.contains(EventosEnum.id_chofer.value))            cursor.getString(cursor.getColumnIndex(EventosEnum.id_chofer.value))     ?: "" else ""
        lat                    = if(columns.contains(EventosEnum.lat.value))                  cursor.getString(cursor.getColumnIndex(EventosEnum.lat.value))           ?: "" else ""
        lng                    = if(columns.contains(EventosEnum.lng.value))                  cursor.getString(cursor.getColumnIndex(EventosEnum.lng.value))           ?: "" else ""
        lat_pin                = if(columns.contains(EventosEnum.lat_pin.value))              cursor.getString(cursor.getColumnIndex(EventosEnum.lat_pin.value))       ?: "" else ""
        lng_pin                = if(columns.contains(EventosEnum.lng_pin.value))              cursor.getString(cursor.getColumnIndex(EventosEnum.lng_pin.value))       ?: "" else ""
        observa                = if(columns.contains(EventosEnum.observa.value))              cursor.getString(cursor.getColumnIndex(EventosEnum.observa.value))       ?: "" else ""

    }

    /**
     * A null object leaves every field at its default; otherwise each key is read as a string with
     * "" as the fallback.
     */
    constructor(jsonObject: JSONObject?) : this() {

        if (jsonObject != null){
            tipo_evento_id  = jsonObject.get_String("tipo_evento_id", "")
            tipo_evento     = jsonObject.get_String("tipo_evento", "")
            icono           = jsonObject.get_String("icono", "")
            // unix_time arrives as text and is parsed; anything non-numeric or beyond Int range,
            // such as "3000000000", becomes 0 instead of throwing.
            unix_time       = jsonObject.get_String("unix_time", "").toIntOrNull() ?: 0

            lat             = jsonObject.get_String("lat", "")
            lng             = jsonObject.get_String("lng", "")
            lat_pin         = jsonObject.get_String("lat_pin", "")
            lng_pin         = jsonObject.get_String("lng_pin", "")

            fecha           = jsonObject.get_String("fecha", "")
            observa         = jsonObject.get_String("observa", "")
            observa_jefe    = jsonObject.get_String("observa_jefe", "")

            str_estatus     = jsonObject.get_String("str_estatus", "")
            chofer          = jsonObject.get_String("chofer", "")
            chofer_foto     = jsonObject.get_String("chofer_foto", "")
            jefe_almacen    = jsonObject.get_String("jefe_almacen", "")
            color_estatus   = jsonObject.get_String("color_estatus", "")
        }

    }
}
