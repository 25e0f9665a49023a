/*
 * Checks that VPNHelper.isConnectedToVpn gives true, false or null for a faked VPN network, a
 * Wi-Fi network and a network without capabilities.
 */
package com.privotec.ttplugins.tt_plugins_appsflyer

import android.net.NetworkCapabilities

import com.privotec.ttplugins.TestDevice

import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class VPNHelperTest {
    @Test
    fun answersTrueForAVpnFalseForOtherNetworksAndNullWithoutCapabilities() {
        val app = RuntimeEnvironment.getApplication()
        // a new instance carries NOT_VPN
        val vpn = TestDevice.networkCapabilities()
        // Adding the VPN transport and dropping NOT_VPN makes both VPN signals of
        // NetworkCapabilities agree.
        shadowOf(vpn).addTransportType(NetworkCapabilities.TRANSPORT_VPN)
        shadowOf(vpn).removeCapability(NetworkCapabilities.NET_CAPABILITY_NOT_VPN)
        // Wi-Fi keeps the NOT_VPN capability that the new instance carries.
        val wifi = TestDevice.networkCapabilities()
        shadowOf(wifi).addTransportType(NetworkCapabilities.TRANSPORT_WIFI)

        TestDevice.setActiveNetworkCapabilities(app, vpn)
        assertEquals(true, VPNHelper.isConnectedToVpn(app))
        TestDevice.setActiveNetworkCapabilities(app, wifi)
        assertEquals(false, VPNHelper.isConnectedToVpn(app))
        // The helper answers with a nullable Boolean, so no capabilities must give null rather
        // than false.
        TestDevice.setActiveNetworkCapabilities(app, null)
        assertEquals(null, VPNHelper.isConnectedToVpn(app))
    }
}
