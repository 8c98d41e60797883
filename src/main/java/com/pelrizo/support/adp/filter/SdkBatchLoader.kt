/*
 * Queues AdInfos through putMInfoAd, then startLoadSdk loads them in batches of at most
 * LoopAdConfig.limitConcurrent. A batch ends when every request has reported or could not be
 * created. Its entries then leave the queue and its successes join successCache. Loading repeats
 * until successCache holds baseCacheNum items or the queue is empty.
 */
package com.pelrizo.support.adp.filter

import android.app.Activity
import com.pelrizo.support.ad.base.AdInfo
import com.pelrizo.support.ad.base.request.listener.SdkAdListener
import com.pelrizo.support.ad.business.AdRequestFactory
import com.pelrizo.support.adp.loop.LoopAdConfig
import com.pelrizo.support.adp.loop.cache.RewardCacheItem
import kotlin.jvm.internal.Ref

/**
 * sdk 广告源缓存
 */
class SdkBatchLoader {

    private val adMultiData = mutableListOf<AdInfo>()

    private fun sdkAdLoad(
        activity: Activity,
        list: List<AdInfo>,
        onComplete: (List<RewardCacheItem>) -> Unit
    ) {
        val counter = Ref.IntRef()
        // A copy: onComplete may fire inside the loop and remove the batch from the queue behind
        // list.
        val adList = list.toList()
        val successWrapper: MutableList<RewardCacheItem> = mutableListOf()
        // An empty batch would never be counted, so it completes at once.
        if (adList.isEmpty()) {
            onComplete.invoke(successWrapper)
            return
        }
        for (mInfo in adList) {
            val sdkAd = AdRequestFactory(activity).create(mInfo)
            sdkAd?.load(SdkAdListener(mInfo, LoadResultCallback(sdkAd, successWrapper, counter, adList, onComplete)))
            // A source the factory cannot build still counts as done, so the batch can finish
            // without its callback.
            if (sdkAd == null) {
                counter.element += 1
                if (counter.element >= adList.size) {
                    onComplete.invoke(successWrapper)
                }
            }
        }
    }

    fun putMInfoAd(adInfo: AdInfo) {
        adMultiData.add(adInfo)
    }

    /**
     * 广告源发起加载
     * @param activity Activity
     * @param successCache MutableList<RewardCacheItem>
     * @param result Function1<List<RewardCacheItem>, Unit>
     */
    fun startLoadSdk(
        activity: Activity,
        successCache: MutableList<RewardCacheItem> = ArrayList(),
        result: (List<RewardCacheItem>) -> Unit
    ) {
        if (adMultiData.isEmpty()) {
            result(successCache)
            return
        }
        val limit = LoopAdConfig.limitConcurrent
        // subList is a view of the queue's head, which is why sdkAdLoad copies it before loading.
        val subList = if (adMultiData.size > limit) adMultiData.subList(0, limit)
        else adMultiData
        sdkAdLoad(activity, subList) { adResultWrapper ->
            val iterator = adMultiData.iterator()
            var count = 0
            while (iterator.hasNext() && count < limit) {
                iterator.next()
                iterator.remove()  // 安全地移除当前元素
                count++
            }
            successCache.addAll(adResultWrapper)
            // Example: with baseCacheNum 2 and one success from the first batch, another call
            // follows; it loads the next batch or, on an empty queue, answers with that single
            // item.
            if (successCache.size >= LoopAdConfig.baseCacheNum) {
                result(successCache)
            } else {
                // 缓存数量未达到要求，继续加载剩余广告源
                startLoadSdk(activity, successCache, result)
            }
        }
    }
}
