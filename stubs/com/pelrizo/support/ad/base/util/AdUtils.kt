// Stand-in for the ad SDK's helpers.
package com.pelrizo.support.ad.base.util

object AdUtils {

    /** True when [adId] is a number within [min]..[max]. */
    fun match(adId: String, min: Long, max: Long): Boolean = adId.toLongOrNull()?.let { it in min..max } ?: false

    val priceParser = PriceParser()

    class PriceParser {
        /** The price as an Int, 0 when it is missing or no number. */
        fun parse(price: String?): Int = price?.toDoubleOrNull()?.toInt() ?: 0
    }
}
