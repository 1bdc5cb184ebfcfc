/*
 * Adds two extensions: Int.boolean is true only for 1, and String.toFoliosJSON turns
 * comma-separated folios into {"folios":[...]} JSON.
 */
package com.bravidor.almacen.Models

import org.json.JSONObject

val Int.boolean: Boolean get() { return this == 1 }

val String.toFoliosJSON: String get() {
    var contentRequest = "{\"folios\":[]}"
    // An empty string yields an empty array; "a,b" gives two entries.
    if(this != ""){
        val aFolios = split(",")
        if (aFolios.count()> 0){
            val dictionary = hashMapOf<String, Any>()
            val foliosObject = arrayListOf<String>()
            foliosObject.addAll(aFolios)
            dictionary["folios"] = foliosObject
            contentRequest = JSONObject(dictionary as Map<*, *>).toString()
        }
    }

    return contentRequest
}
