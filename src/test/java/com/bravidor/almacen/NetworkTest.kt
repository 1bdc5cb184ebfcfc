/*
 * Exercises NetworkManager's request path at its edges: the form it posts, how each transport
 * failure becomes a VallenError message, the no-network shortcut, and how getData splits data from
 * an error alert. A shared listener collects each reply into replies, an error as its message
 * string and a success as its JSONObject, so each test reads the outcome from one list. The last
 * two tests cover Logger's fullscreen flag and logging a null value.
 */
package com.bravidor.almacen

import android.content.Context
import android.net.ConnectivityManager
import android.view.WindowManager

import com.android.volley.DefaultRetryPolicy
import com.android.volley.Request
import com.android.volley.toolbox.Volley
import com.lanviza.internal.logging.Logger
import com.sun.net.httpserver.HttpServer
import com.bravidor.almacen.Modules.QRViewerActivity
import com.bravidor.almacen.Networking.NetworkManager
import com.bravidor.almacen.Networking.NetworkManagerListener
import com.bravidor.almacen.Networking.PostStringRequest
import com.bravidor.almacen.Networking.VallenError

import java.net.InetSocketAddress
import java.net.ServerSocket

import org.json.JSONArray
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog

class NetworkTest : AppTest() {

    private val replies = ArrayList<Any>()
    private val listener = object : NetworkManagerListener {
        override fun networkManagerDidFinish(withError: VallenError, fromSession: NetworkManager) { replies.add(withError.errorMessage) }
        override fun networkManagerDidFinish(withResult: JSONObject, fromSession: NetworkManager) { replies.add(withResult) }
    }

    @Test
    fun aCallPostsItsFormAndHandsTheReplyAsJson() {
        NetworkManager(app, listener).getToken("jefe1", "almacen123")
        waitFor { replies.isNotEmpty() }

        assertEquals("0001", (replies[0] as JSONObject).getString("code"))
        val (endpoint, form) = server.requests.last()
        assertEquals("get_token", endpoint)
        // The manager adds app_ws_id itself, since the call passes only the user and the password.
        assertEquals(listOf("jefe1", "almacen123", "42"), listOf(form["usuario"], form["contrasena"], form["app_ws_id"]))
    }

    @Test
    fun eachFailureReachesTheListenerAsAVallenError() {
        // Port 0 asks the system for any free port, which is read back later from bad.address.
        val bad = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        for ((path, status) in listOf("/roto" to 200, "/falla" to 500)) {
            bad.createContext(path) { it.sendResponseHeaders(status, 0); it.responseBody.use { body -> body.write("<html>no es json</html>".toByteArray()) } }
        }
        // A reply after 1.5 s outlasts the 500 ms timeout set below, so this path ends as a
        // timeout.
        bad.createContext("/lento") { Thread.sleep(1500); it.sendResponseHeaders(200, -1); it.close() }
        bad.start()
        // Binding port 0 and closing at once leaves a port with nothing listening, so the fourth
        // URL fails to connect.
        val closedPort = ServerSocket(0).use { it.localPort }
        val manager = NetworkManager(app, listener)
        manager.requestQueue = Volley.newRequestQueue(app)
        // setRequest is private, so it is reached by reflection with its exact parameter types to
        // build a PostStringRequest directly.
        val setRequest = NetworkManager::class.java.getDeclaredMethod("setRequest", HashMap::class.java, Int::class.javaPrimitiveType, String::class.java)
        setRequest.isAccessible = true
        try {
            for (url in listOf("/roto", "/falla", "/lento").map { "http://127.0.0.1:${bad.address.port}$it" } + "http://127.0.0.1:$closedPort/") {
                val request = setRequest.invoke(manager, hashMapOf<String?, String?>("a" to null), Request.Method.POST, url) as PostStringRequest
                // A 500 ms timeout with no retries keeps each failure to one attempt.
                request.retryPolicy = DefaultRetryPolicy(500, 0, 1f)
                replies.clear()
                manager.requestQueue!!.add(request)
                waitFor { replies.isNotEmpty() }
                // The null value is sent as empty, so the body is "a=" followed by Volley's pair
                // separator.
                assertEquals("a=&", String(request.body))
                assertEquals("application/x-www-form-urlencoded; charset=UTF-8", request.bodyContentType)
                when (url.substringAfterLast('/')) {
                    "roto" -> assertEquals("Error al procesar respuesta", replies[0])
                    "falla" -> assertEquals("Error de servidor. Intenta más tarde", replies[0])
                    "lento" -> assertEquals("Expiró el tiempo de conexión. Intenta de nuevo", replies[0])
                    else -> assertEquals("Revisa tu conexión a Internet", replies[0])
                }
            }
        } finally {
            bad.stop(0)
        }
    }

    @Test
    fun offlineUpdateDeviceReportsNoInternetWithoutSending() {
        signIn()
        // With no active network the manager answers at once on the calling thread. That is why no
        // waitFor is needed and the request count stays the same.
        shadowOf(app.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager).setActiveNetworkInfo(null)
        val requests = server.requests.size
        NetworkManager(app, listener).updateDevice()

        assertEquals(listOf<Any>("No internet"), replies)
        assertEquals(requests, server.requests.size)
    }

    @Test
    fun getDataGivesTheDataOnSuccessAndOtherwiseShowsTheError() {
        val screen = launch(QRViewerActivity::class.java).get()
        val reply = { code: String, data: Any -> JSONObject().put("code", code).put("message", "m").put("data", data) }

        assertEquals("1", (NetworkManager.getData(reply("0001", JSONObject().put("id", "1")), screen)["data"] as JSONObject).getString("id"))
        assertEquals(2, (NetworkManager.getData(reply("0001", JSONArray(listOf(1, 2))), screen)["data"] as JSONArray).length())
        assertNull(ShadowAlertDialog.getLatestAlertDialog())

        val failed = NetworkManager.getData(reply("2004", JSONArray()), screen)
        // On failure the "data" key stays but maps to null, so callers read null rather than a
        // missing entry.
        assertTrue(failed.containsKey("data"))
        assertNull(failed["data"])
        val dialog = shadowOf(ShadowAlertDialog.getLatestAlertDialog())
        assertEquals("¡Error!", dialog.title.toString())
        assertEquals("Tu sesión expiró, inicia sesión de nuevo", dialog.message.toString())
    }

    @Test
    fun fullscreenSetsTheWindowFlag() {
        val screen = launch(QRViewerActivity::class.java).get()
        Logger.enableFullscreen(screen)
        assertEquals(WindowManager.LayoutParams.FLAG_FULLSCREEN, screen.window.attributes.flags and WindowManager.LayoutParams.FLAG_FULLSCREEN)
    }

    @Test
    fun anUnsetValueCanBeLogged() {
        // The test passes as long as logging a null value throws nothing.
        Logger.log("chofer", null)
    }
}
