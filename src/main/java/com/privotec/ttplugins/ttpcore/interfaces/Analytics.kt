/*
 * Contract for logging a named event with JSON params to analytics.
 */
package com.privotec.ttplugins.ttpcore.interfaces

import org.json.JSONObject

interface Analytics {
    fun logEvent(targets: Long, eventName: String, params: JSONObject, isGameEvent: Boolean)
}
