// Stand-in for the ad SDK: an ad source of one network.
package com.pelrizo.support.ad.base

/** An ad source: [adn] is its network's short name (tt, gt, ks, bd). */
open class AdInfo(val adn: String, val sourceId: String?, val posId: String?, private val price: String?) {
    fun price(): String? = price
}
