/*
 * Decides at launch whether a stored session is enough or the user must sign in, and drives the
 * two-call sign-in through NetworkManager callbacks. Both replies land in the same success
 * callback and are told apart by whether their data holds a token. An error reply only shows its
 * message. The activity finishes once MainActivity is started, so it leaves the back stack.
 */
package com.bravidor.almacen.Modules

import android.content.Intent
import android.os.Bundle
import android.widget.Button
import android.widget.EditText

import com.bravidor.almacen.BaseActivity
import com.bravidor.almacen.Database.DBManager
import com.bravidor.almacen.MainActivity
import com.bravidor.almacen.Models.Usuario
import com.bravidor.almacen.Networking.NetworkManager
import com.bravidor.almacen.Networking.NetworkManagerListener
import com.bravidor.almacen.Networking.VallenError
import com.bravidor.almacen.R
import com.bravidor.almacen.Utility.Constants
import com.bravidor.almacen.Utility.PrefsEnum
import com.bravidor.almacen.Utility.get_String

import org.json.JSONObject

/**
 * Sign in: get_token, then get_usuario, then the device is registered and MainActivity opens. A
 * stored valid session opens MainActivity straight away.
 */
class LoginActivity : BaseActivity(), NetworkManagerListener {

    var networkManager: NetworkManager? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The stored user must be loaded before Usuario.isValid is asked. dbManager is set before
        // the check, so it is also set on the early-return path.
        Constants.loadUsuario(this)
        Constants.dbManager = DBManager(this)
        if (Usuario.isValid()) {
            openMain()
            return
        }
        setContentView(R.layout.activity_login)
        networkManager = NetworkManager(this, this)

        findViewById<Button>(R.id.loginButton).setOnClickListener {
            networkManager?.getToken(
                findViewById<EditText>(R.id.usuarioET).text.toString(),
                findViewById<EditText>(R.id.contrasenaET).text.toString()
            )
        }
    }

    fun openMain() {
        startActivity(Intent(this, MainActivity::class.java))
        finish()
    }

    override fun networkManagerDidFinish(withError: VallenError, fromSession: NetworkManager) {
        showSnackBarMessage(withError.errorMessage)
    }

    override fun networkManagerDidFinish(withResult: JSONObject, fromSession: NetworkManager) {
        // get_token answers with the token, get_usuario with the user's fields.
        val data = NetworkManager.getData(withResult, this)["data"] as? JSONObject
        // getData shows its own alert on a non-success code and leaves data null, as NetworkTest
        // checks. A data value that is an array also gives null here through the as? cast.
        if (data == null) {
            showSnackBarMessage(withResult.get_String("message", ""))
        } else if (data.has("token")) {
            val token = data.get_String("token", "")
            Constants.saveToken(token)
            Usuario.setValue(token, PrefsEnum.token)
            // The token is saved to preferences and to Usuario before get_usuario is requested.
            // The reply to that request comes back to this same method, this time without a token.
            networkManager?.getUsuario()
        } else {
            Constants.saveUsuario(
                data.get_String("usuario_id", ""),
                data.get_String("usuario", ""),
                data.get_String("nombre", ""),
                data.get_String("almacen_id", ""),
                data.get_String("almacen_nombre", ""),
                data.get_String("clave_empleado", ""),
                data.get_String("id_chofer", ""),
                data.get_String("lat", ""),
                data.get_String("lng", ""),
                data.get_String("foto", "")
            )
            // Reloads Usuario from what saveUsuario just wrote, the same order that signIn in
            // AppTest follows.
            Constants.loadUsuario(this)
            NetworkManager(this).updateDevice()
            openMain()
        }
    }
}
