/*
 * Reports whether the active network is a VPN by reading its capabilities, returning a three-state
 * Boolean where null means it could not tell.
 */
package com.privotec.ttplugins.tt_plugins_appsflyer;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;

public class VPNHelper {
    public static Boolean isConnectedToVpn(Context context) {
        ConnectivityManager connMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Without a connectivity service the answer is unknown, so null is returned rather than
        // false.
        if (connMgr == null) {
            return null;
        }
        NetworkCapabilities capabilities = connMgr.getNetworkCapabilities(connMgr.getActiveNetwork());
        // Capabilities are null when there is no active network, which also yields null.
        if (capabilities == null) {
            return null;
        }

        boolean hasTransportVPN = capabilities.hasTransport(NetworkCapabilities.TRANSPORT_VPN);
        // A VPN network carries the VPN transport and lacks the NOT_VPN capability.
        boolean hasNetCapabilityNOTVPN = capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_NOT_VPN);
        return hasTransportVPN && !hasNetCapabilityNOTVPN;
    }
}
