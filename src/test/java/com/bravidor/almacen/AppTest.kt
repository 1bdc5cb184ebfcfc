package com.bravidor.almacen

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import java.time.Duration

import com.bravidor.almacen.Database.DBManager
import com.bravidor.almacen.Models.Usuario
import com.bravidor.almacen.Utility.CatalogsManager
import com.bravidor.almacen.Utility.Constants
import com.bravidor.almacen.Utility.PrefsEnum

import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController

import stubs.webservice.Host

/**
 * Runs the app as its host would, against the web-service stand-in, and closes every screen a test
 * opened so the process-wide counts start at zero.
 */
@RunWith(RobolectricTestRunner::class)
abstract class AppTest {
    val app: Application get() = RuntimeEnvironment.getApplication()
    val server get() = Host.webService
    private val controllers = ArrayList<ActivityController<*>>()

    @Before
    fun resetApp() {
        Host.install()
        Constants.sharedPreferences = null
        Constants.dbManager = null
        Usuario.clear()
        Usuario.setValue("", PrefsEnum.push_token)
        Usuario.selectedChofer = null
        Usuario.pin_lat = 0.0
        Usuario.pin_lng = 0.0
        Usuario.currentLat = 0.0
        Usuario.currentLng = 0.0
        CatalogsManager.tipo_evento_array.clear()
    }

    @After
    fun closeScreens() {
        // Replies still on their way are delivered to the screens that asked, not to the next test.
        settle()
        controllers.reversed().forEach { it.close() }
    }

    /** Lets the screen's replies arrive and their messages time out, as before a user's next step. */
    fun quiet() {
        settle()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
    }

    /** Runs the main looper until the stand-in has had no new request for a while. */
    fun settle() {
        do {
            val requests = server.requests.size
            repeat(5) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10)); Thread.sleep(10) }
        } while (requests != server.requests.size)
    }

    /** Signs the seed user in as LoginActivity leaves it: token and user stored and loaded. */
    fun signIn(): String {
        val token = server.answer("get_token", mapOf("usuario" to "jefe1", "contrasena" to "almacen123"))!!
            .getJSONObject("data").getString("token")
        val u = server.usuarios[0]
        Constants.loadUsuario(app)
        Constants.saveToken(token)
        Constants.saveUsuario(u.getString("usuario_id"), u.getString("usuario"), u.getString("nombre"), u.getString("almacen_id"),
            u.getString("almacen_nombre"), u.getString("clave_empleado"), u.getString("id_chofer"), u.getString("lat"),
            u.getString("lng"), u.getString("foto"))
        Constants.loadUsuario(app)
        Constants.dbManager = DBManager(app)
        return token
    }

    fun <T : Activity> launch(type: Class<T>, intent: Intent? = null): ActivityController<T> {
        val controller = Robolectric.buildActivity(type, intent).setup()
        controllers.add(controller)
        return controller
    }

    /** Opens the screen that [from] started, as the system would. */
    fun <T : Activity> launchNext(from: Activity, type: Class<T>): ActivityController<T> {
        val intent = shadowOf(from).nextStartedActivity
        assertEquals(type.name, intent?.component?.className)
        return launch(type, intent)
    }

    /** Runs the main looper, its clock keeping pace, until [done] holds, for at most 10 s. */
    fun waitFor(done: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 10000
        while (!done() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10))
            Thread.sleep(10)
        }
        assertTrue("timed out", done())
    }

    /** Lays a list out so its rows exist, as a frame on screen would. */
    fun <T : View> laidOut(list: T): T {
        list.measure(0, 0)
        list.layout(0, 0, 1000, 1000)
        return list
    }

    fun rowCount(table: String): Int {
        Constants.dbManager!!.readableDatabase.rawQuery("SELECT COUNT(*) FROM $table", null).use {
            it.moveToFirst()
            return it.getInt(0)
        }
    }

    fun texts(view: View): List<String> {
        if (view.visibility != View.VISIBLE) return emptyList()
        if (view is ViewGroup) return (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        return if (view is TextView) listOf(view.text.toString()) else emptyList()
    }

    fun screenTexts(activity: Activity): List<String> {
        shadowOf(Looper.getMainLooper()).idle()
        return texts(activity.window.decorView)
    }
}
