/*
 * Holds the entregas table name and its column names, each entry's value being the literal string
 * written into queries.
 */
package com.bravidor.almacen.Database

enum class EntregasEnum (val value:String) {
    table("entregas"),
    unixtime_firma("unixtime_firma"),
    firma("firma"),
    nombre_firma("nombre_firma"),
    folios("folios"),
    syncronized("syncronized"),
    lat("lat"),
    lng("lng"),
    ruta_id("ruta_id"),
    en_ruta("en_ruta"),
    syncronized_ruta("syncronized_ruta"),
    unixtime_ruta("unixtime_ruta")
}
