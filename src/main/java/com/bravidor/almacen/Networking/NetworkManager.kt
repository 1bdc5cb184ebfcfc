/*
 * Wraps each backend web-service call as a Volley POST that returns nothing to the caller. Each
 * public method builds a string map of parameters, logs it and queues it. The parameters are
 * mostly the app id plus the token and user name read through Usuario.getValue, with call-specific
 * values added. setRequest ties every request's success to didFinishWithResponse and its failure
 * to didfinishWithError, so every endpoint reports back through the single networkManagerDidFinish
 * callback with either a parsed JSONObject or a VallenError. The RequestQueue is created from the
 * stored context on the first request and reused by later calls on the same instance. The
 * companion helpers unpack the server's code/data envelope and check connectivity.
 */
package com.bravidor.almacen.Networking

import android.app.AlertDialog
import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.provider.Settings
import android.util.Log
import com.android.volley.Request
import com.android.volley.RequestQueue
import com.android.volley.Response
import com.android.volley.VolleyError
import com.android.volley.toolbox.Volley
import com.bravidor.almacen.Database.PartidasEnum
import com.bravidor.almacen.Models.Usuario
import com.bravidor.almacen.Modules.TipoEvento
import com.bravidor.almacen.Utility.ConnectionType
import com.bravidor.almacen.Utility.LogUtility
import com.bravidor.almacen.Utility.PrefsEnum
import com.bravidor.entregas.Networking.WS_Code
import java.util.Calendar
import java.util.HashMap
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * Apart from the shared queue, an instance keeps no state about the requests it sends. The
 * callback gets only the JSON or error and this manager, not the URL. A listener that starts
 * several calls on one instance must therefore tell the replies apart by their content.
 */
class NetworkManager {

    /**
     * Used for preference lookups, connectivity services, ANDROID_ID and building the Volley
     * queue. When null, getDeviceParams returns only an empty deviceid.
     */
    var context: Context? = null
    /**
     * Created lazily by whichever request method runs first on this instance and kept for all
     * later calls.
     */
    var requestQueue : RequestQueue? = null

    /**
     * Receives every outcome of every call. When it is null, responses and errors are logged at
     * most and then dropped.
     */
    var listener: NetworkManagerListener? = null

    /**
     * Leaves listener null, so results are not delivered unless listener is assigned before the
     * reply comes back.
     */
    constructor(context: Context?) {

        this.context = context
    }

    constructor(contexto: Context?, listener: NetworkManagerListener) {
        this.context = contexto
        this.listener = listener
    }

    fun getChofer(almacen_id: String) {
        val url : String = WS.Get_Choferes.url
        val params: HashMap<String?, String?> =
            HashMap<String?, String?>()

        params["app_ws_id"] = Usuario.app_ws_id;
        params["token"] = Usuario.getValue(this.context, PrefsEnum.token);
        params["s_usuario"] = Usuario.getValue(this.context, PrefsEnum.usuario);

        // El almacen se toma de las preferencias guardadas
        params["almacen_id"] = Usuario.getValue(this.context, PrefsEnum.almacen_id);

        LogUtility.logMessage("URL : " + url)
        LogUtility.logMessage("POST PARAMS GET TIPO EVENTO: " + params.toString())


        val request: PostStringRequest = this.setRequest(params, Request.Method.POST, url)
        // Same lazy pattern in every request method: the first call on this instance builds the
        // queue from context and later calls reuse it, so all requests from one manager share one
        // Volley dispatcher.
        if (this.requestQueue == null) {
            this.requestQueue = Volley.newRequestQueue(this.context)
        }
        requestQueue?.add(request)
    }

    /**
     * Sends the full device description from getDeviceParams and only the app id besides it, with
     * no stored token or user, so it does not depend on session values in preferences.
     */
    fun getLastVersion() {
        val url : String = WS.Get_Last_Version.url
        val params: HashMap<String?, String?> = this.getDeviceParams()

        params["app_ws_id"] = Usuario.app_ws_id;

        LogUtility.logMessage("URL : " + url)
        LogUtility.logMessage("POST PARAMS GET LAST VERSION: " + params.toString())

        val request: PostStringRequest = this.setRequest(params, Request.Method.POST, url)
        if (this.requestQueue == null) {
            this.requestQueue = Volley.newRequestQueue(this.context)
        }
        requestQueue?.add(request)
    }

    fun getTipoEvento() {
        val url : String = WS.Get_Tipo_Evento.url
        val params: HashMap<String?, String?> =
            HashMap<String?, String?>()

        params["app_ws_id"] = Usuario.app_ws_id;
        params["token"] = Usuario.getValue(this.context, PrefsEnum.token);
        // usuario and s_usuario carry the same stored user name here and in the other calls that
        // send both.
        params["usuario"] = Usuario.getValue(this.context, PrefsEnum.usuario);
        params["s_usuario"] = Usuario.getValue(this.context, PrefsEnum.usuario);

        params["id_chofer"] = Usuario.getValue(this.context, PrefsEnum.id_chofer);
        params["almacen_id"] = Usuario.getValue(this.context, PrefsEnum.almacen_id);
        // The event type is fixed to Almacen here, as in set_evento_almacen.
        params["tipo"] = TipoEvento.Almacen.tipo;

        LogUtility.logMessage("URL : " + url)
        LogUtility.logMessage("POST PARAMS GET TIPO EVENTO: " + params.toString())


        val request: PostStringRequest = this.setRequest(params, Request.Method.POST, url)
        if (this.requestQueue == null) {
            this.requestQueue = Volley.newRequestQueue(this.context)
        }
        requestQueue?.add(request)
    }

    /**
     * Built the same way as getTipoEvento but without a tipo field. It is scoped to the stored
     * driver and warehouse.
     */
    fun getFechasEntrega() {
        val url : String = WS.Get_Fecha_Entrega.url
        val params: HashMap<String?, String?> =
            HashMap<String?, String?>()

        params["app_ws_id"] = Usuario.app_ws_id;
        params["token"] = Usuario.getValue(this.context, PrefsEnum.token);
        params["usuario"] = Usuario.getValue(this.context, PrefsEnum.usuario);
        params["s_usuario"] = Usuario.getValue(this.context, PrefsEnum.usuario);

        params["id_chofer"] = Usuario.getValue(this.context, PrefsEnum.id_chofer);
        params["almacen_id"] = Usuario.getValue(this.context, PrefsEnum.almacen_id);

        LogUtility.logMessage("URL : " + url)
        LogUtility.logMessage("POST PARAMS GET FECHAS ENTREGA: " + params.toString())


        val request: PostStringRequest = this.setRequest(params, Request.Method.POST, url)
        if (this.requestQueue == null) {
            this.requestQueue = Volley.newRequestQueue(this.context)
        }
        requestQueue?.add(request)
    }

    fun getUsuario() {
        val url : String = WS.Get_Usuario.url
        val deviceParams : HashMap<String?, String?> = this.getDeviceParams()
        val params : HashMap<String?, String?> =
            HashMap<String?, String?>()

        // Only the device id is kept from the device map, and the rest of that map is discarded. A
        // null id from the system setting becomes an empty string.
        params["deviceid"] = deviceParams["deviceid"] ?: ""
        params["app_ws_id"] = Usuario.app_ws_id;
        params["token"] = Usuario.getValue(this.context, PrefsEnum.token);
        params["usuario"] = Usuario.getValue(this.context, PrefsEnum.usuario);
        params["s_usuario"] = Usuario.getValue(this.context, PrefsEnum.usuario);

        LogUtility.logMessage("URL : " + url)
        LogUtility.logMessage("POST PARAMS GET USUARIO: " + params.toString())


        val request: PostStringRequest = this.setRequest(params, Request.Method.POST, url)
        if (this.requestQueue == null) {
            this.requestQueue = Volley.newRequestQueue(this.context)
        }
        requestQueue?.add(request)
    }

    fun cerrar_sesión() {
        val url : String = WS.Cerrar_Sesion.url
        // Starts from the full device description, including push token and network type, and then
        // adds the session values on top.
        val params : HashMap<String?, String?> = this.getDeviceParams()

        params["app_ws_id"] = Usuario.app_ws_id;
        params["token"] = Usuario.getValue(this.context, PrefsEnum.token);
        params["usuario"] = Usuario.getValue(this.context, PrefsEnum.usuario);
        params["s_usuario"] = Usuario.getValue(this.context, PrefsEnum.usuario);

        LogUtility.logMessage("URL : " + url)
        LogUtility.logMessage("POST PARAMS CERRAR SESION: " + params.toString())

        val request: PostStringRequest = this.setRequest(params, Request.Method.POST, url)
        if (this.requestQueue == null) {
            this.requestQueue = Volley.newRequestQueue(this.context)
        }
        requestQueue?.add(request)
    }

    /**
     * Unlike the other calls, no stored token or user name is read. The user and password come
     * from the arguments, and only the device id is taken from the device map.
     */
    fun getToken(usuario: String, contrasena: String) {
        val url: String = WS.Get_Token.url
        val deviceParams: HashMap<String?, String?> = this.getDeviceParams()
        val params: HashMap<String?, String?> =
            HashMap<String?, String?>()

        params["deviceid"] = deviceParams["deviceid"] ?: ""
        params["app_ws_id"] = Usuario.app_ws_id
        params["contrasena"] = contrasena
        params["usuario"] = usuario

        LogUtility.logMessage("POST GET TOKEN URL: $url")
        // The password key is removed only from the logged copy, and the queued request still
        // carries it.
        LogUtility.logMessage("POST PARAMS GET TOKEN: " + params.filterKeys { it != "contrasena" }.toString())

        val request: PostStringRequest = this.setRequest(params, Request.Method.POST, url)

        if (this.requestQueue == null) {
            this.requestQueue = Volley.newRequestQueue(this.context)
        }
        this.requestQueue?.add(request)
    }

    /**
     * Combines the caller's delivery date with the driver id stored in preferences. The date
     * string is sent exactly as given.
     */
    fun getEntregas(fecha_entrega: String) {
        val url : String = WS.Get_Entregas.url
        val params: HashMap<String?, String?> =
            HashMap<String?, String?>()

        params["app_ws_id"] = Usuario.app_ws_id;
        params["token"] = Usuario.getValue(this.context, PrefsEnum.token);
        params["s_usuario"] = Usuario.getValue(this.context, PrefsEnum.usuario);

        params["fecha_entrega"] = fecha_entrega
        params["id_chofer"] = Usuario.getValue(this.context, PrefsEnum.id_chofer)

        LogUtility.logMessage("POST PARAMS GET ENTREGAS: " + params.toString())



        val request: PostStringRequest = this.setRequest(params, Request.Method.POST, url)
        if (this.requestQueue == null) {
            this.requestQueue = Volley.newRequestQueue(this.context)
        }
        requestQueue?.add(request)
    }

    fun getCausasNoEntrega() {
        val url  : String = WS.Get_Causas_NoEntrega.url
        val params : HashMap<String?, String?> =
            HashMap<String?, String?>()

        // The driver id is placed first, but map order has no meaning here because a HashMap does
        // not keep insertion order.
        params["id_chofer"] = Usuario.getValue(this.context, PrefsEnum.id_chofer)

        params["app_ws_id"] = Usuario.app_ws_id;
        params["token"] = Usuario.getValue(this.context, PrefsEnum.token);
        params["s_usuario"] = Usuario.getValue(this.context, PrefsEnum.usuario);

        LogUtility.logMessage("URL: " + url)
        LogUtility.logMessage("POST PARAMS CAUSAS: " + params.toString())


        val request: PostStringRequest = this.setRequest(params, Request.Method.POST, url)
        if (this.requestQueue == null) {
            this.requestQueue = Volley.newRequestQueue(this.context)
        }
        requestQueue?.add(request)
    }

    /**
     * Passes WS.Cancel_Ruta.url straight into setRequest, and only the parameters are logged, not
     * the URL.
     */
    fun cancel_ruta(ruta_id: String,fecha: String){
        val params : HashMap<String?, String?> =
            HashMap<String?, String?>()
        params["app_ws_id"] = Usuario.app_ws_id;
        params["token"] = Usuario.getValue(this.context, PrefsEnum.token);
        params["s_usuario"] = Usuario.getValue(this.context, PrefsEnum.usuario);

        params["ruta_id"] = ruta_id;
        params["fecha"] = fecha;

        LogUtility.logMessage("POST CANCEL RUTA: " + params.toString())

        val request: PostStringRequest = this.setRequest(params, Request.Method.POST, WS.Cancel_Ruta.url)
        if (this.requestQueue == null) {
            this.requestQueue = Volley.newRequestQueue(this.context)
        }
        requestQueue?.add(request)
    }

    /***************************************************************************************
     * @description Ligar mapa con asociado
     */

    fun set_ruta(camion_id: String,lugar_entrega_id: String,cliente_id: String, fecha: String) {
        val url : String = WS.Set_Ruta.url
        val params : HashMap<String?, String?> =
            HashMap<String?, String?>()
        // Mixes five stored values (token, user name, user id, driver id, warehouse id) with the
        // four caller values that pick the truck, place, client and date.
        params["app_ws_id"] = Usuario.app_ws_id;
        params["token"] = Usuario.getValue(this.context, PrefsEnum.token);
        params["s_usuario"] = Usuario.getValue(this.context, PrefsEnum.usuario);
        params["usuario_id"] = Usuario.getValue(this.context, PrefsEnum.usuario_id);
        params["id_chofer"] = Usuario.getValue(this.context, PrefsEnum.id_chofer);
        params["almacen_id"] = Usuario.getValue(this.context, PrefsEnum.almacen_id);
        params["camion_id"] = camion_id;
        params["lugar_entrega_id"] = lugar_entrega_id;
        params["cliente_id"] = cliente_id;
        params["fecha"] = fecha;

        LogUtility.logMessage("POST SET RUTA: " + params.toString())
        LogUtility.logMessage("POST SET RUTA url: " + url)


        val request: PostStringRequest = this.setRequest(params, Request.Method.POST, url)
        if (this.requestQueue == null) {
            this.requestQueue = Volley.newRequestQueue(this.context)
        }
        requestQueue?.add(request)
    }

    /***************************************************************************************
     * @description Actualizar token / push token de los dispositivos del usuario
     */

    fun updateDevice() {
        // Checks connectivity before anything else. When offline, nothing is queued and the
        // listener receives VallenError("No internet") synchronously, within this call.
        if (this.isConnectedToInternet(this.context)) {
            // The device map comes first, so the session keys added next are sent alongside model,
            // version, push token and network type.
            val params: HashMap<String?, String?> = this.getDeviceParams()
            params["app_ws_id"] = Usuario.app_ws_id;
            params["token"] = Usuario.getValue(this.context, PrefsEnum.token);
            params["s_usuario"] = Usuario.getValue(this.context, PrefsEnum.usuario);
            params["usuario_id"] = Usuario.getValue(this.context, PrefsEnum.usuario_id);

            LogUtility.logMessage("POST UPDATE DEVICE: " + params.toString())

            val request: PostStringRequest = this.setRequest(params, Request.Method.POST, WS.Set_devices.url)
            if (this.requestQueue == null) {
                this.requestQueue = Volley.newRequestQueue(this.context)
            }
            requestQueue?.add(request)
        } else {
            this.listener?.networkManagerDidFinish(VallenError("No internet"), this)
        }
    }

    /**
     * Returns a new map on each call, so callers may add their own keys without affecting other
     * calls.
     */
    fun getDeviceParams(): HashMap<String?, String?> {
        val params: HashMap<String?, String?> = HashMap();
        params["deviceid"] = ""

        if (this.context != null) {

            // ANDROID_ID from the secure settings provider identifies this device to the server.
            params["deviceid"] = Settings.Secure.getString(
                this.context!!.contentResolver,
                Settings.Secure.ANDROID_ID
            )
            params["os_type"] = Usuario.OSType;
            params["app_version"] = Usuario.AppVersion
            params["os_version"] = Usuario.OSVersion
            params["device_model"] = Usuario.DeviceModel;
            params["device_name"] = "Android"
            val calendar: Calendar = Calendar.getInstance()
            // Seconds since the epoch by integer division, for example 1527536043123 ms / 1000 =
            // 1527536043.
            params["unix_time"] = (calendar.timeInMillis / 1000).toString()
            params["ip"] = "0.0.0.0"
            // Read from preferences at call time, so a push token stored later is picked up by the
            // next request that uses this map.
            params["push_token"] = Usuario.getValue(this.context, PrefsEnum.push_token)

            // Wifi is tested first. isConnectedToMobile is true for any active network that is not
            // wifi, so Unknown is reached only when there is no active network.
            if (this.isConnectedToWifi(this.context)) {
                params["network_type"] = ConnectionType.Wifi.toString();
            } else if (this.isConnectedToMobile(this.context)) {
                params["network_type"] = ConnectionType.Mobile.toString();
            } else {
                params["network_type"] = ConnectionType.Unknown.toString();
            }
        }
        return params
    }


    /**
     * Looks only at the type of activeNetworkInfo and does not check whether that network is
     * actually connected. Only TYPE_WIFI and TYPE_MOBILE count, so an active network of any other
     * type, such as ethernet, gives false.
     */
    fun isConnectedToInternet(context: Context?): Boolean {
        val cm = context?.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val network = cm.activeNetworkInfo
        //Aqui puedes definir lo que sucede segun los tipos de conexiones
        if (network != null) {
            //CONEXION WIFI
            if (network.type == ConnectivityManager.TYPE_WIFI) {
                return true
            } //CONEXION MOVIL
            else if (network.type == ConnectivityManager.TYPE_MOBILE) {
                return true
            }
        }
        return false
    }

    fun isConnectedToWifi(context: Context?): Boolean {
        // True only when the active network reports TYPE_WIFI, and false when there is no active
        // network.
        val cm = context?.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val network = cm.activeNetworkInfo

        return network != null && network.type == ConnectivityManager.TYPE_WIFI
    }

    fun isConnectedToMobile(context: Context?): Boolean {
        val cm = context?.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val network = cm.activeNetworkInfo

        // Treats any active network that is not wifi as mobile, so an ethernet connection also
        // returns true here.
        return network != null && network.type != ConnectivityManager.TYPE_WIFI
    }

    /**
     * @description Obtener las coordenas de la ruta
     * @param withData arreglo JSON coordenadas
     */

    @Throws(JSONException::class)
    fun getRutas(withData: JSONArray) {
        val url : String = WS.Get_Rutas.url
        // The coordinate array is wrapped as an object under the coords key. That object is then
        // serialized to one string and sent in the json parameter, for example an array of two
        // points becomes {"coords":[p1,p2]}.
        val wsRoutes = JSONObject();
        wsRoutes.put("coords", withData);

        val params: HashMap<String?, String?> =
            HashMap<String?, String?>()

        params["app_ws_id"] = Usuario.app_ws_id;
        params["token"] = Usuario.getValue(this.context, PrefsEnum.token);
        params["s_usuario"] = Usuario.getValue(this.context, PrefsEnum.usuario);

        params["json"] = wsRoutes.toString();

        LogUtility.logMessage("POST PARAMS RUTAS: " + params.toString())


        val request: PostStringRequest = this.setRequest(params, Request.Method.POST, url)
        if (this.requestQueue == null) {
            this.requestQueue = Volley.newRequestQueue(this.context)
        }

        requestQueue?.add(request)
    }

    /**
     * @description Enviar el status "Partida no aceptada" una partida
     */
    fun setPartidaNoAceptada(referencia_id: String, tipo_documento: String, partida_id: String, fecha: String) {
        // Posts to the marked-incomplete endpoint. Together, referencia_id, tipo_documento,
        // partida_id and fecha identify the rejected item.
        val url: String = WS.Set_Marcado_Incompleto.url
        val params: HashMap<String?, String?> =
            HashMap()

        params["app_ws_id"] = Usuario.app_ws_id;
        params["token"] = Usuario.getValue(this.context, PrefsEnum.token);
        params["s_usuario"] = Usuario.getValue(this.context, PrefsEnum.usuario);
        params["referencia_id"] = referencia_id
        params["tipo_documento"] = tipo_documento
        params["partida_id"] = partida_id
        params["fecha"] = fecha


        LogUtility.logMessage("SYNC POST PARAMS PARTIDA NO ACEPTADA: $params")
        LogUtility.logMessage("SYNC POST PARAMS PARTIDA NO ACEPTADA URL: $url")

        val request: PostStringRequest = this.setRequest(params, Request.Method.POST, url)
        // Same lazy queue creation as the other methods. Here the properties are referenced
        // without this.
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(context)
        }
        requestQueue?.add(request)
    }


    /**
     * @description Obtener el ultimo evento registrado
     * @param fecha fecha de la consulta
     * @param tipo tipo de evento a consultar
     */
    fun get_evento(fecha: String, tipo: String) {
        // Scoped to the warehouse stored in preferences. The date and event type come from the
        // caller unchanged.
        val url : String = WS.Get_Evento.url
        val params : HashMap<String?, String?> =
            HashMap<String?, String?>()

        params["app_ws_id"] = Usuario.app_ws_id;
        params["token"] = Usuario.getValue(this.context, PrefsEnum.token);
        params["s_usuario"] = Usuario.getValue(this.context, PrefsEnum.usuario);
        params["almacen_id"] = Usuario.getValue(this.context, PrefsEnum.almacen_id);
        params["fecha"] = fecha
        params["tipo"] = tipo

        LogUtility.logMessage("URL: " + url)
        LogUtility.logMessage("Params: " + params.toString())


        val request: PostStringRequest = this.setRequest(params, Request.Method.POST, url)
        if (this.requestQueue == null) {
            this.requestQueue = Volley.newRequestQueue(this.context)
        }
        requestQueue?.add(request)
    }

    /**
     * @description Obtener la bitacora de eventos.
     * @param fecha fecha de la consulta
     */
    fun get_bitacora(fecha: String) {
        val url : String = WS.Get_Bitacora.url
        val params : HashMap<String?, String?> =
            HashMap<String?, String?>()

        // The same session trio as the other calls, here written with the token first. Order does
        // not matter in the map.
        params["token"] = Usuario.getValue(this.context, PrefsEnum.token);
        params["app_ws_id"] = Usuario.app_ws_id;
        params["s_usuario"] = Usuario.getValue(this.context, PrefsEnum.usuario);
        params["fecha"] = fecha
        params["almacen_id"] = Usuario.getValue(this.context, PrefsEnum.almacen_id);

        val calendar: Calendar = Calendar.getInstance()
        // Current time in seconds, sent alongside the requested date, so the server receives both
        // the day asked for and the moment of the request.
        params["unix_time"] = (calendar.timeInMillis / 1000).toString()

        LogUtility.logMessage("URL: " + url)
        LogUtility.logMessage("Params: " + params.toString())


        val request: PostStringRequest = this.setRequest(params, Request.Method.POST, url)
        if (this.requestQueue == null) {
            this.requestQueue = Volley.newRequestQueue(this.context)
        }
        requestQueue?.add(request)
    }

    /**
     * @description Guardar un evento de alterno
     */
    fun set_bitacora(tipo: String, token_chofer: String, fecha: String) {
        val url: String = WS.Set_Bitacora.url
        val params: HashMap<String?, String?> =
            HashMap();


        params["token"] = Usuario.getValue(this.context, PrefsEnum.token);
        params["app_ws_id"] = Usuario.app_ws_id;
        params["s_usuario"] = Usuario.getValue(this.context, PrefsEnum.usuario);


        // Records a log entry for the stored warehouse. token_chofer is a caller-supplied value
        // sent in addition to the session token.
        params["tipo"] = tipo
        params["almacen_id"] = Usuario.getValue(this.context, PrefsEnum.almacen_id);
        params["token_chofer"] = token_chofer


        val calendar: Calendar = Calendar.getInstance()
        // Time the request is built, in seconds. The caller's fecha is sent separately and may
        // name a different day.
        params["unix_time"] = (calendar.timeInMillis / 1000).toString()
        params["fecha"] = fecha

        LogUtility.logMessage("URL: $url")
        LogUtility.logMessage("Params: $params")

        val request: PostStringRequest = this.setRequest(params, Request.Method.POST, url)
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(context)
        }
        requestQueue?.add(request)
    }

    /**
     * @description Guardar un evento personalizado
     * @param s_usuario key usuario usuario logueado
     * @param id_chofer (5) key choferId, identificador de chofer
     * @param observa observa, Motivo del evento
     * @param evento_id (39) key eventoId se obtiene del webservice ws_get_tipo_evento
     * @param unix_time (1527536043) key unix_time fecha del evento
     * @param foto (base64) key foto, imagen en base 64 que se asocia al evento
     */
    fun Set_Fin_Evento(s_usuario: String, id_chofer: String, observa: String, evento_id: String, unix_time: String, foto: String) {
        // Posts to the same Set_Evento endpoint as set_evento and set_evento_almacen. Here the
        // user name comes from the argument rather than preferences, and foto is sent exactly as
        // the caller encoded it.
        val url : String = WS.Set_Evento.url
        val params : HashMap<String?, String?> =
            HashMap<String?, String?>()


        params["app_ws_id"] = Usuario.app_ws_id
        params["token"] = Usuario.getValue(this.context, PrefsEnum.token)

        params["s_usuario"] = s_usuario
        params["id_chofer"] = id_chofer
        params["observa"] = observa
        params["evento_id"] = evento_id
        params["unix_time"] = unix_time
        params["foto"] = foto

        LogUtility.logMessage("URL: " + url)
        LogUtility.logMessage("Params: " + params.toString())


        val request: PostStringRequest = this.setRequest(params, Request.Method.POST, url)
        if (this.requestQueue == null) {
            this.requestQueue = Volley.newRequestQueue(this.context)
        }
        requestQueue?.add(request)
    }

    /**
     * @description Guardar un evento de almacen, al mismo tiempo que el fin de evento
     * @param s_usuario (admin1); usuario logueado
     * @param tipo_evento_id (50) identificador del tipo evento, se obtienen del webservice ws_get_tipo_evento
     * @param almacen_id  (2) Id del almacen
     * @param id_chofer (5) identificador de chofer
     * @param unix_time (1527536043) fecha del evento
     * @param lat (latitud) de donde se genera el evento
     * @param lng (longitud) de donde se genera el evento
     * @param lat_pin (latitud Pin) de donde se genera el evento en el mapa
     * @param lng_pin (longitud Pin) de donde se genera el evento en el mapa
     * @param observa Motivo del evento
     */
    fun set_evento_almacen(s_usuario: String, tipo_evento_id: String, almacen_id: String, id_chofer: String, unix_time: String, lat: String, lng: String, lat_pin: String, lng_pin: String, observa: String, observa_jefe: String, usuario_id: String) {
        // Sends the same fields as set_evento plus observa_jefe, usuario_id and a fixed Almacen
        // tipo. The user, warehouse and driver values come from the arguments, not from
        // preferences.
        val url : String = WS.Set_Evento.url
        val params: HashMap<String?, String?> =
            HashMap<String?, String?>()

        params["app_ws_id"] = Usuario.app_ws_id
        params["token"] = Usuario.getValue(this.context, PrefsEnum.token)

        params["s_usuario"] = s_usuario
        params["id_chofer"] = id_chofer
        params["tipo_evento_id"] = tipo_evento_id
        params["id_chofer"] = id_chofer
        params["almacen_id"] = almacen_id
        params["unix_time"] = unix_time
        params["lat"] = lat
        params["lng"] = lng
        params["lat_pin"] = lat_pin
        params["lng_pin"] = lng_pin
        params["observa"] = observa

        params["id_chofer"] = id_chofer
        params["unix_time"] = unix_time
        params["observa_jefe"] = observa_jefe
        params["usuario_id"] = usuario_id

        params["tipo"] = TipoEvento.Almacen.tipo

        LogUtility.logMessage("URL: " + url)
        LogUtility.logMessage("Params: " + params.toString())


        val request: PostStringRequest = this.setRequest(params, Request.Method.POST, url)
        if (this.requestQueue == null) {
            this.requestQueue = Volley.newRequestQueue(this.context)
        }
        requestQueue?.add(request)
    }

    /**
     * @description Guardar un evento personalizado
     * @param s_usuario (admin1); usuario logueado
     * @param tipo_evento_id (50) identificador del tipo evento, se obtienen del webservice ws_get_tipo_evento
     * @param almacen_id  (2) Id del almacen
     * @param id_chofer (5) identificador de chofer
     * @param unix_time (1527536043) fecha del evento
     * @param lat (latitud) de donde se genera el evento
     * @param lng (longitud) de donde se genera el evento
     * @param lat_pin (latitud Pin) de donde se genera el evento en el mapa
     * @param lng_pin (longitud Pin) de donde se genera el evento en el mapa
     * @param observa Motivo del evento
     */
    fun set_evento(s_usuario: String, tipo_evento_id: String, almacen_id: String, id_chofer: String, unix_time: String, lat: String, lng: String, lat_pin: String, lng_pin: String, observa: String) {
        // Every value except the token and app id comes from the arguments. No tipo field is sent,
        // which distinguishes it from set_evento_almacen on the same endpoint.
        val url : String = WS.Set_Evento.url
        val params: HashMap<String?, String?> =
            HashMap<String?, String?>()

        params["app_ws_id"] = Usuario.app_ws_id
        params["token"] = Usuario.getValue(this.context, PrefsEnum.token)

        params["s_usuario"] = s_usuario
        params["id_chofer"] = id_chofer
        params["tipo_evento_id"] = tipo_evento_id
        params["id_chofer"] = id_chofer
        params["almacen_id"] = almacen_id
        params["unix_time"] = unix_time
        params["lat"] = lat
        params["lng"] = lng
        params["lat_pin"] = lat_pin
        params["lng_pin"] = lng_pin
        params["observa"] = observa

        LogUtility.logMessage("URL: " + url)
        LogUtility.logMessage("Params: " + params.toString())

        val request: PostStringRequest = this.setRequest(params, Request.Method.POST, url)
        if (this.requestQueue == null) {
            this.requestQueue = Volley.newRequestQueue(this.context)
        }
        requestQueue?.add(request)
    }

    /**
     * @description Enviar el status "Partida no entregada" a una partida
     * @param causa_noentrega_id id de la causa de no Entrega, (de la base de datos local)
     * @param partida_id Clave de la partida que se marcara como no entregada
     * @param referencia_id identificador de referencia de la partida
     * @param foto imagen asociada a la no entrega
     */

    fun setPartidaNoEntregada (referencia_id: String, causa_noentrega_id: String, partida_id: String, foto: String,  unixtime_NoEntrega: String){
        // The user, driver and token are read from preferences, and nothing is logged for this
        // call.
        val url : String  = WS.Set_No_Entrega.url
        val params : HashMap<String?, String?> =
            HashMap<String?, String?>()
        params["app_ws_id"] = Usuario.app_ws_id
        params["token"] = Usuario.getValue(this.context, PrefsEnum.token)
        params["s_usuario"] = Usuario.getValue(this.context, PrefsEnum.usuario)
        params["id_chofer"] = Usuario.getValue(this.context, PrefsEnum.id_chofer)

        params["referencia_id"] = referencia_id
        params["causa_noentrega_id"] = causa_noentrega_id
        params["partida_id"] = partida_id
        params["foto"] = foto
        // The timestamp's key name comes from PartidasEnum.unixtime_entregado, so renaming that
        // enum value changes what the server receives.
        params[PartidasEnum.unixtime_entregado.value] = unixtime_NoEntrega;



        var request: PostStringRequest = this.setRequest(params, Request.Method.POST, url)
        if (this.requestQueue == null) {
            this.requestQueue = Volley.newRequestQueue(this.context)
        }
        requestQueue?.add(request)
    }

    /**
     * @description Enviar el status de entrega de entrega
     * @param json Clave de la entrega por entregar
     * @param firma imagen en base64
     * @param nombre_firma nombre de la persona que firmo el documento
     * @param ruta_id identificador de la ruta, esta se obtiene en ws_get_entregas
     * */

    fun setEntrega(json: String, firma: String, nombre_firma: String, ruta_id: String, lat: String, lng: String, fecha: String) {
        // Sends the delivery JSON, the signature image and the signer's name, plus coordinates and
        // date, for the stored driver.
        val url : String = WS.Set_Entrega.url
        val params : HashMap<String?, String?> =
            HashMap<String?, String?>()

        params["app_ws_id"] = Usuario.app_ws_id
        params["token"] = Usuario.getValue(this.context, PrefsEnum.token)
        params["s_usuario"] = Usuario.getValue(this.context, PrefsEnum.usuario)
        params["id_chofer"] = Usuario.getValue(this.context, PrefsEnum.id_chofer)
        params["json"] = json
        params["firma"] = firma
        params["nombre_firma"] = nombre_firma
        params["ruta_id"] = ruta_id
        // Calls the full getDeviceParams just to keep the device id, which also queries
        // connectivity and preferences.
        params["deviceid"] = this.getDeviceParams()["deviceid"] ?: ""
        params["lat"] = lat
        params["lng"] = lng
        params["fecha_entrega"] = fecha


        // Copia sin la firma, solo para el log
        val paramsForLog : HashMap<String?, String?> =
            HashMap<String?, String?>()
        // The log copy is maintained by hand. A key added to params above is missing from the log
        // unless it is also added here.
        paramsForLog["app_ws_id"] = Usuario.app_ws_id
        paramsForLog["token"] = Usuario.getValue(this.context, PrefsEnum.token)
        paramsForLog["s_usuario"] = Usuario.getValue(this.context, PrefsEnum.usuario)
        paramsForLog["id_chofer"] = Usuario.getValue(this.context, PrefsEnum.id_chofer)

        paramsForLog["json"] = json
        paramsForLog["nombre_firma"] = nombre_firma
        paramsForLog["ruta_id"] = ruta_id
        paramsForLog["lat"] = lat
        paramsForLog["lng"] = lng
        paramsForLog["fecha_entrega"] = fecha
        // getDeviceParams runs a second time here, so the logged id is read again rather than
        // copied from params.
        paramsForLog["deviceid"] = this.getDeviceParams()["deviceid"] ?: ""
        LogUtility.logMessage("SYNC POST PARAMS DOCUMENTOS ENTREGADO: " + paramsForLog.toString());
        LogUtility.logMessage("SYNC POST PARAMS DOCUMENTOS ENTREGADO url: $url")


        val request: PostStringRequest = this.setRequest(params, Request.Method.POST, url)
        if (this.requestQueue == null) {
            this.requestQueue = Volley.newRequestQueue(this.context)
        }
        requestQueue?.add(request)
    }

    /**
     * @description Enviar el status "Marcar lugar de entrega como completo"
     * @param cliente_id tambien llamado referencia_id
     * @param lugar_entrega_id id del lugar de entrega a marcar como completo
     */
    fun setMarcadoCompleto(cliente_id: String, lugar_entrega_id: String, fecha: String) {
        // Marks one delivery place complete for the stored driver. cliente_id and lugar_entrega_id
        // identify it, and fecha is passed as given.
        val url: String = WS.Set_Marcado_Completo.url;
        val params : HashMap<String?, String?> = HashMap();

        params["app_ws_id"] = Usuario.app_ws_id;
        params["token"] = Usuario.getValue(this.context, PrefsEnum.token);
        params["s_usuario"] = Usuario.getValue(this.context, PrefsEnum.usuario);
        params["id_chofer"] = Usuario.getValue(this.context, PrefsEnum.id_chofer);
        params["cliente_id"] = cliente_id;
        params["lugar_entrega_id"] = lugar_entrega_id;
        params["fecha"] = fecha;

        LogUtility.logMessage("SYNC POST PARAMS Marcado Completo: " + params.toString());
        LogUtility.logMessage("SYNC POST PARAMS Marcado Completo url: $url");

        val request: PostStringRequest = this.setRequest(params, Request.Method.POST, url)
        if (this.requestQueue == null) {
            this.requestQueue = Volley.newRequestQueue(this.context)
        }
        requestQueue?.add(request)
    }

    /**
     * The url argument is used only in the log lines, so the listener cannot tell from this which
     * endpoint replied.
     */
    private fun didFinishWithResponse(response: String?, url: String) {
        if (response != null) {
            try {
                LogUtility.logMessage("Url: $url, Network Response Finish: $response")
                // The body must be a JSON object. A JSON array or plain text makes the constructor
                // throw, and the error is sent as a VallenError wrapping the exception.
                val json = JSONObject(response)
                if (this.listener != null) {
                    this.listener!!.networkManagerDidFinish(json, this)
                }
            } catch (e: Exception) {
                LogUtility.logMessage("Url: $url, Network Response Error: $e")
                if (this.listener != null) {
                    this.listener!!.networkManagerDidFinish(VallenError(e), this)
                }
            }
        } else {
            // A null body never reaches parsing. The listener instead gets a VallenError with a
            // fixed message, and nothing is logged on this path.
            if (this.listener != null) {
                this.listener!!.networkManagerDidFinish(
                    VallenError("Error al recibir respuesta del servidor"),
                    this
                )
            }
        }
    }

    /**
     * Volley transport and HTTP failures arrive here. The error, possibly null, is wrapped in
     * VallenError and passed on.
     */
    private fun didfinishWithError(error: VolleyError?) {
        LogUtility.logMessage("NetworkManager Error: " + error?.message)
        if (this.listener != null) {
            this.listener!!.networkManagerDidFinish(VallenError(error), this)
        }
    }

    /**
     * Binds both Volley callbacks to this instance and captures url, so the response log names the
     * endpoint. The method is passed through unchanged, and every caller here uses POST.
     */
    private fun setRequest(
        postParams: HashMap<String?, String?>,
        method: Int,
        url: String
    ): PostStringRequest {
        val request: PostStringRequest = PostStringRequest(postParams, method, url,
            Response.Listener { response ->
                didFinishWithResponse(
                    response,
                    url
                )
            },
            Response.ErrorListener { error -> didfinishWithError(error) }
        )
        return request
    }


    companion object {
        @Throws(JSONException::class)
        fun getData(withResponse:  JSONObject, fromContext: Context):  HashMap<String?, Any?>{
            // A missing code key makes get throw JSONException. A code that is present but not a
            // string becomes empty before WS_Code.evaluateCode judges it.
            val code = withResponse.get("code") as? String ?: ""
            var status = WS_Code.evaluateCode(code)

            if(status.status){
                // The data value is taken as an object if possible, otherwise as an array. Any
                // other type leaves null under the key, and a missing data key makes get throw.
                val dataObject = withResponse.get("data") as? JSONObject
                val dataArray = withResponse.get("data") as? JSONArray
                val data = dataObject ?: dataArray;
                var dataVallen = HashMap<String?, Any?>();
                dataVallen["data"] = data;
                return dataVallen

            }else{
                // When the code fails, an AlertDialog with the status message is shown on
                // fromContext. Both buttons only log. The method returns right away without
                // waiting for the user.
                var builder = AlertDialog.Builder(fromContext)
                builder.setTitle("\u00a1Error!")
                builder.setMessage(status.message);

                builder.setPositiveButton("Reintentar"){dialog, which ->
                    Log.d("Network Manager","Retry was pressed")
                }
                builder.setNegativeButton("Cancelar"){dialog,which ->
                    Log.d("Network Manager","Cancel was pressed")
                }
                builder.show()

                // Both branches return a map with the single key data. Callers detect failure by
                // finding null there.
                var data = HashMap<String?, Any?>();
                data["data"] = null;
                return data;
            }
        }

        /**
         * Unlike the instance checks, this accepts any network type and uses
         * NetworkInfo.isConnected. A null context, or a service that is not a ConnectivityManager,
         * gives false.
         */
        fun isInternetAvailable(fromContext: Context?) : Boolean {
            var isConnected: Boolean = false
            val connectivityManager =
                fromContext?.getSystemService(Context.CONNECTIVITY_SERVICE)
            if (connectivityManager is ConnectivityManager) {
                val networkInfo: NetworkInfo? = connectivityManager.activeNetworkInfo
                isConnected = networkInfo?.isConnected ?: false
            }
            return isConnected
        }
    }
}
