/*
 * Setters the game calls with current values, which may trigger CPE events for thresholds reached.
 */
package com.privotec.ttplugins.ttpcore.interfaces

interface CpeEventManager {
    fun setLevel(level: Int)
    fun setArpu(arpuInCents: Int)
    fun setRvWatchedCount(rvWatchCount: Int)
    fun setInterWatchedCount(interWatchCount: Int)
    fun setInterRvWatchedCount(interRvWatchCount: Int)
}
