/*
 * Builds ARPU event names as arpu_ plus threshold, underscore and formatted window; the tag is
 * that prefix.
 */
package com.privotec.ttplugins.ttpcore.cpe

class ArpuCpeEventNameGenerator : TTPCpeEventManager.CPEEventNameGenerator {
    override fun getEventName(threshold: Int, window: Int): String {
        return "arpu_" + threshold + "_" + windowFormat(window)
    }

    override fun getEventTag(): String {
        // The tag equals the event name prefix.
        return "arpu_"
    }
}
