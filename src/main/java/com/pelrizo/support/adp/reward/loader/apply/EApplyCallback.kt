/*
 * Reports whether a reward ad load for one source succeeded, passing a mutable list of ad wrappers
 * with that source.
 */
package com.pelrizo.support.adp.reward.loader.apply

import com.pelrizo.support.ad.base.AdInfo
import com.pelrizo.support.ad.base.AdWrapper
import com.pelrizo.support.ad.base.RewardAD

/**
 * 激励广告加载回调
 */
interface EApplyCallback {
    fun onSuccess(list: MutableList<AdWrapper<RewardAD>>, ad: AdInfo)
    fun onFailed(list: MutableList<AdWrapper<RewardAD>>, ad: AdInfo)
}
