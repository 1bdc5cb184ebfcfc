/*
 * Exercises sign-in through LoginActivity and the main screen it leads to. A good password stores
 * the session and registers the device, a wrong one shows an error and stores no token, and a
 * stored session skips the form. Further tests cover the location-permission result, back closing
 * open screens, the QR code carrying the session token and the app-state flag following screen
 * visibility. Forms are filled through the real views, and asynchronous replies are awaited with
 * waitFor.
 */
package com.bravidor.almacen

import android.Manifest
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.os.Looper
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView

import com.google.android.material.tabs.TabLayout
import com.google.zxing.BinaryBitmap
import com.google.zxing.DecodeHintType
import com.google.zxing.RGBLuminanceSource
import com.google.zxing.common.HybridBinarizer
import com.google.zxing.qrcode.QRCodeReader
import com.bravidor.almacen.Models.Usuario
import com.bravidor.almacen.Modules.LoginActivity
import com.bravidor.almacen.Modules.QRViewerActivity
import com.bravidor.almacen.Services.MyLocationServiceAlmacen
import com.bravidor.almacen.Utility.CatalogsManager
import com.bravidor.almacen.Utility.Constants
import com.bravidor.almacen.Utility.PrefsEnum

import java.time.Duration

import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog

class SignInAndMainTest : AppTest() {

    /**
     * The user is always jefe1; only the password varies.
     */
    private fun signInWith(login: LoginActivity, contrasena: String) {
        login.findViewById<EditText>(R.id.usuarioET).setText("jefe1")
        login.findViewById<EditText>(R.id.contrasenaET).setText(contrasena)
        login.findViewById<Button>(R.id.loginButton).performClick()
    }

    @Test
    fun signInStoresTheSessionAndOpensTheMainScreen() {
        val login = launch(LoginActivity::class.java).get()
        // The server accepts almacen123 for jefe1, while "otra" in the next test is refused.
        signInWith(login, "almacen123")
        waitFor { login.isFinishing }

        assertTrue(Usuario.isValid())
        // The token kept by Usuario and the one in shared preferences must match.
        assertEquals(Usuario.getValue(app, PrefsEnum.token), Constants.sharedPreferences!!.getString("token", ""))
        assertEquals("Almacén Central", Constants.sharedPreferences!!.getString("almacen_nombre", ""))
        waitFor { server.devices["jefe1"] != null }

        val main = launchNext(login, MainActivity::class.java).get()
        val tabs = main.findViewById<TabLayout>(R.id.tabLayout)
        assertEquals(listOf("ACCESOS", "TAREAS", "RESUMEN"), (0 until tabs.tabCount).map { tabs.getTabAt(it)!!.text.toString() })
        // Waits until the event-type catalog holds one entry per server type before reading its
        // first name.
        waitFor { CatalogsManager.tipo_evento_array.size == server.tiposEvento.size }
        assertEquals("Carga de mercancía", CatalogsManager.tipo_evento_array[0].tipo_evento)
    }

    @Test
    fun wrongPasswordKeepsTheSignInScreenAndShowsTheError() {
        val login = launch(LoginActivity::class.java).get()
        signInWith(login, "otra")
        waitFor { ShadowAlertDialog.getLatestAlertDialog() != null }

        assertEquals("Usuario o contraseña incorrectos", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).message.toString())
        assertTrue(screenTexts(login).contains("Usuario o contraseña incorrectos"))
        assertEquals(false, login.isFinishing)
        // A refused sign-in leaves no token behind.
        assertEquals("", Constants.sharedPreferences!!.getString("token", ""))
    }

    @Test
    fun aStoredSessionGoesStraightToTheMainScreen() {
        signIn()
        Usuario.clearValues()
        val login = launch(LoginActivity::class.java).get()

        assertTrue(login.isFinishing)
        assertEquals(MainActivity::class.java.name, shadowOf(login).nextStartedActivity.component!!.className)
    }

    @Test
    fun locationServiceStartsWhenAllowedAndDeniedShowsAMessage() {
        signIn()
        // No location permission has been granted yet, so MainActivity starts no service.
        val denied = launch(MainActivity::class.java).get()
        assertNull(shadowOf(app).nextStartedService)
        quiet()
        // Delivers a denial for the screen's own request code by hand; the denial text must then
        // be on screen.
        denied.onRequestPermissionsResult(denied.requestCodeLocation, arrayOf(Manifest.permission.ACCESS_COARSE_LOCATION), intArrayOf(PackageManager.PERMISSION_DENIED))
        assertTrue(screenTexts(denied).contains("Permisos de ubicación denegados"))

        // With coarse location granted, a newly launched MainActivity starts the service at once.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION)
        launch(MainActivity::class.java)
        assertEquals(MyLocationServiceAlmacen::class.java.name, shadowOf(app).nextStartedService.component!!.className)
    }

    @Test
    fun backClosesEveryOpenScreen() {
        signIn()
        val main = launch(MainActivity::class.java).get()
        val qr = launch(QRViewerActivity::class.java).get()
        // Back on MainActivity must also finish the QRViewerActivity opened after it, once queued
        // work has run.
        main.onBackPressed()
        shadowOf(Looper.getMainLooper()).idle()

        assertTrue(main.isFinishing)
        assertTrue(qr.isFinishing)
    }

    @Test
    fun myQrCodeShowsTheSessionToken() {
        val token = signIn()
        val main = launch(MainActivity::class.java).get()
        main.findViewById<Button>(R.id.qrButton).performClick()
        val qr = launchNext(main, QRViewerActivity::class.java).get()

        // Reads the displayed bitmap's pixels and decodes them with ZXing; PURE_BARCODE tells the
        // reader the image holds only the code, and the decoded text must equal the token signIn()
        // returned.
        val bitmap: Bitmap = (qr.findViewById<ImageView>(R.id.qrImageView).drawable as BitmapDrawable).bitmap
        val pixels = IntArray(bitmap.width * bitmap.height)
        bitmap.getPixels(pixels, 0, bitmap.width, 0, 0, bitmap.width, bitmap.height)
        val source = RGBLuminanceSource(bitmap.width, bitmap.height, pixels)
        assertEquals(token, QRCodeReader().decode(BinaryBitmap(HybridBinarizer(source)), mapOf(DecodeHintType.PURE_BARCODE to true)).text)
    }

    @Test
    fun appStateFollowsTheScreensVisibility() {
        // The background state is checked only after a one-second idle following pause().stop(),
        // while the foreground state is checked right after start().
        val screen = launch(QRViewerActivity::class.java)
        screen.pause().stop()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        assertEquals("background", Usuario.appState)

        screen.start()
        assertEquals("foreground", Usuario.appState)
    }
}
