/*
 * Maps the clientes table name and each of its column names to enum entries whose value holds the
 * exact string used in the database.
 */
package com.bravidor.almacen.Database

enum class ClientesEnum (val value:String) {
    table("clientes"),
    lugar_entrega_id("lugar_entrega_id"),
    id_chofer("id_chofer"),
    cliente_id("cliente_id"),
    cliente_clave("cliente_clave"),
    cliente("cliente"),
    direccion("direccion"),
    lat("lat"),
    lng("lng"),
    posicion("posicion"),
    fecha_creado("fecha_creado"),
    camion_id("camion_id"),
    placa_transporte("placa_transporte")
}
