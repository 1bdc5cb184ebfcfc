// Stand-in for Firebase's instance-id token service (it needs Play services on a device): each
// app instance gets one random push token, issued on first request and kept for the process.
package com.google.firebase.iid

import java.util.UUID

class FirebaseInstanceId private constructor() {

    val token: String by lazy { UUID.randomUUID().toString().replace("-", "") }

    companion object {
        private val instance = FirebaseInstanceId()

        @JvmStatic
        fun getInstance(): FirebaseInstanceId = instance
    }
}
