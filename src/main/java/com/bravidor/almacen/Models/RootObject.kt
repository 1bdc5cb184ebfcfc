/*
 * Provides open base-class helpers that read a typed value from a possibly null JSONObject,
 * returning the caller's fallback when the object is null, the key is absent, or its value is JSON
 * null.
 */
package com.bravidor.almacen.Models

import org.json.JSONArray
import org.json.JSONObject

open class RootObject {

    /**
     * Only presence and null are checked, so a present but mistyped value is still converted by
     * optInt, optDouble or optString; for example "abc" under getInt gives 0, not the fallback.
     */
    fun getInt(jsonObject: JSONObject?, key: String, optionalValue: Int): Int{
        return if (jsonObject != null && jsonObject.has(key) && !jsonObject.isNull(key)) jsonObject.optInt(key) else optionalValue
    }

    fun getString(jsonObject: JSONObject?, key: String, optionalValue: String): String{
        var value = optionalValue
        if (jsonObject != null && jsonObject.has(key) && !jsonObject.isNull(key))
            value = jsonObject.optString(key)
        return value
    }

    fun getDouble(jsonObject: JSONObject?, key: String, optionalValue: Double): Double{
        return if (jsonObject != null && jsonObject.has(key) && !jsonObject.isNull(key)) jsonObject.optDouble(key) else optionalValue
    }

    fun getJsonArray(jsonObject: JSONObject?, key: String, optionalValue: JSONArray): JSONArray{
        var array = optionalValue
        if (jsonObject != null && jsonObject.has(key) && !jsonObject.isNull(key))
            array = jsonObject.optJSONArray(key)
        return array
    }

    fun getJsonObject(jsonObject: JSONObject?, key: String, optionalValue: JSONObject): JSONObject{
        var value = optionalValue
        if (jsonObject != null && jsonObject.has(key) && !jsonObject.isNull(key))
            value = jsonObject.optJSONObject(key)
        return value
    }
}
