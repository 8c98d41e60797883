/*
 * Keeps a main-thread cache of preloaded reward ads that is filled only when the online switch
 * "enable_loop_apply_ad_ps" is "1". A refill fetches ad data for adkeys, keeps ads from the
 * networks named in loopTaskAdn whose price beats the first cached item, and loads them in batches
 * through AdLoader. Loaded ads are merged into rewardList, which is pruned and sorted.
 * startLoopTask schedules one delayed refill and onDestory cancels it.
 */
package com.pelrizo.support.adp.reward.cache

import android.app.Activity
import android.os.Handler
import android.os.Looper
import com.pelrizo.support.ad.base.AdInfo
import com.pelrizo.support.ad.base.AdWrapper
import com.pelrizo.support.ad.base.RewardAD
import com.pelrizo.support.ad.base.util.AdUtils
import com.pelrizo.support.adp.config.AdConfig
import com.pelrizo.support.adp.reward.LoopAdConfig
import com.pelrizo.support.adp.reward.loader.AdDataLoader
import com.pelrizo.support.adp.filter.AdLoader
import com.pelrizo.support.adp.reward.loader.apply.EApplyCallback
import com.pelrizo.support.adp.reward.model.RewardCacheItem

class LoopRewardCache(
    val activity: Activity,
    val adkeys: List<String>,
    val startTask: () -> Unit
) {

    /**
     * Shared state: pruned by filterCache on every read and merge, and re-sorted with
     * RewardCacheComparator after each merge.
     */
    private var rewardList: MutableList<RewardCacheItem> = mutableListOf()
    private var loopTask: Handler = Handler(Looper.getMainLooper())

    init {
        checkCache()
    }

    private fun checkCache() {
        if (AdConfig.getOnlineParams("enable_loop_apply_ad_ps") != "1") return
        val adData = AdDataLoader(adkeys, null, null)
        adData.startObAdData {
            val adnGroup =
                mutableMapOf<String, MutableList<AdInfo>>()

            // The resulting map is used only as a set of allowed network keys; its lists stay
            // empty.
            val adnlist =
                LoopAdConfig.loopTaskAdn.split(",")
                    .run { if (isEmpty()) null else this }
            adnlist?.forEach { item ->
                adnGroup[item] = mutableListOf()
            }

            val allCacheAds = mutableListOf<AdInfo>()

            // Price floor taken from rewardList[0]. For example, if that item's price parses to 5,
            // only ads priced above 5 are loaded. An empty cache gives 0.
            val lowestCachePrice =
                rewardList.run { if (isEmpty()) null else this }
                    ?.run {
                        AdUtils.priceParser.parse(this[0].wrapper.adInfo().price())
                    } ?: 0


            // only ad sources listed in loopTaskAdn are taken over
            it.forEach { item ->
                item.value.takeIf { adnGroup[item.key] != null }?.forEach { adInfo ->
                    if (AdUtils.priceParser.parse(adInfo.price()) > lowestCachePrice) {
                        allCacheAds.add(adInfo)
                    }
                }
            }

            multiKeyApply(activity, allCacheAds) { list ->
                putWrapper(list)
            }
        }
    }

    private fun filterCache() {
        val currentTime = System.currentTimeMillis()
        rewardList.removeAll { item ->
            val cacheTime = (currentTime - item.cacheTime) / 1000
            !item.wrapper.isValid()
                    || cacheTime > LoopAdConfig.rewardCacheTimeOut
                    || !item.enable
        }
    }

    /**
     * Loads ads recursively. Each success or failure removes that ad from adList and calls again
     * with the remaining ads, so onLoaded fires once adList is empty. The items that loaded are
     * gathered in rewardEnableList.
     */
    private fun multiKeyApply(
        activity: Activity,
        adList: MutableList<AdInfo>,
        // 已经创建成功的广告源缓存列表
        rewardEnableList: MutableList<RewardCacheItem> = mutableListOf(),
        onLoaded: (MutableList<RewardCacheItem>) -> Unit
    ) {
        if (adList.isEmpty()) {
            onLoaded(rewardEnableList)
            return
        }

        // At most adKeyConcurrent ads are handed to the loader per call.
        val newAdList = if (adList.size > LoopAdConfig.adKeyConcurrent) {
            adList.subList(0, LoopAdConfig.adKeyConcurrent)
        } else adList

        val adLoader = AdLoader()
        adLoader.loadRewardAd(activity, newAdList, object : EApplyCallback {

            override fun onSuccess(
                list: MutableList<AdWrapper<RewardAD>>,
                ad: AdInfo
            ) {
                adList.remove(ad)
                rewardEnableList.add(
                    RewardCacheItem(
                        ad,
                        true,
                        System.currentTimeMillis(),
                        list.removeAt(0),
                        true,
                        isSuccess = true
                    )
                )
                multiKeyApply(activity, adList, rewardEnableList, onLoaded)
            }

            override fun onFailed(list: MutableList<AdWrapper<RewardAD>>, ad: AdInfo) {
                adList.remove(ad)
                multiKeyApply(activity, adList, rewardEnableList, onLoaded)
            }
        })
    }

    /**
     * Pruning runs before merging, so expired items never compete in the sort. Items already
     * present are not added twice.
     */
    private fun putWrapper(list: MutableList<RewardCacheItem>) {
        filterCache()
        list.forEach {
            if (!rewardList.contains(it)) rewardList.add(it)
        }
        rewardList.run {
            if (size > 1) {
                sortWith(RewardCacheComparator())
            }
        }
    }

    /**
     * Returns the live internal list, not a copy, so callers see and affect later changes.
     */
    fun getRewardWrapper(): MutableList<RewardCacheItem> {
        filterCache()
        return rewardList
    }

    fun removeCacheReward(model: RewardCacheItem) {
        if (rewardList.contains(model))
            rewardList.remove(model)
    }

    fun startLoopTask() {
        if (AdConfig.getOnlineParams("enable_loop_apply_ad_ps") != "1") return
        // Clearing pending callbacks keeps at most one refill scheduled.
        loopTask.removeCallbacksAndMessages(null)
        // Runs once after loopTaskTime seconds and does not reschedule itself; startTask runs
        // before the refill.
        loopTask.postDelayed({
            startTask()
            checkCache()
        }, LoopAdConfig.loopTaskTime * 1000)
    }

    fun onDestory() {
        loopTask.removeCallbacksAndMessages(null)
    }
}
