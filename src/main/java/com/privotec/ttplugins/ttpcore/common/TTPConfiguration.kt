/*
 * Hands out named blocks of the configuration JSON; a missing or non-object block gives an empty
 * JSONObject.
 */
package com.privotec.ttplugins.ttpcore.common

import org.json.JSONObject

/**
 * The configuration JSON that the game hands to TTPServiceManager.
 */
class TTPConfiguration(private val configuration: JSONObject) {
    fun getConfiguration(name: String): JSONObject {
        return configuration.optJSONObject(name) ?: JSONObject()
    }
}
