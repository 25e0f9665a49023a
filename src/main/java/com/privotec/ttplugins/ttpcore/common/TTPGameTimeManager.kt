/*
 * Measures milliseconds since first install as the current wall-clock time minus the package's
 * firstInstallTime.
 */
package com.privotec.ttplugins.ttpcore.common

import android.content.Context

class TTPGameTimeManager(private val context: Context) {
    fun millisSinceInstall(): Long {
        val firstInstallTime = context.packageManager.getPackageInfo(context.packageName, 0).firstInstallTime
        return System.currentTimeMillis() - firstInstallTime
    }
}
