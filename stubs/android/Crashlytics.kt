// Stand-in for Fabric's Crashlytics (not served here): logException writes the exception to the
// device log instead of reporting it to the crash service.
package com.crashlytics.android

import android.util.Log

object Crashlytics {

    @JvmStatic
    fun logException(throwable: Throwable) {
        Log.e("Crashlytics", "logException", throwable)
    }
}
