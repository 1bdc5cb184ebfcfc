package com.bravidor.almacen.Networking

import com.bravidor.almacen.Utility.Constants

/**
 * Full endpoint URLs built from Constants.KURLBase when the enum loads. Most paths end in "/", but
 * Set_Entrega, Cerrar_Sesion and Get_Last_Version do not, so anything appended to those needs its
 * own separator.
 */
enum class WS (val url: String){
    Get_Usuario(Constants.KURLBase+"/get_usuario/"),
    Get_Entregas(Constants.KURLBase+"/get_entregas_full/"),

    Get_Token(Constants.KURLBase+"/get_token/"),

    Get_DetailsEntrega(Constants.KURLBase+"/get_entregas_detalle/"),

    Get_Causas_NoEntrega(Constants.KURLBase+"/get_causas_noentrega/"),

    Get_Fecha_Entrega(Constants.KURLBase+"/get_dias_entrega/"),

    Get_Rutas(Constants.KURLBase+"/get_distancias/"),

    Get_Tipo_Evento(Constants.KURLBase+"/get_tipo_evento/"),

    Set_Evento(Constants.KURLBase+"/set_evento/"),

    Set_Fin_Evento(Constants.KURLBase+"/set_fin_evento/"),

    Get_Evento(Constants.KURLBase+"/get_evento/"),

    Set_Marcado_Incompleto(Constants.KURLBase+"/set_marcado_incompleto/"),

    Set_Marcado_Completo(Constants.KURLBase+"/set_marcado_completo/"),

    Set_devices(Constants.KURLBase+"/set_devices/"),

    Set_No_Entrega(Constants.KURLBase+"/set_no_entrega/"),

    Set_Entrega(Constants.KURLBase+"/set_entrega"),

    Set_Ruta(Constants.KURLBase+"/set_ruta/"),

    Cancel_Ruta(Constants.KURLBase+"/cancel_ruta/"),

    Cerrar_Sesion(Constants.KURLBase+"/end_session"),

    Set_Bitacora(Constants.KURLBase+"/set_bitacora/"),

    Get_Bitacora(Constants.KURLBase+"/get_bitacora/"),

    Get_Chofer(Constants.KURLBase+"/get_chofer/"),

    Get_Choferes(Constants.KURLBase+"/get_choferes/"),

    Get_Last_Version(Constants.KURLBase+"/get_last_version")
}
