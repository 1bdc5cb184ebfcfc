/*
 * Extension helpers: two return the current epoch time in seconds, one formats today's date as
 * day/month/year, and the JSON readers return a caller default or an empty container when a key is
 * absent or holds JSON null.
 */
package com.bravidor.almacen.Utility

import android.os.Build
import java.text.SimpleDateFormat
import java.time.LocalDateTime
import java.time.format.DateTimeFormatter
import java.util.Calendar
import java.util.Date
import org.json.JSONArray
import org.json.JSONObject

/**
 * This and getTimeStamp read the current clock, not the receiver Date; 1,500,999 ms becomes 1500
 * s, with the remainder dropped.
 */
fun Date.currentSeconds(): Long {
    val calendar = Calendar.getInstance()
    return calendar.timeInMillis / 1000
}

fun Date.getTimeStamp(): Long {
    val calendar = Calendar.getInstance()
    return calendar.timeInMillis / 1000
}

/**
 * Uses java.time on API 26 and above, otherwise SimpleDateFormat with the default locale and time
 * zone.
 */
fun Date.getCurrentDay(): String {
    var formatted: String = ""
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
        formatted = LocalDateTime.now().format(DateTimeFormatter.ofPattern("dd/MM/yyy"));
    } else {
        val date = Date()
        val formatter = SimpleDateFormat("dd/MM/yyyy")
        formatted = formatter.format(date)
    }
    return formatted
}
fun JSONObject.get_String(key:String, defValue: String):String {
    var value = defValue
    if(this.has(key) && !this.isNull(key)) {
        value = this.optString(key)
    }
    return value
}

fun JSONObject.get_Int(key:String, defValue: Int):Int {
    var value = defValue
    // optInt also converts numeric strings, so {"n":"12"} gives 12, while {"n":null} gives
    // defValue.
    if(this.has(key) && !this.isNull(key)) {
        value = this.optInt(key)
    }
    return value
}

fun JSONObject.get_Double(key:String, defValue: Double):Double {
    var value = defValue
    if(this.has(key) && !this.isNull(key)) {
        value = this.optDouble(key)
    }
    return value
}

fun JSONObject.get_JSONArray(key:String):JSONArray {
    var value = JSONArray()
    if(this.has(key) && !this.isNull(key)) {
        value = this.optJSONArray(key)
    }
    return value
}


fun JSONObject.get_JSONObject(key:String):JSONObject {
    var value = JSONObject()
    if(this.has(key) && !this.isNull(key)) {
        value = this.optJSONObject(key)
    }
    return value
}

fun JSONArray.get_JSONObject(position:Int):JSONObject {
    var value = JSONObject()
    // isNull is also true for an index outside the array, so out-of-range positions yield an empty
    // object.
    if(!this.isNull(position)) {
        value = this.optJSONObject(position)
    }
    return value
}
