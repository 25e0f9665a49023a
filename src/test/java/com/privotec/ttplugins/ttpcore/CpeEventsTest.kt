/*
 * Drives CpeEventManager through a real TTPServiceManager on Robolectric and checks what it sends
 * by reading back the log lines written for AppsFlyer and Analytics. Each test passes its own
 * cpe_configs under additionalConfig, and setUp fixes the device at 30 hours since install with an
 * internet connection. A second start() builds a new manager over the same SharedPreferences,
 * which is how a restart is faked.
 */
package com.privotec.ttplugins.ttpcore

import android.net.NetworkCapabilities.NET_CAPABILITY_INTERNET

import com.privotec.ttplugins.TestDevice
import com.privotec.ttplugins.ttpcore.cpe.TTPCpeEventManager
import com.privotec.ttplugins.ttpcore.interfaces.CpeEventManager

import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLog

// Instrumenting the project's classes lets them read Robolectric's clock, which stands still.
@RunWith(RobolectricTestRunner::class)
@Config(instrumentedPackages = ["com.privotec.ttplugins"])
class CpeEventsTest {
    /**
     * One application object for setUp and every start(), so all managers see the same preferences
     * and the same faked device.
     */
    private val app = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        TestDevice.setMillisSinceInstall(app, 30 * TestDevice.HOUR_MILLIS)
        TestDevice.setActiveNetworkCapabilities(app, TestDevice.networkCapabilities(NET_CAPABILITY_INTERNET))
    }

    private fun start(additionalConfig: String): CpeEventManager {
        val serviceManager = TTPServiceManager(app, JSONObject("""{"additionalConfig": $additionalConfig}"""))
        return serviceManager.getService(CpeEventManager::class.java) as CpeEventManager
    }

    /**
     * AppsFlyer lines read "logEvent: <name> <values>", so the second space-separated word is the
     * event name, in sending order.
     */
    private fun appsFlyerEvents() = ShadowLog.getLogsForTag("AppsFlyer").map { it.msg.split(" ")[1] }

    /** Event name to its params, for the events that analytics got with targets 4. */
    private fun analyticsEvents() = ShadowLog.getLogsForTag("Analytics")
        .map { it.msg.removePrefix("logEvent: 4 ").split(" ", limit = 2) }
        .associate { it[0] to JSONObject(it[1]).toString() }

    @Test
    fun eachSetterSendsItsEventsToAppsFlyerAndAnalytics() {
        // One threshold and two windows, forever and seven days; 30 hours since install lies
        // inside both.
        val block = """{"thresholds": [5], "windows": [-1, 7]}"""
        val cpeEventManager = start("""{"cpe_configs": {"level": $block, "arpu": $block, "rvWatched": $block,
            "interWatched": $block, "interRvWatched": $block}}""")

        // A value of 5 reaches threshold 5, so each setter sends one event per window, in the
        // order the windows are listed.
        cpeEventManager.setLevel(5)
        cpeEventManager.setArpu(5)
        cpeEventManager.setRvWatchedCount(5)
        cpeEventManager.setInterWatchedCount(5)
        cpeEventManager.setInterRvWatchedCount(5)

        val expected = listOf("reached_level_", "arpu_", "RV_watched_", "Inter_watched_", "Inter-RV_watched_")
            .flatMap { listOf(it + "5_forever", it + "5_d7") }
        assertEquals(expected, appsFlyerEvents())
        // Analytics gets the same names in the same order, since the map built by associate keeps
        // insertion order.
        assertEquals(expected, analyticsEvents().keys.toList())
    }

    @Test
    fun everyThresholdUpToTheCountSendsOnce() {
        val additionalConfig = """{"cpe_configs": {"level": {"thresholds": [1, 5, 10], "windows": [-1]}}}"""
        val cpeEventManager = start(additionalConfig)

        // 7 reaches thresholds 1 and 5 but not 10; the repeated call finds both already sent.
        cpeEventManager.setLevel(7)
        cpeEventManager.setLevel(7)
        // sent events are remembered across restarts
        start(additionalConfig).setLevel(7)

        assertEquals(listOf("reached_level_1_forever", "reached_level_5_forever"), appsFlyerEvents())
    }

    @Test
    fun windowZeroHoldsUpToExactlyOneDayAndWindowTwoAt30Hours() {
        val block = """{"thresholds": [1], "windows": [0, 1, 2]}"""
        val cpeEventManager = start("""{"cpe_configs": {"level": $block, "arpu": $block}}""")

        // The install age moves between the setters, so level sees exactly one day and arpu 30
        // hours.
        TestDevice.setMillisSinceInstall(app, TTPCpeEventManager.DAY_MILLIS)
        cpeEventManager.setLevel(1)
        TestDevice.setMillisSinceInstall(app, 30 * TestDevice.HOUR_MILLIS)
        cpeEventManager.setArpu(1)

        assertEquals(listOf("reached_level_1_d0", "reached_level_1_d2", "arpu_1_d2"), appsFlyerEvents())
    }

    @Test
    fun isConnectedIsSentOnlyWithLevelEvents() {
        val cpeEventManager = start("""{"cpe_configs": {"level": {"thresholds": [1, 2], "windows": [-1]},
            "arpu": {"thresholds": [1], "windows": [-1]}}}""")

        cpeEventManager.setLevel(1)
        // Capabilities without INTERNET make TTPConnectivityManager report false for the next
        // call.
        TestDevice.setActiveNetworkCapabilities(app, TestDevice.networkCapabilities())
        cpeEventManager.setLevel(2)
        cpeEventManager.setArpu(1)

        // isConnected is a string, not a boolean, and arpu events carry no params at all.
        assertEquals(mapOf(
            "reached_level_1_forever" to """{"isConnected":"true"}""",
            "reached_level_2_forever" to """{"isConnected":"false"}""",
            "arpu_1_forever" to "{}"), analyticsEvents())
    }

    @Test
    fun nothingIsSentWithoutItsConfiguration() {
        // Only level is configured, so ARPU of 100 sends nothing.
        start("""{"cpe_configs": {"level": {"thresholds": [1], "windows": [-1]}}}""").setArpu(100)
        // No cpe_configs at all: even level 100 sends nothing.
        start("{}").setLevel(100)

        assertEquals(emptyList<String>(), appsFlyerEvents())
        assertEquals(emptyMap<String, String>(), analyticsEvents())
    }
}
