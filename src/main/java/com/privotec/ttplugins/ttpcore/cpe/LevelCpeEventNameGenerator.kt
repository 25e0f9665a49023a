/*
 * Level events: reached_level_ plus threshold and formatted window, so threshold 5 with window -1
 * is expected as reached_level_5_forever.
 */
package com.privotec.ttplugins.ttpcore.cpe

class LevelCpeEventNameGenerator : TTPCpeEventManager.CPEEventNameGenerator {
    override fun getEventName(threshold: Int, window: Int): String {
        return "reached_level_" + threshold + "_" + windowFormat(window)
    }

    override fun getEventTag(): String {
        // The tag equals the event name prefix.
        return "reached_level_"
    }
}
