/*
 * Callback for a clicked driver row; the driver passed in may be null.
 */
package com.bravidor.almacen.Modules

import com.bravidor.almacen.Models.Chofer

interface ChoferListener {
    fun choferClicked(chofer:Chofer?)
}
