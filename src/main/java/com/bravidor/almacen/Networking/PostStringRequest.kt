package com.bravidor.almacen.Networking

import com.android.volley.Response
import com.android.volley.toolbox.StringRequest

/**
 * Posts its params as an HTML form (application/x-www-form-urlencoded, UTF-8). A null key or value
 * is sent as an empty string.
 */
class PostStringRequest(
    private val postParams: HashMap<String?, String?>,
    method: Int,
    url: String,
    listener: Response.Listener<String>,
    errorListener: Response.ErrorListener
) : StringRequest(method, url, listener, errorListener) {

    override fun getParams(): Map<String, String> {
        return postParams.entries.associate { (it.key ?: "") to (it.value ?: "") }
    }
}
