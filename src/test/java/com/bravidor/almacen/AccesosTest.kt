/*
 * Drives the access-log screen end to end through MainActivity's accesos fragment, feeding scanner
 * results back as the camera screen would and getting answers from the test web service. Each test
 * starts from openAccesos, which signs in and lets the startup requests finish first. After that,
 * request counts and list sizes change only through the step under test.
 */
package com.bravidor.almacen

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.bravidor.almacen.Models.Usuario
import com.bravidor.almacen.Modules.AccesosFragmebt
import com.bravidor.almacen.Utility.Constants

import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog

class AccesosTest : AppTest() {

    private fun openAccesos(): Pair<MainActivity, AccesosFragmebt> {
        signIn()
        val main = launch(MainActivity::class.java).get()
        val fragment = main.adapter!!.accesosFragment!!
        // Without this wait, the fragment's first load could land during a test and change
        // dataSource or the request count.
        quiet()
        return main to fragment
    }

    /** Taps scanLayout and hands the scanner's result back, as the camera would. */
    private fun scan(main: MainActivity, contents: String) {
        main.findViewById<View>(R.id.scanLayout).performClick()
        val scanner = shadowOf(main).nextStartedActivityForResult
        assertEquals("com.journeyapps.barcodescanner.CaptureActivity", scanner.intent.component!!.className)
        // The result goes back for the very intent the activity started, so the scan handling runs
        // as it would after a real scan.
        shadowOf(main).receiveResult(scanner.intent, Activity.RESULT_OK, Intent().putExtra("SCAN_RESULT", contents))
    }

    private fun register(main: MainActivity, fragment: AccesosFragmebt, driverToken: String, option: Int) {
        val before = fragment.dataSource.size
        scan(main, driverToken)
        // A scanned code opens a choice dialog. Option 0 records an entry and option 1 an exit, as
        // the first test's rows show.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(option)
        waitFor { fragment.dataSource.size == before + 1 }
    }

    @Test
    fun aScannedDriversEntryAndExitAppearInTheLog() {
        server.accesos.clear()
        val (main, fragment) = openAccesos()
        assertTrue(main.findViewById<TextView>(R.id.reloadTV).text.startsWith("Por ahora no hay accesos registrados"))

        val juan = server.choferes[0]
        register(main, fragment, juan.getString("token"), 0)
        register(main, fragment, juan.getString("token"), 1)

        val rows = texts(laidOut(main.findViewById<RecyclerView>(R.id.accesosRecyclerView)))
        // Each row yields three texts, so the second row starts at index 3. The first row is the
        // entry and the second the exit.
        assertEquals(listOf("Tipo: Entrada", "Chofer: Juan Pérez"), rows.subList(0, 2))
        assertEquals(listOf("Tipo: Salida", "Chofer: Juan Pérez"), rows.subList(3, 5))
        assertEquals(View.GONE, main.findViewById<View>(R.id.lottieView).visibility)
    }

    @Test
    fun anEmptyOrUnknownCodeIsRefused() {
        val (main, fragment) = openAccesos()
        val before = fragment.dataSource.size
        scan(main, "")
        // An empty code is refused with no dialog to answer, while the unknown code below reaches
        // the server once.
        assertTrue(screenTexts(main).contains("Código no válido"))

        val requests = server.requests.size
        scan(main, "no-es-un-chofer")
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0)
        waitFor { screenTexts(main).contains("El código no pertenece a ningún chofer") }
        assertEquals(requests + 1, server.requests.size)
        assertEquals(before, fragment.dataSource.size)
    }

    @Test
    fun anExpiredSessionSignsOut() {
        val (main, _) = openAccesos()
        Constants.dbManager!!.writableDatabase.execSQL("INSERT INTO eventos (observa) VALUES (?)", arrayOf("pendiente"))
        server.sessions.clear()

        main.findViewById<TextView>(R.id.reloadTV).performClick()
        waitFor { main.isFinishing }
        // The default "x" tells a token stored as an empty string apart from one removed
        // altogether.
        assertEquals("", Constants.sharedPreferences!!.getString("token", "x"))
        assertEquals(false, Usuario.isValid())
        // The row inserted above shows that signing out empties the database's tables.
        assertEquals(0, rowCount("eventos"))
    }

    @Test
    fun aRegistrationAnsweredAfterMainClosedStillReloadsTheLog() {
        signIn()
        val controller = launch(MainActivity::class.java)
        val fragment = controller.get().adapter!!.accesosFragment!!
        quiet()
        val before = fragment.dataSource.size
        // The stand-in answers only once the screen is gone.
        synchronized(server) {
            // Holding the server object's lock while the screen closes delays the reply past that
            // point, so the reply reaches the fragment after its activity is gone.
            scan(controller.get(), server.choferes[0].getString("token"))
            shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0)
            controller.close()
        }
        waitFor { fragment.dataSource.size == before + 1 }
    }
}
