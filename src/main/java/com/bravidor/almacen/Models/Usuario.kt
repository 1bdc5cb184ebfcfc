/*
 * Keeps the current user's session values in one process-wide object. String fields and
 * coordinates are cached in memory and filled from shared preferences the first time they are
 * read. Each read uses Constants.sharedPreferences when it is set, and otherwise opens the
 * preferences file through the caller's Context. setValue and setDoubleValue change only the
 * memory cache. clearValues resets memory only, while clear also overwrites the stored keys.
 * isValid checks the cached fields without loading them.
 */
package com.bravidor.almacen.Models

import android.content.Context
import android.os.Build

import com.bravidor.almacen.Utility.Constants
import com.bravidor.almacen.Utility.FiltroEnum
import com.bravidor.almacen.Utility.LogUtility
import com.bravidor.almacen.Utility.PrefsEnum

import java.util.ArrayList

/**
 * Declared as an object, so every caller in the process reads and writes the same single set of
 * fields.
 */
object Usuario {
    var OSType = "Android"
    var AppVersion = "1.0.6"
    /**
     * OSVersion and DeviceModel are taken from Build once, when the object is first initialized,
     * and are not refreshed afterwards.
     */
    var OSVersion = Build.VERSION.RELEASE
    var DeviceModel = Build.MANUFACTURER + " - " + Build.MODEL
    var app_ws_id = "42"

    /**
     * An empty string in these fields means "not loaded yet". getValue treats it as a cache miss,
     * so a field whose stored value is also empty is read from preferences again on every call.
     */
    private var token: String = ""
    private var usuario_id: String = ""
    private var usuario: String = ""
    private var nombre: String = ""
    private var almacen_id: String = ""
    private var almacen_nombre: String = ""
    private var clave_empleado: String = ""
    var id_chofer: String = ""
    private var push_token: String = ""
    private var foto: String = ""

    var fechaEntrega: String = ""
    var filtro: FiltroEnum = FiltroEnum.Todas

    var locationInterval: Long = 10000

    /**
     * 0.0 plays the same "not loaded" role for lat and lng. A real coordinate of exactly 0.0
     * cannot be told apart from a miss, so it is re-read on each getDoubleValue call.
     */
    private var lat: Double = 0.0
    private var lng: Double = 0.0
    var pin_lat: Double = 0.0
    var pin_lng: Double = 0.0
    var currentLat: Double = 0.0
    var currentLng: Double = 0.0

    var clientes: ArrayList<Cliente> = ArrayList()
    var selectedChofer: Chofer? = null
    var appState: String = "closed"

    /**
     * A null value is ignored and the previous value stays. Properties without a branch, such as
     * lat or prefsName, fall into else and do nothing. Nothing is written to preferences, so the
     * change is lost when the process ends.
     */
    fun setValue(value: String?, property: PrefsEnum){
        when(property){
            PrefsEnum.token -> if (value != null) this.token = value
            PrefsEnum.usuario_id -> if (value != null) this.usuario_id = value
            PrefsEnum.usuario -> if (value != null) this.usuario = value
            PrefsEnum.nombre -> if (value != null) this.nombre = value
            PrefsEnum.almacen_id -> if (value != null) this.almacen_id = value
            PrefsEnum.almacen_nombre -> if (value != null) this.almacen_nombre = value
            PrefsEnum.clave_empleado -> if (value != null) this.clave_empleado = value
            PrefsEnum.id_chofer -> if (value != null) this.id_chofer = value
            PrefsEnum.push_token -> if (value != null) this.push_token = value
            PrefsEnum.foto -> if (value != null) this.foto = value
            else -> {}
        }
    }

    /**
     * Handles only lat and lng. A null value is ignored and nothing is persisted.
     */
    fun setDoubleValue(value: Double?, property: PrefsEnum){
        when(property){
            PrefsEnum.lat -> if (value != null) this.lat = value
            PrefsEnum.lng -> if (value != null) this.lng = value
            else -> {}
        }
    }

    fun getDoubleValue(context: Context?, property: PrefsEnum): Double{
        // Thanks to the lazy delegate, getSharedPreferences runs only when the cache is empty and
        // Constants.sharedPreferences is null. A null context then makes preferences null, and the
        // result falls back to 0.0.
        val preferences by lazy {
            if (context != null) {
                context.getSharedPreferences(PrefsEnum.prefsName.value, Context.MODE_PRIVATE)
            } else {
                null
            }
        }

        when(property){
            PrefsEnum.lat -> {
                if (lat == 0.0){
                    // Constants.sharedPreferences takes priority. When it is set, the context
                    // argument is never used.
                    if (Constants.sharedPreferences != null) {
                        this.lat = Constants.sharedPreferences!!.getString(property.value, "")?.toDoubleOrNull() ?: 0.0
                        return this.lat
                    }
                    this.lat = preferences?.getString(property.value, "")?.toDoubleOrNull() ?: 0.0
                    return this.lat
                }else{
                    return this.lat
                }
            }
            PrefsEnum.lng -> {
                if (lng == 0.0){
                    if (Constants.sharedPreferences != null) {
                        this.lng = Constants.sharedPreferences!!.getString(property.value, "")?.toDoubleOrNull() ?: 0.0
                        return this.lng
                    }
                    this.lng = preferences?.getString(property.value, "")?.toDoubleOrNull() ?: 0.0
                    return this.lng
                }else{
                    return this.lng
                }
            }
            else -> {
                // Any other property returns 0.0 without reading storage or touching the cache.
                return 0.0
            }
        }
    }

    // Returns the cached value, loading it from the shared preferences when it is still empty
    fun getValue(context: Context?, property: PrefsEnum): String{
        val preferences by lazy {
            if (context != null) {
                context.getSharedPreferences(PrefsEnum.prefsName.value, Context.MODE_PRIVATE)
            } else {
                null
            }
        }

        // Every branch below follows the same pattern: return the cached field if it is non-empty.
        // Otherwise read the key from Constants.sharedPreferences, or from the context's
        // preferences if that is null, and cache the result. A missing key, or a null context with
        // no shared instance, yields "", so the field stays unloaded.
        when(property){
            PrefsEnum.token -> {
                if (token.isEmpty()) {
                    if (Constants.sharedPreferences != null) {
                        this.token = Constants.sharedPreferences!!.getString(property.value, "") ?: ""
                        return this.token
                    }
                    this.token = preferences?.getString(property.value, "") ?: ""
                    return this.token
                }else{
                    return this.token
                }
            }
            PrefsEnum.usuario_id -> {
                if (usuario_id.isEmpty()){
                    if (Constants.sharedPreferences != null) {
                        this.usuario_id = Constants.sharedPreferences!!.getString(property.value, "") ?: ""
                        return this.usuario_id
                    }
                    this.usuario_id = preferences?.getString(property.value, "") ?: ""
                    return this.usuario_id
                }else{
                    return this.usuario_id
                }
            }
            PrefsEnum.usuario -> {
                if (usuario.isEmpty()){
                    if (Constants.sharedPreferences != null) {
                        this.usuario = Constants.sharedPreferences!!.getString(property.value, "") ?: ""
                        return this.usuario
                    }
                    this.usuario = preferences?.getString(property.value, "") ?: ""
                    return this.usuario
                }else{
                    return this.usuario
                }
            }
            PrefsEnum.nombre -> {
                if (nombre.isEmpty()){
                    if (Constants.sharedPreferences != null) {
                        this.nombre = Constants.sharedPreferences!!.getString(property.value, "") ?: ""
                        return this.nombre
                    }
                    this.nombre = preferences?.getString(property.value, "") ?: ""
                    return this.nombre
                }else{
                    return this.nombre
                }
            }
            PrefsEnum.almacen_id -> {
                if (almacen_id.isEmpty()){
                    if (Constants.sharedPreferences != null) {
                        this.almacen_id = Constants.sharedPreferences!!.getString(property.value, "") ?: ""
                        return this.almacen_id
                    }
                    this.almacen_id = preferences?.getString(property.value, "") ?: ""
                    return this.almacen_id
                }else{
                    return this.almacen_id
                }
            }
            PrefsEnum.almacen_nombre -> {
                if (almacen_nombre.isEmpty()){
                    if (Constants.sharedPreferences != null) {
                        this.almacen_nombre = Constants.sharedPreferences!!.getString(property.value, "") ?: ""
                        return this.almacen_nombre
                    }
                    this.almacen_nombre = preferences?.getString(property.value, "") ?: ""
                    return this.almacen_nombre
                }else{
                    return this.almacen_nombre
                }
            }
            PrefsEnum.clave_empleado -> {
                if (clave_empleado.isEmpty()){
                    if (Constants.sharedPreferences != null) {
                        this.clave_empleado = Constants.sharedPreferences!!.getString(property.value, "") ?: ""
                        return this.clave_empleado
                    }
                    this.clave_empleado = preferences?.getString(property.value, "") ?: ""
                    return this.clave_empleado
                }else{
                    return this.clave_empleado
                }
            }
            PrefsEnum.id_chofer -> {
                if (id_chofer.isEmpty()){
                    if (Constants.sharedPreferences != null) {
                        this.id_chofer = Constants.sharedPreferences!!.getString(property.value, "") ?: ""
                        return this.id_chofer
                    }
                    this.id_chofer = preferences?.getString(property.value, "") ?: ""
                    return this.id_chofer
                }else{
                    return this.id_chofer
                }
            }
            PrefsEnum.foto -> {
                if (foto.isEmpty()){
                    if (Constants.sharedPreferences != null) {
                        this.foto = Constants.sharedPreferences!!.getString(property.value, "") ?: ""
                        return this.foto
                    }
                    this.foto = preferences?.getString(property.value, "") ?: ""
                    return this.foto
                }else{
                    return this.foto
                }
            }
            PrefsEnum.push_token -> {
                if (push_token.isEmpty()){
                    if (Constants.sharedPreferences != null) {
                        this.push_token = Constants.sharedPreferences!!.getString(property.value, "") ?: ""
                        return this.push_token
                    }
                    this.push_token = preferences?.getString(property.value, "") ?: ""
                    return this.push_token
                }else{
                    return this.push_token
                }
            }
            else -> {
                // Properties handled elsewhere, such as lat and lng, or without storage, such as
                // prefsName, return "" here.
                return ""
            }
        }
    }

    /**
     * Resets only the in-memory cache; the preferences file keeps its entries. A later getValue
     * therefore reloads them: after clearValues, getValue(ctx, PrefsEnum.token) returns the stored
     * token again. push_token, foto, the pin and current coordinates, selectedChofer, appState and
     * locationInterval are left as they are.
     */
    fun clearValues(){
        this.token = ""
        this.usuario_id = ""
        this.usuario = ""
        this.nombre = ""
        this.almacen_nombre = ""
        this.almacen_id = ""
        this.clave_empleado = ""
        this.id_chofer = ""
        this.lat = 0.0
        this.lng = 0.0
        this.fechaEntrega = ""
        this.filtro = FiltroEnum.Todas
        this.clientes.clear()
    }

    /**
     * Resets the same fields as clearValues and also writes "" to their stored keys. Because
     * getValue treats "" as a miss and then reads "", the cleared fields stay empty across later
     * reads and restarts. push_token and foto are cleared neither in memory nor in storage.
     */
    fun clear() {
        LogUtility.logMessage("Clearing Shared Preferences")
        this.token = ""
        this.usuario_id = ""
        this.usuario = ""
        this.nombre = ""
        this.almacen_nombre = ""
        this.almacen_id = ""
        this.clave_empleado = ""
        this.id_chofer = ""
        this.lat = 0.0
        this.lng = 0.0
        this.fechaEntrega = ""
        this.filtro = FiltroEnum.Todas
        this.clientes.clear()

        // Each key is written in its own edit and commit, and commit writes synchronously before
        // returning. If Constants.sharedPreferences is null, every write is skipped and only
        // memory is reset, even if a Context-opened file holds the values.
        Constants.sharedPreferences?.edit()
            ?.putString(PrefsEnum.token.value, "")
            ?.commit()

        Constants.sharedPreferences?.edit()
            ?.putString(PrefsEnum.usuario_id.value, "")
            ?.commit()

        Constants.sharedPreferences?.edit()
            ?.putString(PrefsEnum.usuario.value, "")
            ?.commit()

        Constants.sharedPreferences?.edit()
            ?.putString(PrefsEnum.nombre.value, "")
            ?.commit()

        Constants.sharedPreferences?.edit()
            ?.putString(PrefsEnum.almacen_nombre.value, "")
            ?.commit()

        Constants.sharedPreferences?.edit()
            ?.putString(PrefsEnum.almacen_id.value, "")
            ?.commit()

        Constants.sharedPreferences?.edit()
            ?.putString(PrefsEnum.clave_empleado.value, "")
            ?.commit()

        Constants.sharedPreferences?.edit()
            ?.putString(PrefsEnum.id_chofer.value, "")
            ?.commit()

        Constants.sharedPreferences?.edit()
            ?.putString(PrefsEnum.lat.value, "")
            ?.commit()

        Constants.sharedPreferences?.edit()
            ?.putString(PrefsEnum.lng.value, "")
            ?.commit()
    }

    /**
     * The backing fields are read directly, not through getValue, so values that exist only in
     * preferences don't count. For example, in a fresh process where getValue has not yet been
     * called for token, usuario, usuario_id and id_chofer, this returns false. All four must be
     * non-empty for true.
     */
    fun isValid(): Boolean {
        if (token != "" && usuario != "" && usuario_id != "" && id_chofer != "") {
            return true
        }

        return false
    }
}
