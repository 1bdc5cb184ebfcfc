/*
 * Pairs a display title with a FiltroEnum type, which defaults to Todas.
 */
package com.bravidor.almacen.Utility

class Filtro {
    var titulo:String = ""
    var type:FiltroEnum = FiltroEnum.Todas

    constructor() {}

    constructor(value:String, type:FiltroEnum){
        this.titulo = value
        this.type = type
    }
}
