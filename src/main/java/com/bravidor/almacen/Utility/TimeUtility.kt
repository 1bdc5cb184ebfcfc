/*
 * Formats Unix seconds as "dd/MM/yyyy HH:mm" in the default time zone, multiplying by 1000 to get
 * milliseconds.
 */
package com.bravidor.almacen.Utility

import java.text.SimpleDateFormat
import java.util.Date

class TimeUtility {

    fun timeString(unixTime: Long): String {
        var sdf = SimpleDateFormat("dd/MM/yyyy HH:mm")
        var date= Date(unixTime*1000)
        return sdf.format(date)
    }
}
