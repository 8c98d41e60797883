package com.pelrizo.support.adp.loop.cache

import com.pelrizo.support.ad.base.request.SdkAdRequest

/**
 * A filled reward ad of a batch load.
 */
class RewardCacheItem(val sdkAd: SdkAdRequest<*, *>, val posId: String?, val cacheTime: Long)
