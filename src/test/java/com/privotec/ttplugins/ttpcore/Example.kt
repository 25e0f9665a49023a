/*
 * Plays the game's side once: fakes a device 30 hours after install with internet, builds
 * TTPServiceManager with thresholds 1, 5, 10 and windows forever, 0 and 7 for all five CPE kinds,
 * then calls each setter once. Nothing is asserted; the logged events and the VPN answer are
 * printed for reading.
 */
package com.privotec.ttplugins.ttpcore

import android.net.NetworkCapabilities

import com.privotec.ttplugins.TestDevice
import com.privotec.ttplugins.tt_plugins_appsflyer.VPNHelper
import com.privotec.ttplugins.ttpcore.interfaces.CpeEventManager

import org.json.JSONObject
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLog

/** The game's part: started by `mvn -q test -Dtest=Example`, it prints the log to standard output. */
@RunWith(RobolectricTestRunner::class)
class Example {
    @Test
    fun run() {
        // Set before any service is built, so every logged event reaches standard output.
        ShadowLog.stream = System.out
        val app = RuntimeEnvironment.getApplication()
        TestDevice.setMillisSinceInstall(app, 30 * TestDevice.HOUR_MILLIS)
        TestDevice.setActiveNetworkCapabilities(app, TestDevice.networkCapabilities(NetworkCapabilities.NET_CAPABILITY_INTERNET))

        val block = """{"thresholds": [1, 5, 10], "windows": [-1, 0, 7]}"""
        val configuration = JSONObject("""{"additionalConfig": {"cpe_configs": {"level": $block, "arpu": $block,
            "rvWatched": $block, "interWatched": $block, "interRvWatched": $block}}}""")
        val serviceManager = TTPServiceManager(app, configuration)

        val cpeEventManager = serviceManager.getService(CpeEventManager::class.java) as CpeEventManager
        // Level 5 reaches thresholds 1 and 5; ARPU 10 reaches all three; one RV reaches only 1.
        cpeEventManager.setLevel(5)
        cpeEventManager.setArpu(10)
        cpeEventManager.setRvWatchedCount(1)
        cpeEventManager.setInterWatchedCount(7)
        cpeEventManager.setInterRvWatchedCount(5)

        println("VPNHelper.isConnectedToVpn: " + VPNHelper.isConnectedToVpn(app))
    }
}
