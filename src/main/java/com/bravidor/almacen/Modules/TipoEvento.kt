/*
 * Event categories, each with the string code used as the event type.
 */
package com.bravidor.almacen.Modules

enum class TipoEvento(val tipo: String) {
    Chofer("1"),
    Almacen("2")
}
