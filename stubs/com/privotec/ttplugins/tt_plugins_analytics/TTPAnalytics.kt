// Stand-in for the analytics plugin, which is not part of this project and whose servers can't be
// had: it only writes each event to the log.
package com.privotec.ttplugins.tt_plugins_analytics

import android.util.Log

import com.privotec.ttplugins.ttpcore.interfaces.Analytics

import org.json.JSONObject

class TTPAnalytics : Analytics {
    override fun logEvent(targets: Long, eventName: String, params: JSONObject, isGameEvent: Boolean) {
        Log.d("Analytics", "logEvent: $targets $eventName $params")
    }
}
