// Stand-in for the ad networks: a request fills unless its posId is in [noFill], and reports later
// on the main looper, as a network SDK does.
package com.pelrizo.support.ad.base.request

import android.os.Handler
import android.os.Looper
import com.pelrizo.support.ad.base.AdInfo
import com.pelrizo.support.ad.base.AdWrapper
import com.pelrizo.support.ad.base.RewardAD
import com.pelrizo.support.ad.base.request.listener.SdkAdListener

class SdkAdRequest<I : AdInfo, A : RewardAD>(val info: I, private val ad: A) {

    companion object {
        val noFill: MutableSet<String> = mutableSetOf()
        private const val VALID_MILLIS = 3_600_000L
    }

    /** The loaded ad, once it filled. */
    var wrapper: AdWrapper<RewardAD>? = null
        private set

    fun load(listener: SdkAdListener) {
        Handler(Looper.getMainLooper()).post {
            val filled = info.posId !in noFill
            if (filled) wrapper = AdWrapper(info, ad, System.currentTimeMillis() + VALID_MILLIS)
            listener.callback(filled)
        }
    }
}
