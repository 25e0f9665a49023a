// Stand-in for the AppsFlyer SDK, an ad attribution service that is not rebuilt here: it only
// writes each event to the log.
package com.appsflyer

import android.content.Context
import android.util.Log

class AppsFlyerLib private constructor() {
    companion object {
        private val instance = AppsFlyerLib()

        @JvmStatic
        fun getInstance(): AppsFlyerLib = instance
    }

    fun logEvent(context: Context, eventName: String, eventValues: Map<String, Any>?) {
        Log.d("AppsFlyer", "logEvent: $eventName $eventValues")
    }
}
