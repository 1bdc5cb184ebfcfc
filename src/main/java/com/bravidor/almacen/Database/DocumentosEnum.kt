/*
 * Lists the documentos table and its columns as entries whose value is the stored name, and most
 * entries echo their own name.
 */
package com.bravidor.almacen.Database

enum class DocumentosEnum (val value:String) {
    table("documentos"),
    folio("folio"),
    almacen_id("almacen_id"),
    referencia_id("referencia_id"),
    documento("documento"),
    tipo_documento("tipo_documento"),
    tipo("tipo"),
    fecha_asignacion("fecha_asignacion"),
    fecha("fecha"),
    checked_almacen("checked_almacen"),
    unixtime_almacen("unixtime_almacen"),
    /**
     * Here and for syncronized_cliente the entry name and the stored string differ, so this entry
     * gives syncronized_aceptado.
     */
    syncronized_almacen("syncronized_aceptado"),
    checked_cliente("checked_cliente"),
    unixtime_cliente("unixtime_cliente"),
    syncronized_cliente("syncronized_entregado"),
    posicion("posicion"),
    fecha_creado("fecha_creado"),
    cliente_id("cliente_id"),
    lugar_entrega_id("lugar_entrega_id")
}
