// Starts the app in its host: launches the sign-in screen (LoginActivity) under Robolectric against
// the web-service stand-in and prints the texts it shows. With -Dusuario=... -Dcontrasena=... it
// also signs in and prints the main screen's texts.
package stubs.webservice

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView

import com.bravidor.almacen.MainActivity
import com.bravidor.almacen.Modules.LoginActivity
import com.bravidor.almacen.R

import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class StartApp {

    @Test
    fun start() {
        Host.install()
        val login = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        println("== ${login.javaClass.simpleName}")
        printTexts(login.window.decorView)
        val usuario = System.getProperty("usuario") ?: return
        login.findViewById<EditText>(R.id.usuarioET).setText(usuario)
        login.findViewById<EditText>(R.id.contrasenaET).setText(System.getProperty("contrasena", ""))
        login.findViewById<View>(R.id.loginButton).performClick()
        val app = shadowOf(login.application)
        val deadline = System.currentTimeMillis() + 10000
        while (app.peekNextStartedActivity() == null && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
        val next = app.nextStartedActivity
        if (next == null) {
            println("== still on LoginActivity")
            printTexts(login.window.decorView)
            return
        }
        val main = Robolectric.buildActivity(MainActivity::class.java, next).setup().get()
        repeat(100) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(10) }
        println("== ${main.javaClass.simpleName}")
        printTexts(main.window.decorView)
    }

    private fun printTexts(view: View) {
        if (view.visibility != View.VISIBLE) return
        if (view is TextView && (view.text.isNotEmpty() || view.hint != null)) {
            println(if (view.text.isNotEmpty()) view.text else "[${view.hint}]")
        }
        if (view is ViewGroup) (0 until view.childCount).forEach { printTexts(view.getChildAt(it)) }
    }
}
