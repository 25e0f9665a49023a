/*
 * Fakes, through Robolectric shadows, the two device facts the services read: the package's first
 * install time and the active network's capabilities.
 */
package com.privotec.ttplugins

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities

import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowConnectivityManager
import org.robolectric.shadows.ShadowNetworkCapabilities

/** The device's part that the tests and the example set up: the install time and the active network. */
object TestDevice {
    const val HOUR_MILLIS = 3600000L

    fun setMillisSinceInstall(context: Context, millis: Long) {
        // Stored relative to the current time, so TTPGameTimeManager reads back exactly millis
        // only while the clock does not move between the two calls.
        shadowOf(context.packageManager).getInternalMutablePackageInfo(context.packageName).firstInstallTime =
            System.currentTimeMillis() - millis
    }

    fun networkCapabilities(vararg capabilities: Int): NetworkCapabilities {
        val networkCapabilities = ShadowNetworkCapabilities.newInstance()
        capabilities.forEach { shadowOf(networkCapabilities).addCapability(it) }
        return networkCapabilities
    }

    /**
     * Passing null is how the VPN test fakes an active network without capabilities.
     */
    fun setActiveNetworkCapabilities(context: Context, capabilities: NetworkCapabilities?) {
        val connMgr = context.getSystemService(ConnectivityManager::class.java)!!
        (shadowOf(connMgr) as ShadowConnectivityManager).setNetworkCapabilities(connMgr.activeNetwork, capabilities)
    }
}
