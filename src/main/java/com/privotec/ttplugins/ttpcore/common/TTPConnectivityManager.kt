/*
 * Answers whether the active network declares the internet capability; a missing connectivity
 * service or no capabilities for the active network both give false.
 */
package com.privotec.ttplugins.ttpcore.common

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities

class TTPConnectivityManager(private val context: Context) {
    fun isConnectedToTheInternet(): Boolean {
        val connMgr = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager? ?: return false
        val capabilities = connMgr.getNetworkCapabilities(connMgr.activeNetwork) ?: return false
        return capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
    }
}
