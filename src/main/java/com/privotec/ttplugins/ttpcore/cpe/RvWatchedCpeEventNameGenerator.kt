/*
 * RV_watched_ followed by threshold and formatted window; the tests expect RV_watched_5_forever
 * for threshold 5 and window -1.
 */
package com.privotec.ttplugins.ttpcore.cpe

class RvWatchedCpeEventNameGenerator : TTPCpeEventManager.CPEEventNameGenerator {
    override fun getEventName(threshold: Int, window: Int): String {
        return "RV_watched_" + threshold + "_" + windowFormat(window)
    }

    override fun getEventTag(): String {
        // The tag equals the event name prefix.
        return "RV_watched_"
    }
}
