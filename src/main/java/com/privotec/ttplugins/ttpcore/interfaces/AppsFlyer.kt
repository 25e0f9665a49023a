/*
 * Contract for sending one CPE event, by name only, to AppsFlyer.
 */
package com.privotec.ttplugins.ttpcore.interfaces

interface AppsFlyer {
    fun logCpeEvent(eventName: String)
}
