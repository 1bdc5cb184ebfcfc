// The host's part of running the app under Robolectric: one web-service stand-in per JVM, with
// Constants.kURLBase pointed at it before WS is first used, and the lifecycle-process provider
// that a device would install from the manifest.
package stubs.webservice

import androidx.lifecycle.ProcessLifecycleOwnerInitializer

import com.bravidor.almacen.Utility.Constants

import java.io.File

import org.robolectric.Robolectric

object Host {
    val webService: WebServiceStandIn by lazy {
        WebServiceStandIn(File("stubs/webservice/seed.json")).start().also { Constants.kURLBase = it.url }
    }

    /** Call in each test's application before its first screen is built. */
    fun install() {
        webService
        Robolectric.setupContentProvider(ProcessLifecycleOwnerInitializer::class.java, "com.bravidor.almacen.lifecycle-process")
    }
}
