/*
 * Names Inter_watched events as Inter_watched_, the threshold, an underscore and the formatted
 * window; tests expect Inter_watched_5_d7 for 5 and 7.
 */
package com.privotec.ttplugins.ttpcore.cpe

class InterWatchedCpeEventNameGenerator : TTPCpeEventManager.CPEEventNameGenerator {
    override fun getEventName(threshold: Int, window: Int): String {
        return "Inter_watched_" + threshold + "_" + windowFormat(window)
    }

    override fun getEventTag(): String {
        // The tag equals the event name prefix.
        return "Inter_watched_"
    }
}
