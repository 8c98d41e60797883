// Stand-in for the ad SDK: a loaded ad, valid until [expireAt].
package com.pelrizo.support.ad.base

class AdWrapper<out T>(private val info: AdInfo, val ad: T, private val expireAt: Long) {
    fun adInfo(): AdInfo = info
    fun isValid(): Boolean = System.currentTimeMillis() < expireAt
}
