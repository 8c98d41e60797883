package com.pelrizo.support.adp.config

/**
 * 在线参数, filled by the app.
 */
object AdConfig {

    val onlineParams: MutableMap<String, String> = mutableMapOf()

    /**
     * Null when the app never set this key; no default is applied.
     */
    fun getOnlineParams(key: String): String? {
        return onlineParams[key]
    }
}
