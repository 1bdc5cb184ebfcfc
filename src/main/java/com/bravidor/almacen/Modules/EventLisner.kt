/*
 * Callback through which EventAdapter hands over the tapped Evento.
 */
package com.bravidor.almacen.Modules

import com.bravidor.almacen.Models.Evento

interface EventLisner {
    fun eventClicked(evento: Evento)
}
