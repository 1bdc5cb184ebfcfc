/*
 * Checks the Resumen tab of MainActivity. Once the third tab is selected, its fragment loads one
 * entry per driver from the server and shows each driver's name and delivery counts. A local
 * kBroadcastUpdateEntregasNotification broadcast then makes it reload the changed counts. The
 * server's driver record is changed while holding the server's lock, so both counts change
 * together.
 */
package com.bravidor.almacen

import android.content.Intent

import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.RecyclerView

import com.bravidor.almacen.Utility.Constants

import org.junit.Assert.assertEquals
import org.junit.Test

class ResumenTest : AppTest() {

    @Test
    fun resumenShowsEachDriversDeliveriesAndReloadsOnTheBroadcast() {
        signIn()
        val main = launch(MainActivity::class.java).get()
        main.findViewById<com.google.android.material.tabs.TabLayout>(R.id.tabLayout).getTabAt(2)!!.select()
        val resumen = main.adapter!!.resumenFragment!!
        waitFor { resumen.dataSource.size == 2 }
        val list = resumen.requireView().findViewById<RecyclerView>(R.id.resumenRecyclerView)
        assertEquals(listOf("Juan Pérez", "Completas: 12  Parciales: 2", "Pendientes: 4  Canceladas: 1",
            "María López", "Completas: 7  Parciales: 0", "Pendientes: 6  Canceladas: 0"), texts(laidOut(list)))

        synchronized(server) { server.choferes[1].put("entregas_completas", 8).put("entregas_pendientes", 5) }
        LocalBroadcastManager.getInstance(main).sendBroadcast(Intent(Constants.kBroadcastUpdateEntregasNotification))
        waitFor { resumen.dataSource[1].entregas_completas == 8 }
        // Each driver takes three texts, so subList(3, 6) is the second driver, María López.
        assertEquals(listOf("María López", "Completas: 8  Parciales: 0", "Pendientes: 5  Canceladas: 0"), texts(laidOut(list)).subList(3, 6))
    }
}
