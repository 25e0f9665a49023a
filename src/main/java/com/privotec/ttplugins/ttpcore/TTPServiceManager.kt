/*
 * Builds every service once, inside the constructor, and keeps them in one ServiceMap keyed by
 * Class objects. Callers fetch a service with getService and cast it themselves, as the tests do
 * for CpeEventManager. TTPCpeEventManager is given the map itself rather than single services, so
 * it shares one registry with the manager.
 */
package com.privotec.ttplugins.ttpcore

import android.content.Context

import com.privotec.ttplugins.tt_plugins_analytics.TTPAnalytics
import com.privotec.ttplugins.tt_plugins_appsflyer.TTPAppsFlyer
import com.privotec.ttplugins.ttpcore.common.TTPConfiguration
import com.privotec.ttplugins.ttpcore.common.TTPConnectivityManager
import com.privotec.ttplugins.ttpcore.common.TTPGameTimeManager
import com.privotec.ttplugins.ttpcore.common.TTPLocalStorage
import com.privotec.ttplugins.ttpcore.cpe.TTPCpeEventManager
import com.privotec.ttplugins.ttpcore.interfaces.Analytics
import com.privotec.ttplugins.ttpcore.interfaces.AppsFlyer
import com.privotec.ttplugins.ttpcore.interfaces.CpeEventManager

import org.json.JSONObject

/**
 * The start: the game creates it with its context and configuration JSON. Each service is kept
 * under the class or interface that its callers look it up by.
 */
class TTPServiceManager(context: Context, configuration: JSONObject) {
    class ServiceMap {
        private val services = HashMap<Class<*>, Any>()

        /**
         * Lookup matches the exact key: TTPCpeEventManager is stored under CpeEventManager, so
         * asking for TTPCpeEventManager::class.java gives null, as does any class never put.
         */
        fun getService(serviceClass: Class<*>): Any? {
            return services[serviceClass]
        }

        /**
         * A second put for the same class replaces the first entry.
         */
        internal fun putService(serviceClass: Class<*>, service: Any) {
            services[serviceClass] = service
        }
    }

    private val serviceMap = ServiceMap()
    private val setupListeners = ArrayList<(TTPServiceManager) -> Unit>()

    init {
        serviceMap.putService(TTPServiceManager::class.java, this)
        serviceMap.putService(TTPConfiguration::class.java, TTPConfiguration(configuration))
        serviceMap.putService(TTPConnectivityManager::class.java, TTPConnectivityManager(context))
        // The map is passed before local storage and the later services are put, but all of them
        // are in it by the time the constructor returns.
        serviceMap.putService(CpeEventManager::class.java, TTPCpeEventManager(serviceMap))
        serviceMap.putService(TTPLocalStorage::class.java, TTPLocalStorage(context))
        serviceMap.putService(TTPGameTimeManager::class.java, TTPGameTimeManager(context))
        serviceMap.putService(AppsFlyer::class.java, TTPAppsFlyer(context))
        serviceMap.putService(Analytics::class.java, TTPAnalytics())

        for (listener in setupListeners) {
            listener(this)
        }
    }

    fun getService(serviceClass: Class<*>): Any? {
        return serviceMap.getService(serviceClass)
    }

    fun addSetupListener(listener: (TTPServiceManager) -> Unit) {
        setupListeners.add(listener)
    }
}
