/*
 * Drives the push-message handler (MyFirebaseMessagingService) and the location service under
 * Robolectric, with one test per NotificationType and a few edge cases. Each push goes through
 * push(), which builds a RemoteMessage with fixed data for notification id 7, optionally without
 * some keys, and hands it straight to onMessageReceived on one lazily created service. Results are
 * read from the shadowed NotificationManager, from the saved content intent of notification 7,
 * from local broadcasts caught by received(), from started or stopped services, and from the
 * server's recorded requests and devices. Tests that need a session call signIn() first. Idling
 * the main looper lets queued work run before each assertion.
 */
package com.bravidor.almacen

import android.Manifest
import android.app.ActivityManager
import android.app.NotificationManager
import android.content.BroadcastReceiver
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.location.Location
import android.location.LocationManager
import android.os.Looper

import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.google.firebase.iid.FirebaseInstanceId
import com.google.firebase.messaging.RemoteMessage
import com.bravidor.almacen.Models.Usuario
import com.bravidor.almacen.Modules.LoginActivity
import com.bravidor.almacen.Services.MyLocationServiceAlmacen
import com.bravidor.almacen.Utility.Constants

import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog

class PushAndLocationTest : AppTest() {

    /**
     * Built through Robolectric, so onCreate has run before any message arrives; lazy, so a test
     * that sends no push never creates it.
     */
    private val messaging by lazy { Robolectric.buildService(MyFirebaseMessagingService::class.java).create().get() }
    /**
     * A getter rather than a stored value, so app is read at each use.
     */
    private val notifications get() = app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

    /**
     * Each name in without is a data key to drop, because a map minus a set removes those keys;
     * for example, push("1", "Title") sends only IdNotification, Message and NotificationType.
     */
    private fun push(type: String, vararg without: String) {
        val data = mapOf("IdNotification" to "7", "Title" to "Aviso", "Message" to "Revisa la rampa 3", "NotificationType" to type)
        messaging.onMessageReceived(RemoteMessage.Builder("almacen").setData(data - without.toSet()).build())
    }

    private fun tappedScreen(): String? {
        // Unwraps notification 7's PendingIntent through its shadow to the Intent it was built
        // from; that intent's class name is the screen a tap would open.
        val intent = shadowOf(shadowOf(notifications).getNotification(7).contentIntent).savedIntent
        return intent.component?.className
    }

    /**
     * Returns the same list the receiver appends to, so broadcasts for action that are sent after
     * this call show up in it.
     */
    private fun received(action: String): MutableList<Intent> {
        val intents = ArrayList<Intent>()
        LocalBroadcastManager.getInstance(app).registerReceiver(object : BroadcastReceiver() {
            override fun onReceive(context: Context?, intent: Intent) { intents.add(intent) }
        }, IntentFilter(action))
        return intents
    }

    @Test
    fun type1PostsANotificationAndOpenScreensShowTheAlert() {
        // Without a session, a tap on the notification leads to LoginActivity.
        push("1")
        assertEquals(LoginActivity::class.java.name, tappedScreen())

        // With a session and MainActivity open, the same push posts a titled notification on an
        // existing channel, and a tap now targets MainActivity.
        signIn()
        launch(MainActivity::class.java)
        push("1")
        val notification = shadowOf(notifications).getNotification(7)
        assertEquals("Aviso", shadowOf(notification).contentTitle)
        assertEquals("Revisa la rampa 3", shadowOf(notification).contentText)
        assertNotNull(notifications.getNotificationChannel(notification.channelId))
        assertEquals(MainActivity::class.java.name, tappedScreen())

        // Once queued work has run, the latest alert dialog carries the push's title and message.
        shadowOf(Looper.getMainLooper()).idle()
        val alert = shadowOf(ShadowAlertDialog.getLatestAlertDialog())
        assertEquals("Aviso", alert.title.toString())
        assertEquals("Revisa la rampa 3", alert.message.toString())
    }

    @Test
    fun type2ClosesTheSession() {
        signIn()
        val main = launch(MainActivity::class.java).get()
        // Gives the sign-out a table row to clear; rowCount must be 0 afterwards.
        Constants.dbManager!!.writableDatabase.execSQL("INSERT INTO clientes (cliente) VALUES (?)", arrayOf("Ferretería"))
        // Reports the location service as running, so closing the session has a service to stop.
        val running = ActivityManager.RunningServiceInfo().apply { service = ComponentName(app, MyLocationServiceAlmacen::class.java) }
        shadowOf(app.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager).setServices(listOf(running))
        // With jefe1's device record removed, the final waitFor only passes if sign-out registers
        // the device with the server again.
        server.devices.remove("jefe1")

        push("2")
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(main.isFinishing)
        assertEquals(MyLocationServiceAlmacen::class.java.name, shadowOf(app).nextStoppedService.component!!.className)
        // The default "x" lets the check tell a stored empty token apart from a missing key.
        assertEquals("", Constants.sharedPreferences!!.getString("token", "x"))
        assertEquals(0, rowCount("clientes"))
        waitFor { server.devices["jefe1"] != null }
    }

    @Test
    fun type3And4StartAndStopTheLocationService() {
        // Types 3 and 4 need no session: 3 starts MyLocationServiceAlmacen and 4 stops it.
        push("3")
        assertEquals(MyLocationServiceAlmacen::class.java.name, shadowOf(app).nextStartedService.component!!.className)
        push("4")
        assertEquals(MyLocationServiceAlmacen::class.java.name, shadowOf(app).nextStoppedService.component!!.className)
    }

    @Test
    fun type5UpdatesOpenScreensOrFetchesTheDeliveries() {
        signIn()
        val updates = received(Constants.kBroadcastUpdateEntregasNotification)
        // The count is taken before the push; exactly one more request, named get_entregas_full,
        // must follow.
        val requests = server.requests.size
        push("5")
        waitFor { server.requests.size == requests + 1 }
        assertEquals("get_entregas_full", server.requests.last().first)
        // With no screen open, the push fetches the deliveries instead of broadcasting.
        assertEquals(0, updates.size)

        launch(MainActivity::class.java)
        push("5")
        shadowOf(Looper.getMainLooper()).idle()
        // With MainActivity open, the same push sends the update broadcast once.
        assertEquals(1, updates.size)
    }

    @Test
    fun aMessageMissingAKeyIsDropped() {
        signIn()
        launch(MainActivity::class.java)
        val alerts = received(Constants.kBroadcastShowAlertNotification)
        // Each push lacks exactly one of the four keys; none of the four may post notification 7
        // or send an alert broadcast.
        for (key in listOf("IdNotification", "Title", "Message", "NotificationType")) {
            push("1", key)
        }
        shadowOf(Looper.getMainLooper()).idle()
        assertNull(shadowOf(notifications).getNotification(7))
        assertEquals(0, alerts.size)
    }

    @Test
    fun aNewPushTokenIsStoredAndSent() {
        signIn()
        messaging.onNewToken("nuevo")
        // The expected value is the instance-id token, not the "nuevo" passed to onNewToken.
        val token = FirebaseInstanceId.getInstance().token
        assertEquals(token, Constants.sharedPreferences!!.getString("push_token", ""))
        // The same token must also reach jefe1's device record on the server.
        waitFor { server.devices["jefe1"]?.get("push_token") == token }
    }

    @Test
    fun theLocationServiceRunsInTheForegroundAndKeepsTheCurrentLocation() {
        // Granted before create(), so the service has the permission from its first callback.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        val controller = Robolectric.buildService(MyLocationServiceAlmacen::class.java).create()
        assertNotNull(shadowOf(controller.get()).lastForegroundNotification)

        // A GPS fix on the shadowed LocationManager is delivered once the looper idles; Usuario's
        // current coordinates must then equal 19.41 and -99.17 exactly (delta 0.0).
        val location = Location(LocationManager.GPS_PROVIDER).apply { latitude = 19.41; longitude = -99.17 }
        shadowOf(app.getSystemService(Context.LOCATION_SERVICE) as LocationManager).simulateLocation(location)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(19.41, Usuario.currentLat, 0.0)
        assertEquals(-99.17, Usuario.currentLng, 0.0)
        // Destroys the service built for this test.
        controller.destroy()
    }
}
