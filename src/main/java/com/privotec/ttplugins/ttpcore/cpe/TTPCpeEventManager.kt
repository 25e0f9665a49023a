/*
 * Turns progress values (level, ARPU in cents, RV, interstitial and inter-RV watch counts) into
 * one-time CPE events. The constructor reads a threshold list and a window list per event type
 * from cpe_configs, and a setup listener later fills the storage, game-time, AppsFlyer and
 * analytics services. Each setter goes through logCPEEvent. For every threshold the value has
 * reached and every window that covers the current install age, it builds a name with that type's
 * generator and sends it. Each sent name is stored as a boolean in local storage, so later calls
 * skip it. While the service fields are null, nothing is sent or recorded, and install age counts
 * as zero.
 */
package com.privotec.ttplugins.ttpcore.cpe

import android.util.Log

import com.privotec.ttplugins.ttpcore.TTPServiceManager
import com.privotec.ttplugins.ttpcore.common.TTPConfiguration
import com.privotec.ttplugins.ttpcore.common.TTPConnectivityManager
import com.privotec.ttplugins.ttpcore.common.TTPGameTimeManager
import com.privotec.ttplugins.ttpcore.common.TTPLocalStorage
import com.privotec.ttplugins.ttpcore.interfaces.Analytics
import com.privotec.ttplugins.ttpcore.interfaces.AppsFlyer
import com.privotec.ttplugins.ttpcore.interfaces.CpeEventManager

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class TTPCpeEventManager : CpeEventManager {
    companion object {
        const val TAG = "TTPCpeEventManager"

        /**
         * 86,400,000 ms is one day; it turns install age into 1-based day numbers.
         */
        const val DAY_MILLIS = 86400000L // 24*60*60*1000
    }

    interface CPEEventNameGenerator {
        fun getEventName(threshold: Int, window: Int): String
        fun getEventTag(): String

        /**
         * Shared default for all generators: -1 becomes "forever"; any other value gets a "d"
         * prefix, so 3 becomes "d3".
         */
        fun windowFormat(window: Int): String {
            return if (window == -1) "forever" else "d$window"
        }
    }

    private val connectivityManager: TTPConnectivityManager
    /**
     * These stay null until the setup listener runs, or for good if the service is absent. Every
     * use goes through safe calls.
     */
    private var localStorage: TTPLocalStorage? = null
    private var gameTimeManager: TTPGameTimeManager? = null
    private var mmp: AppsFlyer? = null
    private var analytics: Analytics? = null

    // parsed from the "cpe_configs" configuration
    private var arpuConfig: CpeEventConfig? = null
    /**
     * A config stays null when its key or cpe_configs itself is missing; the matching setter then
     * only logs an error.
     */
    private var levelConfig: CpeEventConfig? = null
    private var rvWatchedConfig: CpeEventConfig? = null
    private var interWatchedConfig: CpeEventConfig? = null
    private var interRvWatchedConfig: CpeEventConfig? = null

    private val arpuCpeEventNameGenerator: CPEEventNameGenerator
    private val levelCpeEventNameGenerator: CPEEventNameGenerator
    private val rvWatchedCpeEventNameGenerator: CPEEventNameGenerator
    private val interWatchedCpeEventNameGenerator: CPEEventNameGenerator
    private val interRvWatchedCpeEventNameGenerator: CPEEventNameGenerator

    constructor(serviceMap: TTPServiceManager.ServiceMap) {
        // The cast is non-null, so it throws if the map returns no connectivity service.
        this.connectivityManager =
            serviceMap.getService(TTPConnectivityManager::class.java) as TTPConnectivityManager

        this.arpuCpeEventNameGenerator = ArpuCpeEventNameGenerator()
        this.levelCpeEventNameGenerator = LevelCpeEventNameGenerator()
        this.rvWatchedCpeEventNameGenerator = RvWatchedCpeEventNameGenerator()
        this.interWatchedCpeEventNameGenerator = InterWatchedCpeEventNameGenerator()
        this.interRvWatchedCpeEventNameGenerator = InterRvWatchedCpeEventNameGenerator()

        val serviceManager = serviceMap.getService(TTPServiceManager::class.java) as TTPServiceManager
        // The lambda parameter shadows the outer serviceManager. The nullable casts leave a field
        // null when that service is not registered.
        serviceManager.addSetupListener { serviceManager ->
            this.localStorage =
                serviceManager.getService(TTPLocalStorage::class.java) as TTPLocalStorage?
            this.gameTimeManager =
                serviceManager.getService(TTPGameTimeManager::class.java) as TTPGameTimeManager?
            this.mmp =
                serviceManager.getService(AppsFlyer::class.java) as AppsFlyer?
            this.analytics =
                serviceManager.getService(Analytics::class.java) as Analytics?
        }

        val config = serviceMap.getService(TTPConfiguration::class.java) as TTPConfiguration
        // get cpe configs
        val cpeConfigs = config.getConfiguration("additionalConfig").optJSONObject("cpe_configs")
        // Without cpe_configs every config stays null, and all five setters only log errors.
        if (null != cpeConfigs) {
            // populate each config
            this.arpuConfig = parseConfig(cpeConfigs.optJSONObject("arpu"))
            this.levelConfig = parseConfig(cpeConfigs.optJSONObject("level"))
            this.rvWatchedConfig = parseConfig(cpeConfigs.optJSONObject("rvWatched"))
            this.interWatchedConfig = parseConfig(cpeConfigs.optJSONObject("interWatched"))
            this.interRvWatchedConfig = parseConfig(cpeConfigs.optJSONObject("interRvWatched"))
        }
    }

    /**
     * Missing arrays become empty lists. For example, {"thresholds":[1,5]} yields thresholds [1,5]
     * and windows [], so no event ever fires for that type. getInt throws JSONException for
     * elements it cannot read as int.
     */
    private fun parseConfig(configJson: JSONObject?): CpeEventConfig? {
        if (null == configJson) {
            return null
        }

        // The !! is reached only when length is above zero, which means the array is non-null.
        fun toIntList(array: JSONArray?): List<Int> = List(array?.length() ?: 0) { array!!.getInt(it) }

        return CpeEventConfig(toIntList(configJson.optJSONArray("thresholds")), toIntList(configJson.optJSONArray("windows")))
    }

    /**
     * All five setters follow this pattern: check the config, then delegate with the type's
     * generator. The value is compared as given, for example cents for ARPU.
     */
    override fun setLevel(level: Int) {
        Log.d(TAG, "setLevel: $level")

        if (null != levelConfig) {
            logCPEEvent(levelConfig, level, levelCpeEventNameGenerator)
        } else {
            Log.e(TAG, "setLevel: level event not configured!")
        }
    }

    override fun setArpu(arpuInCents: Int) {
        Log.d(TAG, "setArpu: $arpuInCents")

        if (null != arpuConfig) {
            logCPEEvent(arpuConfig, arpuInCents, arpuCpeEventNameGenerator)
        } else {
            Log.e(TAG, "setArpu: arpu event not configured!")
        }
    }

    override fun setRvWatchedCount(rvWatchCount: Int) {
        Log.d(TAG, "setRvWatchedCount: $rvWatchCount")

        if (null != rvWatchedConfig) {
            logCPEEvent(rvWatchedConfig, rvWatchCount, rvWatchedCpeEventNameGenerator)
        } else {
            Log.e(TAG, "setRvWatchedCount: RV_watched event not configured!")
        }
    }

    override fun setInterWatchedCount(interWatchCount: Int) {
        Log.d(TAG, "setInterWatchedCount: $interWatchCount")

        if (null != interWatchedConfig) {
            logCPEEvent(interWatchedConfig, interWatchCount, interWatchedCpeEventNameGenerator)
        } else {
            Log.e(TAG, "setInterWatchedCount: Inter_watched event not configured!")
        }
    }

    override fun setInterRvWatchedCount(interRvWatchCount: Int) {
        Log.d(TAG, "setInterRvWatchedCount: $interRvWatchCount")

        if (null != interRvWatchedConfig) {
            logCPEEvent(interRvWatchedConfig, interRvWatchCount, interRvWatchedCpeEventNameGenerator)
        } else {
            Log.e(TAG, "setInterRvWatchedCount: Inter-RV_watched event not configured!")
        }
    }

    /**
     * Example: thresholds [5,10], windows [0,7,-1], value 7, install age 50 hours (day 3). Only
     * threshold 5 is met. Window 0 fails because more than a day has passed, 7 passes (7 ≥ 3) and
     * -1 always passes, so the _5_d7 and _5_forever names are tried.
     */
    private fun logCPEEvent(
        eventConfig: CpeEventConfig?,
        value: Int,
        nameGenerator: CPEEventNameGenerator
    ) {
        // The parameter is nullable because callers pass mutable properties, which Kotlin cannot
        // smart-cast; this repeats their null check.
        if (null == eventConfig) {
            return
        }

        Log.d(TAG, "logCPEEvent: try log event: " + nameGenerator.getEventTag()
                + "; value:" + value
                + "; event windows: " + eventConfig.windows
                + "; event thresholds: " + eventConfig.thresholds
                + "; current timeframe: " + getCurrentTimeWindow())

        // Thresholds need not be sorted. Every threshold at or below the value fires, not only the
        // highest.
        for (threshold in eventConfig.thresholds) {
            if (value >= threshold) {
                Log.d(TAG, "logCPEEvent: threshold match for: $threshold")

                for (window in eventConfig.windows) {
                    if (isInside(window)) {
                        Log.d(TAG, "logCPEEvent: threshold = $threshold, window match for: $window")

                        val eventName = nameGenerator.getEventName(threshold, window)
                        logCpeEventIfNotLoggedYet(eventName)
                    }
                }
            }
        }
    }

    private fun logCpeEventIfNotLoggedYet(eventName: String) {
        // When localStorage is null this check is always false and nothing is stored, so a name is
        // re-sent on every matching call.
        if (!eventAlreadySent(eventName)) {
            Log.d(TAG, "logCPEEvent: logging CPE event: $eventName")

            mmp?.logCpeEvent(eventName)

            // Names with this prefix carry an isConnected extra as the string "true" or "false";
            // all others get empty extras.
            if (eventName.startsWith("reached_level")) {
                // add is connected param
                try {
                    val eventExtras = JSONObject()
                    eventExtras.put("isConnected", if (connectivityManager.isConnectedToTheInternet()) "true" else "false")

                    analytics?.logEvent(
                        4L,
                        eventName,
                        eventExtras,
                        false
                    )
                } catch (e: JSONException) {
                    // The JSONException is swallowed, and the flag below is still set, so that
                    // name is never retried.
                    e.printStackTrace()
                }
            } else {
                analytics?.logEvent(
                    4L,
                    eventName,
                    JSONObject(),
                    false
                )
            }

            // The flag is set even when mmp or analytics is null, so a name counts as sent whether
            // or not anything went out.
            localStorage?.setBoolean(eventName, true)
        } else {
            Log.w(TAG, "logCPEEvent: event $eventName already logged.")
        }
    }

    private fun eventAlreadySent(eventName: String): Boolean {
        return localStorage?.getBoolean(eventName, false) ?: false
    }

    /**
     * Window N matches install days 1..N, where day = floor(millis / DAY_MILLIS) + 1. For example,
     * 36 hours is day 2, so window 1 fails and window 2 passes.
     */
    private fun isInside(window: Int): Boolean {
        if (window == -1) {
            // Forever
            return true
        }

        // A missing game-time manager yields 0 ms, which counts as the first day.
        val timeFromInstallMillis: Long = gameTimeManager?.millisSinceInstall() ?: 0L

        // Day numbers start at 1, so window 0 needs this special case. It covers up to and
        // including exactly 24 hours; later, 0 ≥ day fails.
        if (window == 0 && timeFromInstallMillis <= DAY_MILLIS) {
            // window 0 covers the first day since install
            return true
        }

        val timeFromInstallInDays = ((timeFromInstallMillis / DAY_MILLIS) + 1).toInt()

        return window >= timeFromInstallInDays
    }

    /**
     * Same day arithmetic as isInside; the result is used only in the debug log.
     */
    private fun getCurrentTimeWindow(): Int {
        val timeFromInstallMillis: Long = gameTimeManager?.millisSinceInstall() ?: 0
        val timeFromInstallInDays = (timeFromInstallMillis / DAY_MILLIS) + 1

        return timeFromInstallInDays.toInt()
    }
}
