package com.pelrizo.support.adp.reward.model

import com.pelrizo.support.ad.base.AdInfo
import com.pelrizo.support.ad.base.AdWrapper
import com.pelrizo.support.ad.base.RewardAD

/**
 * A cached reward ad of LoopRewardCache.
 */
class RewardCacheItem(
    val adInfo: AdInfo,
    val enable: Boolean,
    val cacheTime: Long,
    val wrapper: AdWrapper<RewardAD>,
    val isLoop: Boolean,
    val isSuccess: Boolean
)
