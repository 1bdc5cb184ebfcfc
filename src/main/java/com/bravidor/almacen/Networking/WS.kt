/*
 * Names each server endpoint with an enum constant whose url joins the shared base with a fixed
 * path, so callers pick endpoints by name.
 */
package com.bravidor.almacen.Networking

import com.bravidor.almacen.Utility.Constants

/**
 * Full endpoint URLs built from Constants.kURLBase when the enum loads. Most paths end in "/", but
 * Set_Entrega, Cerrar_Sesion and Get_Last_Version do not, so anything appended to those needs its
 * own separator.
 */
enum class WS (val url: String){
    Get_Usuario(Constants.kURLBase+"/get_usuario/"),
    /**
     * The path is get_entregas_full, not get_entregas.
     */
    Get_Entregas(Constants.kURLBase+"/get_entregas_full/"),

    Get_Token(Constants.kURLBase+"/get_token/"),

    Get_DetailsEntrega(Constants.kURLBase+"/get_entregas_detalle/"),

    Get_Causas_NoEntrega(Constants.kURLBase+"/get_causas_noentrega/"),

    /**
     * The name and path differ: this constant targets get_dias_entrega.
     */
    Get_Fecha_Entrega(Constants.kURLBase+"/get_dias_entrega/"),

    /**
     * Get_Rutas targets the get_distancias path.
     */
    Get_Rutas(Constants.kURLBase+"/get_distancias/"),

    Get_Tipo_Evento(Constants.kURLBase+"/get_tipo_evento/"),

    Set_Evento(Constants.kURLBase+"/set_evento/"),

    Set_Fin_Evento(Constants.kURLBase+"/set_fin_evento/"),

    Get_Evento(Constants.kURLBase+"/get_evento/"),

    Set_Marcado_Incompleto(Constants.kURLBase+"/set_marcado_incompleto/"),

    Set_Marcado_Completo(Constants.kURLBase+"/set_marcado_completo/"),

    /**
     * The constant name has a lowercase d, and references must match it exactly.
     */
    Set_devices(Constants.kURLBase+"/set_devices/"),

    Set_No_Entrega(Constants.kURLBase+"/set_no_entrega/"),

    Set_Entrega(Constants.kURLBase+"/set_entrega"),

    Set_Ruta(Constants.kURLBase+"/set_ruta/"),

    Cancel_Ruta(Constants.kURLBase+"/cancel_ruta/"),

    /**
     * Cerrar_Sesion targets the end_session path.
     */
    Cerrar_Sesion(Constants.kURLBase+"/end_session"),

    Set_Bitacora(Constants.kURLBase+"/set_bitacora/"),

    Get_Bitacora(Constants.kURLBase+"/get_bitacora/"),

    Get_Chofer(Constants.kURLBase+"/get_chofer/"),

    Get_Choferes(Constants.kURLBase+"/get_choferes/"),

    Get_Last_Version(Constants.kURLBase+"/get_last_version")
}
