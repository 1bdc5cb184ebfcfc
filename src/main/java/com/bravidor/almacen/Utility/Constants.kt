/*
 * Holds app-wide mutable state shared by all callers: a cached SharedPreferences, sync flags, a
 * database manager, and string keys used to identify broadcasts and notifications. The save
 * methods write session and user data into the preferences, but they do nothing while
 * sharedPreferences is null. loadUsuario is the only code here that assigns it, so it must run
 * before any save takes effect. loadUsuario then copies every stored value into Usuario, which
 * makes the preferences the persisted source for that object.
 */
package com.bravidor.almacen.Utility

import android.content.Context
import android.content.SharedPreferences
import android.os.Build

import com.bravidor.almacen.Database.DBManager
import com.bravidor.almacen.Models.Usuario

import java.text.SimpleDateFormat
import java.time.LocalDateTime
import java.time.format.DateTimeFormatter
import java.util.Date

object Constants {
    val TAG = "App"
    /**
     * Stays null until loadUsuario creates it, and each save method skips its write while it is
     * null.
     */
    var sharedPreferences: SharedPreferences? = null
    var isSynchronizing: Boolean = false
    var counterOfSyncError: Int = 0
    var dbManager: DBManager? = null

    //Constantes
    val kFinishActivity: String = "kFinishActivity"
    val kCloseSession: String = "kCloseSession"
    var kURLBase: String = "https://api.example/maps_/web_service"
    val kUpdateDocumentosPartidasRecyclerView : String = "kUpdateDocumentosPartidasRecyclerView"
    val kLoadPinsInMapView : String = "kLoadPinsInMapView"
    val kLoadEntregasFromServer : String = "kLoadEntregasFromServer"
    var kLoadEntregasLocal : String = "kLoadEntregasLocal"
    var kLoadRecyclerView : String = "kLoadRecyclerView"
    val kApplyFiltro : String = "kApplyFiltro"
    var kCounterForEntrega = 0
    var kCounterForSetRuta = 0
    val kBroadcastShowAlertNotification: String = "kBroadcastShowAlertNotification"
    val kBroadcastUpdateEntregasNotification: String = "kBroadcastUpdateEntregasNotification"
    val kBroadcastKillActivityNotification: String = "kBroadcastKillActivityNotification"
    val kBroadcastKillApp: String = "kBroadcastKillApp"
    val kLogOutForInvalidSession: String = "kLogOutForInvalidSession"
    val kBroadcastUpdateTareasNotification: String = "kBroadcastUpdateTareasNotification"
    val kBroadcastStartSyncNotification: String = "kBroadcastStartSyncNotification"
    val kBroadcastEndSyncNotification: String = "kBroadcastEndSyncNotification"


    //Metodo para obtener la fecha actual.
    fun getCurrentDate(): String {
        // The two branches return different formats. API 26 and above give day.month.year.
        // followed by 24-hour time with seconds. Older devices give an abbreviated month name and
        // 24-hour hours plus an am/pm marker. Callers should not parse the result as if it had one
        // format.
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val current = LocalDateTime.now()
            val formatter = DateTimeFormatter.ofPattern("dd.MM.yyyy. HH:mm:ss")
            val formatted = current.format(formatter)
            formatted
        } else {
            var date = Date()
            // SimpleDateFormat uses the device's default locale, so the month abbreviation depends
            // on the language setting.
            val formatter = SimpleDateFormat("MMM dd yyyy HH:mma")
            val formatted = formatter.format(date)
            formatted
        }
    }

    fun savePushToken(pushToken: String) {
        sharedPreferences?.let {
            val editor = it.edit()
            editor.putString(PrefsEnum.push_token.value, pushToken)
            // commit writes synchronously and blocks the calling thread, and its boolean success
            // result is ignored.
            editor.commit()
        }
    }

    fun saveToken(token: String) {
        sharedPreferences?.let {
            val editor = it.edit()
            editor.putString(PrefsEnum.token.value, token)
            editor.commit()
        }
    }

    /**
     * Every field is stored as a string, including lat and lng, which loadUsuario parses back into
     * doubles.
     */
    fun saveUsuario(
        usuario_id: String,
        usuario: String,
        nombre: String,
        almacen_id: String,
        almacen_nombre: String,
        clave_empleado: String,
        id_chofer: String,
        lat: String,
        lng: String,
        foto: String
    ) {
        sharedPreferences?.let {
            val editor = it.edit()
            editor.putString(PrefsEnum.usuario_id.value, usuario_id)
            editor.putString(PrefsEnum.usuario.value, usuario)
            editor.putString(PrefsEnum.nombre.value, nombre)
            editor.putString(PrefsEnum.almacen_id.value, almacen_id)
            editor.putString(PrefsEnum.almacen_nombre.value, almacen_nombre)
            editor.putString(PrefsEnum.clave_empleado.value, clave_empleado)
            editor.putString(PrefsEnum.id_chofer.value, id_chofer)
            editor.putString(PrefsEnum.lat.value, lat)
            editor.putString(PrefsEnum.lng.value, lng)
            editor.putString(PrefsEnum.foto.value, foto)
            editor.commit()
        }
    }

    fun loadUsuario(context: Context) {
        // The private preferences file is opened lazily on the first call. Later calls reuse that
        // instance and ignore the context passed in.
        if (sharedPreferences == null) {
            sharedPreferences = context.getSharedPreferences(PrefsEnum.prefsName.value, Context.MODE_PRIVATE)
        }
        sharedPreferences!!.let {
            // A missing key defaults to an empty string, so Usuario gets "" rather than null for
            // values that were never saved.
            Usuario.setValue(it.getString(PrefsEnum.token.value, ""), PrefsEnum.token)
            Usuario.setValue(it.getString(PrefsEnum.usuario_id.value, ""), PrefsEnum.usuario_id)
            Usuario.setValue(it.getString(PrefsEnum.usuario.value, ""), PrefsEnum.usuario)
            Usuario.setValue(it.getString(PrefsEnum.nombre.value, ""), PrefsEnum.nombre)
            Usuario.setValue(it.getString(PrefsEnum.almacen_id.value, ""), PrefsEnum.almacen_id)
            Usuario.setValue(it.getString(PrefsEnum.almacen_nombre.value, ""), PrefsEnum.almacen_nombre)
            Usuario.setValue(it.getString(PrefsEnum.clave_empleado.value, ""), PrefsEnum.clave_empleado)
            Usuario.setValue(it.getString(PrefsEnum.id_chofer.value, ""), PrefsEnum.id_chofer)
            Usuario.setDoubleValue(it.getString(PrefsEnum.lat.value, "")?.toDoubleOrNull() ?: 0.0, PrefsEnum.lat)
            Usuario.setDoubleValue(it.getString(PrefsEnum.lng.value, "")?.toDoubleOrNull() ?: 0.0, PrefsEnum.lng)
            Usuario.setValue(it.getString(PrefsEnum.foto.value, ""), PrefsEnum.foto)
            // The push token is saved separately by savePushToken but is loaded here together with
            // the profile fields.
            Usuario.setValue(it.getString(PrefsEnum.push_token.value, ""), PrefsEnum.push_token)
        }
    }
}
