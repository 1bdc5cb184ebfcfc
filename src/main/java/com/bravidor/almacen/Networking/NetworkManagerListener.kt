/*
 * Request callbacks: one overload takes a VallenError, the other a JSON result declared to throw
 * JSONException.
 */
package com.bravidor.almacen.Networking

import org.json.JSONException
import org.json.JSONObject

interface NetworkManagerListener {
    fun networkManagerDidFinish(withError: VallenError, fromSession: NetworkManager)
    @Throws(JSONException::class)
    fun networkManagerDidFinish(withResult: JSONObject, fromSession: NetworkManager)
}
