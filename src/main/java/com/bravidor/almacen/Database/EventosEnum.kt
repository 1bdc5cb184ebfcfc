/*
 * Gives the eventos table name and its columns, including the _id key, as entries whose value is
 * the exact stored identifier.
 */
package com.bravidor.almacen.Database

enum class EventosEnum (val value:String) {
    table("eventos"),
    _id("_id"),
    s_usuario("s_usuario"),
    tipo_evento_id("tipo_evento_id"),
    almacen_id("almacen_id"),
    id_chofer("id_chofer"),
    unix_time("unix_time"),
    lat("lat"),
    lng("lng"),
    lat_pin("lat_pin"),
    lng_pin("lng_pin"),
    observa("observa"),
    syncronized("syncronized"),
    syncronized_unix_time("syncronized_unix_time")
}
