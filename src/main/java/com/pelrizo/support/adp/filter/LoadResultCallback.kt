/*
 * Records one SDK load outcome per request of a batch. Successes become timestamped
 * RewardCacheItems in the shared successWrapper, and every outcome, success or not, advances the
 * shared counter.
 */
package com.pelrizo.support.adp.filter

import com.pelrizo.support.ad.base.AdInfo
import com.pelrizo.support.ad.base.request.SdkAdRequest
import com.pelrizo.support.adp.loop.ReportManager
import com.pelrizo.support.adp.loop.ReportStage
import com.pelrizo.support.adp.loop.cache.RewardCacheItem
import kotlin.jvm.internal.Ref

class LoadResultCallback(
    private val adRequest: SdkAdRequest<*, *>,
    private val successWrapper: MutableList<RewardCacheItem>,
    private val counter: Ref.IntRef,
    private val adList: List<AdInfo>,
    private val result: (List<RewardCacheItem>) -> Unit
) : (Boolean) -> Unit {

    fun handleLoadResult(success: Boolean) {
        // 日志上报
        ReportManager.reportLog(adRequest.info, success)
        if (success) {
            //素材上报
            ReportManager.reportAdMaterial(ReportStage.PRE, adRequest)
            successWrapper.add(
                RewardCacheItem(
                    sdkAd = adRequest,
                    posId = adRequest.info.sourceId,
                    cacheTime = System.currentTimeMillis()
                )
            )
        }
        counter.element += 1
        // Fires once the count reaches the batch size. With three ads, the third outcome moves the
        // counter to 3 and passes the shared list to result.
        if (counter.element >= adList.size) {
            result(successWrapper)
        }
    }

    override fun invoke(success: Boolean) {
        handleLoadResult(success)
    }

}
