/*
 * Covers the Tareas tab and the task-report flow: the task list loaded from the server, creating a
 * task for a driver at a location, the checks for missing inputs, picking a driver in
 * ChoferesActivity and a place in PinMapActivity, and replies that arrive after MainActivity has
 * closed. Tests feed the report screen either through Usuario's fields (selectedChofer,
 * currentLat, currentLng) or through the picker screens that set them. openMain waits until both
 * the event-type catalog and the Tareas list are loaded, and list rows are read by position from
 * laid-out RecyclerViews.
 */
package com.bravidor.almacen

import android.app.Activity
import android.app.ProgressDialog
import android.content.DialogInterface
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.TextView

import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.RecyclerView

import com.android.volley.NoConnectionError
import com.android.volley.VolleyError
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.model.LatLng
import com.bravidor.almacen.Models.Chofer
import com.bravidor.almacen.Models.Evento
import com.bravidor.almacen.Models.Usuario
import com.bravidor.almacen.Modules.ChoferesActivity
import com.bravidor.almacen.Modules.PinMapActivity
import com.bravidor.almacen.Modules.ReportEventActivity
import com.bravidor.almacen.Networking.VallenError
import com.bravidor.almacen.Utility.CatalogsManager
import com.bravidor.almacen.Utility.Constants
import com.bravidor.almacen.Utility.PrefsEnum

import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog

class TareasTest : AppTest() {

    /**
     * Passes the RecyclerView through laidOut before returning it, so callers can read its rows
     * with getChildAt.
     */
    private fun rows(activity: Activity, id: Int): RecyclerView = laidOut(activity.findViewById(id))

    private fun openMain(): MainActivity {
        signIn()
        val main = launch(MainActivity::class.java).get()
        // Ready once the catalog has entries and the Tareas list holds one item per server event.
        waitFor { CatalogsManager.tipo_evento_array.isNotEmpty() && main.adapter!!.tareasFragment!!.dataSource.size == server.eventos.size }
        return main
    }

    /** The report screen's message after a tap on the report button, once the last one has gone. */
    private fun reportMessage(report: ReportEventActivity): String {
        quiet()
        report.findViewById<Button>(R.id.reportButton).performClick()
        // The last text on the screen is taken as the message.
        return screenTexts(report).last()
    }

    @Test
    fun tareasListsTheWarehouseTasksAndReloadsOnTheBroadcast() {
        // With no events, the empty-state view lottieView is visible.
        server.eventos.clear()
        val main = openMain()
        val tareas = main.adapter!!.tareasFragment!!
        assertEquals(View.VISIBLE, tareas.requireView().findViewById<View>(R.id.lottieView).visibility)

        // Creates one event directly on the server: type 2 for driver 6, which the list must show
        // as "Descarga de devoluciones" and "María López".
        server.answer("set_evento", mapOf("token" to Usuario.getValue(app, PrefsEnum.token),
            "tipo_evento_id" to "2", "id_chofer" to "6", "almacen_id" to "1", "tipo" to "2", "unix_time" to "1797500000"))
        // The broadcast makes the fragment reload from the server.
        LocalBroadcastManager.getInstance(main).sendBroadcast(Intent(Constants.kBroadcastUpdateTareasNotification))
        waitFor { tareas.dataSource.size == 1 }
        assertEquals("Descarga de devoluciones", tareas.dataSource[0].tipo_evento)
        assertEquals("María López", tareas.dataSource[0].chofer)

        // Tapping the task row opens ReportEventActivity.
        tareas.requireView().findViewById<View>(R.id.tareaLayout).performClick()
        assertEquals(ReportEventActivity::class.java.name, shadowOf(main).nextStartedActivity.component!!.className)
    }

    @Test
    fun aTaskIsCreatedAtTheCurrentLocationAndTareasReloads() {
        val main = openMain()
        val tareas = main.adapter!!.tareasFragment!!
        val before = tareas.dataSource.size
        tareas.requireView().findViewById<View>(R.id.tareaLayout).performClick()
        val report = launchNext(main, ReportEventActivity::class.java).get()

        // Selecting the first event type shows its check mark.
        rows(report, R.id.eventRecyclerView).getChildAt(0).performClick()
        assertEquals(View.VISIBLE, rows(report, R.id.eventRecyclerView).getChildAt(0).findViewById<View>(R.id.eventCheck).visibility)
        // The driver and location are set on Usuario directly; the picker screens are tested
        // separately below.
        Usuario.selectedChofer = Chofer(server.choferes[0])
        Usuario.currentLat = 19.5
        Usuario.currentLng = -99.2
        report.findViewById<EditText>(R.id.reportInputText).setText("Cargar 20 cajas")
        report.findViewById<Button>(R.id.reportButton).performClick()

        // Waits until the progress dialog has been replaced by the result alert.
        waitFor { ShadowAlertDialog.getLatestAlertDialog() !is ProgressDialog }
        // The server's newest event carries the type, the driver, the note and the current
        // coordinates as its pin.
        val tarea = server.eventos.last()
        assertEquals(listOf("Carga de mercancía", "Juan Pérez", "Cargar 20 cajas", "19.5", "-99.2"),
            listOf("tipo_evento", "chofer", "observa_jefe", "lat_pin", "lng_pin").map { tarea.getString(it) })
        assertEquals("Tarea asignada a Juan Pérez", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).message.toString())
        waitFor { tareas.dataSource.size == before + 1 }

        // Confirming the alert finishes the report screen.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(report.isFinishing)
    }

    @Test
    fun eachMissingInputIsNamed() {
        signIn()
        // One event type in the catalog gives the report screen a row to select.
        CatalogsManager.tipo_evento_array.add(Evento(server.tiposEvento[0]))
        val report = launch(ReportEventActivity::class.java).get()
        val requests = server.requests.size

        // Each tap names the first missing input, in the order type, driver, location, and no
        // request is sent along the way.
        assertEquals("Selecciona un tipo de tarea", reportMessage(report))
        rows(report, R.id.eventRecyclerView).getChildAt(0).performClick()
        assertEquals("Selecciona el un chofer para asignar la tarea", reportMessage(report))
        Usuario.selectedChofer = Chofer(server.choferes[0])
        assertEquals("Selecciona una ubicación de la tarea", reportMessage(report))
        assertEquals(requests, server.requests.size)
    }

    @Test
    fun aDriverIsChosenFromTheWarehousesDrivers() {
        signIn()
        val controller = launch(ReportEventActivity::class.java)
        // Tapping the driver row opens ChoferesActivity, which loads the warehouse's drivers.
        controller.get().findViewById<View>(R.id.choferLayout).performClick()
        val choferes = launchNext(controller.get(), ChoferesActivity::class.java).get()
        waitFor { choferes.dataSource.isNotEmpty() }

        assertEquals(listOf("Juan Pérez", "María López"), texts(rows(choferes, R.id.choferesRecyclerView)))
        // The second row is María López; choosing it sets selectedChofer to driver 6 and closes
        // the picker.
        rows(choferes, R.id.choferesRecyclerView).getChildAt(1).performClick()
        assertEquals(6, Usuario.selectedChofer!!.id_chofer)
        assertTrue(choferes.isFinishing)

        // pause().resume() stands for coming back from the picker; the report screen then shows
        // the chosen name.
        controller.pause().resume()
        assertEquals("María López", controller.get().findViewById<TextView>(R.id.choferNameTV).text.toString())
    }

    @Test
    fun aPlaceIsPickedOnTheMap() {
        signIn()
        val controller = launch(ReportEventActivity::class.java)
        val report = controller.get()
        // Idling lets getMapAsync's posted callback hand over the map; the camera then starts at
        // latitude 19.432845.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(19.432845, report.myGoogleMap!!.cameraPosition.target.latitude, 0.0)
        // A tap on the map's view opens PinMapActivity.
        report.supportFragmentManager.findFragmentById(R.id.mapFragment)!!.requireView().performClick()

        val pinMap = launchNext(report, PinMapActivity::class.java).get()
        shadowOf(Looper.getMainLooper()).idle()
        // Moving the camera to 20.5, -100.25 and pressing OK stores the camera's centre as the pin
        // and closes the picker.
        pinMap.myGoogleMap!!.moveCamera(CameraUpdateFactory.newLatLngZoom(LatLng(20.5, -100.25), 14f))
        pinMap.findViewById<Button>(R.id.okButton).performClick()
        assertEquals(20.5, Usuario.pin_lat, 0.0)
        assertEquals(-100.25, Usuario.pin_lng, 0.0)
        assertTrue(pinMap.isFinishing)

        // After coming back, the report screen's marker sits at the picked latitude.
        controller.pause().resume()
        assertEquals(20.5, report.marker!!.position.latitude, 0.0)
    }

    @Test
    fun tareasAndResumenTakeRepliesThatArriveAfterMainClosed() {
        signIn()
        val controller = launch(MainActivity::class.java)
        val tareas = controller.get().adapter!!.tareasFragment!!
        val resumen = controller.get().adapter!!.resumenFragment!!
        quiet()
        // The stand-in answers only once the screen is gone.
        synchronized(server) {
            // Emptying the events and Resumen's list makes the late replies visible: Tareas must
            // end empty and Resumen back at two drivers.
            server.eventos.clear()
            resumen.dataSource.clear()
            LocalBroadcastManager.getInstance(app).sendBroadcast(Intent(Constants.kBroadcastUpdateTareasNotification))
            LocalBroadcastManager.getInstance(app).sendBroadcast(Intent(Constants.kBroadcastUpdateEntregasNotification))
            // Idling delivers both broadcasts, so both fragments send their requests before the
            // screen closes.
            shadowOf(Looper.getMainLooper()).idle()
            controller.close()
        }
        waitFor { tareas.dataSource.isEmpty() && resumen.dataSource.size == 2 }

        // An offline error is fed to both fragments after their screen has closed; the test passes
        // if neither call throws.
        val offline: VolleyError? = NoConnectionError()
        tareas.networkManagerDidFinish(VallenError(offline), tareas.networkManagerTareas!!)
        resumen.networkManagerDidFinish(VallenError(offline), resumen.networkManagerResumen!!)
    }
}
