// Stand-in for the ad SDK: makes the ad networks' requests.
package com.pelrizo.support.ad.business

import android.app.Activity
import com.pelrizo.support.ad.baidu.info.BaiduAd
import com.pelrizo.support.ad.base.AdInfo
import com.pelrizo.support.ad.base.RewardAD
import com.pelrizo.support.ad.base.request.SdkAdRequest
import com.pelrizo.support.ad.gdt.info.GdtAd
import com.pelrizo.support.ad.ks.info.KsAd
import com.pelrizo.support.ad.pangolin.info.PangolinAd

class AdRequestFactory(private val activity: Activity) {

    /** A request for a Pangolin, GDT, Kuaishou or Baidu ad; null for any other. */
    fun create(info: AdInfo): SdkAdRequest<*, *>? = when (info) {
        is PangolinAd, is GdtAd, is KsAd, is BaiduAd -> SdkAdRequest(info, RewardAD())
        else -> null
    }
}
