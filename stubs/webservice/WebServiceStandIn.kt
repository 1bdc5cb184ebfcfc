// Stand-in for the warehouse web service (the real one is not reachable from here): a small HTTP
// server on 127.0.0.1 that answers the endpoints the app calls from the form fields it posts,
// keeping its state in memory, seeded from seed.json beside this file. Replies are
// {"code", "message", "data"}: "0001" success, "2001" wrong credentials, "2002" unknown data,
// "2004" missing or unknown session token.
package stubs.webservice

import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer

import java.io.File
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.text.SimpleDateFormat
import java.util.Date
import java.util.UUID

import org.json.JSONArray
import org.json.JSONObject

class WebServiceStandIn(seedFile: File) {
    private val seed = JSONObject(seedFile.readText())
    val usuarios = seed.getJSONArray("usuarios").objects()
    val choferes = seed.getJSONArray("choferes").objects()
    val tiposEvento = seed.getJSONArray("tipos_evento").objects()
    val entregas = seed.getJSONArray("entregas").objects()
    val accesos = ArrayList<JSONObject>()
    val eventos = ArrayList<JSONObject>()
    /** Session token to user. */
    val sessions = HashMap<String, JSONObject>()
    /** Last set_devices form of each user, by usuario. */
    val devices = HashMap<String, Map<String, String>>()
    /** Every request received: endpoint and form. */
    val requests = ArrayList<Pair<String, Map<String, String>>>()

    private val day = SimpleDateFormat("dd/MM/yyyy")
    private val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
    val url: String get() = "http://127.0.0.1:${server.address.port}/ws"

    fun start(): WebServiceStandIn {
        server.createContext("/ws/") { exchange -> respond(exchange) }
        server.start()
        return this
    }

    private fun respond(exchange: HttpExchange) {
        val endpoint = exchange.requestURI.path.trim('/').substringAfterLast('/')
        val form = exchange.requestBody.readBytes().toString(Charsets.UTF_8).split('&').filter { it.contains('=') }
            .associate { URLDecoder.decode(it.substringBefore('='), "UTF-8") to URLDecoder.decode(it.substringAfter('='), "UTF-8") }
        val body = (answer(endpoint, form)?.toString() ?: "").toByteArray(Charsets.UTF_8)
        exchange.responseHeaders.add("Content-Type", "application/json; charset=UTF-8")
        exchange.sendResponseHeaders(if (body.isEmpty()) 404 else 200, if (body.isEmpty()) -1 else body.size.toLong())
        exchange.responseBody.use { it.write(body) }
    }

    /** The reply to one request, or null for an unknown endpoint. */
    @Synchronized
    fun answer(endpoint: String, form: Map<String, String>): JSONObject? {
        requests.add(endpoint to form)
        if (endpoint == "get_token") {
            val user = usuarios.find { it.optString("usuario") == form["usuario"] }
            if (user == null || user.optString("contrasena") != form["contrasena"]) {
                return reply("2001", "Usuario o contraseña incorrectos")
            }
            val token = UUID.randomUUID().toString()
            sessions[token] = user
            return reply("0001", "Bienvenido, ${user.optString("nombre")}", JSONObject().put("token", token))
        }
        val user = sessions[form["token"]] ?: return reply("2004", "Sesión no válida, inicia sesión de nuevo")
        val almacen = form["almacen_id"]
        return when (endpoint) {
            "get_usuario" -> reply("0001", "Usuario", JSONObject(user.toString()).apply { remove("contrasena") })
            "set_devices" -> {
                devices[user.optString("usuario")] = form
                reply("0001", "Dispositivo registrado")
            }
            "get_tipo_evento" -> reply("0001", "Tipos de evento", JSONArray(tiposEvento))
            "get_choferes" -> reply("0001", "Choferes", JSONArray(choferes.filter { it.optString("almacen_id") == almacen }
                .map { JSONObject(it.toString()).apply { remove("token") } }))
            "get_bitacora" -> {
                val list = accesos.filter { it.optString("almacen_id") == almacen && it.optString("fecha") == form["fecha"] }
                reply("0001", "${list.size} accesos", JSONArray(list))
            }
            "set_bitacora" -> {
                val chofer = choferes.find { it.optString("token") == form["token_chofer"] }
                    ?: return reply("2002", "El código no pertenece a ningún chofer")
                val time = timeOf(form)
                val strTipo = if (form["tipo"] == "2") "Entrada" else "Salida"
                accesos.add(JSONObject().put("almacen_id", almacen).put("id_chofer", chofer.optInt("id_chofer"))
                    .put("chofer", chofer.optString("nombre")).put("foto", chofer.optString("foto"))
                    .put("tipo", form["tipo"]).put("str_tipo", strTipo)
                    .put("fecha", form["fecha"].takeUnless { it.isNullOrEmpty() } ?: day.format(time))
                    .put("fecha_registro", SimpleDateFormat("HH:mm:ss").format(time)))
                reply("0001", "$strTipo registrada: ${chofer.optString("nombre")}")
            }
            "get_evento" -> reply("0001", "Tareas", JSONArray(eventos.filter {
                it.optString("almacen_id") == almacen && it.optString("tipo") == form["tipo"] &&
                    (form["fecha"].isNullOrEmpty() || it.optString("fecha") == form["fecha"])
            }))
            "set_evento" -> {
                val tipo = tiposEvento.find { it.optString("tipo_evento_id") == form["tipo_evento_id"] }
                val chofer = choferes.find { it.optString("id_chofer") == form["id_chofer"] }
                if (tipo == null || chofer == null) return reply("2002", "Tipo de tarea o chofer desconocido")
                val evento = JSONObject(tipo.toString()).put("almacen_id", almacen).put("tipo", form["tipo"])
                    .put("chofer", chofer.optString("nombre")).put("chofer_foto", chofer.optString("foto"))
                    .put("jefe_almacen", user.optString("nombre")).put("str_estatus", "Pendiente")
                    .put("fecha", day.format(timeOf(form)))
                for (key in listOf("unix_time", "lat", "lng", "lat_pin", "lng_pin", "observa", "observa_jefe")) {
                    evento.put(key, form[key])
                }
                eventos.add(evento)
                reply("0001", "Tarea asignada a ${chofer.optString("nombre")}")
            }
            "get_entregas_full" -> reply("0001", "Entregas", JSONArray(entregas.filter {
                it.optString("id_chofer") == form["id_chofer"] &&
                    (form["fecha_entrega"].isNullOrEmpty() || it.optString("fecha_entrega") == form["fecha_entrega"])
            }))
            else -> null
        }
    }

    /** The request's unix_time (seconds) as a date. */
    private fun timeOf(form: Map<String, String>) = Date((form["unix_time"]?.toLongOrNull() ?: 0L) * 1000)

    private fun reply(code: String, message: String, data: Any = JSONArray()): JSONObject {
        return JSONObject().put("code", code).put("message", message).put("data", data)
    }

    private fun JSONArray.objects(): MutableList<JSONObject> = MutableList(length()) { getJSONObject(it) }
}
