/*
 * Enumerates the partidas table and its columns, each entry's value being the column string as
 * stored in the database.
 */
package com.bravidor.almacen.Database

enum class PartidasEnum (val value:String) {
    /**
     * This entry holds the table name itself rather than a column name.
     */
    table("partidas"),
    partida_id("partida_id"),
    referencia_id("referencia_id"),
    asignacion_documentos_id("asignacion_documentos_id"),
    master_producto_id("master_producto_id"),
    clave("clave"),
    descripcion("descripcion"),
    descripcion_ecommerce("descripcion_ecommerce"),
    descripcion_cliente("descripcion_cliente"),
    cantidad("cantidad"),
    fecha_entrega("fecha_entrega"),
    fecha_no_entrega("fecha_no_entrega"),
    /**
     * A non-delivery has a free-text cause column and a causa_noentrega_id column, along with its
     * own date and photo columns.
     */
    causa_noentrega("causa_noentrega"),
    material_incompleto("material_incompleto"),
    confirmacion("confirmacion"),
    comentarios("comentarios"),
    color("color"),
    color_codigo("color_codigo"),
    imagen("imagen"),
    checked_almacen("checked_almacen"),
    documento("documento"),
    unixtime_almacen("unixtime_almacen"),
    /**
     * Shares the syncronized_aceptado string with DocumentosEnum.syncronized_almacen, so both name
     * a column of that spelling in their own tables.
     */
    syncronized_aceptado("syncronized_aceptado"),
    checked_cliente("checked_cliente"),
    unixtime_cliente("unixtime_cliente"),
    posicion("posicion"),
    foto("foto"),
    fecha_creado("fecha_creado"),
    aceptado("aceptado"),
    unixtime_aceptado("unixtime_aceptado"),
    entregado("entregado"),
    syncronized_entregado("syncronized_entregado"),
    unixtime_entregado("unixtime_entregado"),
    causa_noentrega_id("causa_noentrega_id"),
    foto_no_entrega("foto_no_entrega")
}
