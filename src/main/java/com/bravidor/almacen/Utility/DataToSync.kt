/*
 * Names the categories of data handled during synchronization.
 */
package com.bravidor.almacen.Utility

enum class DataToSync {
    Partidas_No_Aceptadas,
    Partidas_Aceptadas,
    Partidas_No_Entregadas,
    Documentos_Entregados,
    Ruta_ID,
    Eventos
}
