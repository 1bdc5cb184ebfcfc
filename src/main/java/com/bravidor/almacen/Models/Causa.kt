/*
 * Holds a non-delivery cause id and its description, read from JSON with an empty string wherever
 * a key is missing.
 */
package com.bravidor.almacen.Models

import org.json.JSONObject

class Causa {
    var causa_noentrega_id = ""
    var descripcion = ""

    constructor() {}
    constructor(jsonObject: JSONObject) {
        causa_noentrega_id = jsonObject.optString("causa_noentrega_id", "")
        descripcion = jsonObject.optString("descripcion", "")
    }
}
