/*
 * Adapts the AppsFlyer interface to the AppsFlyer SDK, logging each CPE event by name with no
 * event values.
 */
package com.privotec.ttplugins.tt_plugins_appsflyer

import android.content.Context

import com.appsflyer.AppsFlyerLib
import com.privotec.ttplugins.ttpcore.interfaces.AppsFlyer

class TTPAppsFlyer(private val context: Context) : AppsFlyer {
    override fun logCpeEvent(eventName: String) {
        AppsFlyerLib.getInstance().logEvent(context, eventName, null)
    }
}
