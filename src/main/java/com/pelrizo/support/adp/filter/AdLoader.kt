/*
 * Loads ad sources and drops those whose posId is disabled by the shared filterScope held in the
 * companion. The disable rules are chosen by the ad's concrete type: PangolinAd uses tt, GdtAd
 * uses gt, KsAd uses ks and BaiduAd uses bd. Any other type, a null or blank posId, or a missing
 * scope or rule list is never filtered. loadMInfoAd sends keys to AdDispatcher, and BatchCallback
 * strips disabled entries from the returned groups before flattening them. loadRewardAd filters
 * before loading and hands the rest to SdkBatchLoader, whose batched results reach the caller as a
 * RewardCacheItem list or, in the EApplyCallback overload, as success or failure.
 */
package com.pelrizo.support.adp.filter

import android.app.Activity
import com.pelrizo.support.ad.base.AdDispatcher
import com.pelrizo.support.ad.base.AdInfo
import com.pelrizo.support.ad.base.load.option.LoadOptions
import com.pelrizo.support.ad.base.group.AdGroup
import com.pelrizo.support.ad.base.util.AdUtils
import com.pelrizo.support.ad.baidu.info.BaiduAd
import com.pelrizo.support.ad.gdt.info.GdtAd
import com.pelrizo.support.ad.ks.info.KsAd
import com.pelrizo.support.ad.pangolin.info.PangolinAd
import com.pelrizo.support.adp.config.FilterScope
import com.pelrizo.support.adp.loop.ReportManager
import com.pelrizo.support.adp.loop.cache.RewardCacheItem
import com.pelrizo.support.adp.reward.loader.apply.EApplyCallback

/**
 * @desc: 广告源加载与禁用配置过滤
 */

class AdLoader {

    companion object {

        /**
         * Shared by every AdLoader instance and by containFilterValue, so a scope set here changes
         * all later checks; null turns filtering off.
         */
        private var filterScope: FilterScope? = null

        fun getFilterScope(): FilterScope? {
            return filterScope
        }

        fun setFilterScope(filterScope: FilterScope?) {
            this.filterScope = filterScope
        }

        /**
         * 禁用配置过滤检查
         */
        fun containFilterValue(ad: AdInfo): Boolean {
            val adId = ad.posId
            if (adId.isNullOrBlank()) {
                return false
            }
            // Rules are tried in list order, and the first one AdUtils.match accepts for the id
            // returns true; with no match, or an ad of another type, control reaches the final
            // false.
            when (ad) {
                is PangolinAd -> {
                    getFilterScope()?.disableKeys?.tt?.let {
                        for (rule in it) {
                            if (AdUtils.match(adId, rule.min, rule.max)) {
                                return true
                            }
                        }
                    }
                }

                is GdtAd -> {
                    getFilterScope()?.disableKeys?.gt?.let {
                        for (rule in it) {
                            if (AdUtils.match(adId, rule.min, rule.max)) {
                                return true
                            }
                        }
                    }
                }
                is KsAd -> {
                    getFilterScope()?.disableKeys?.ks?.let {
                        for (rule in it) {
                            if (AdUtils.match(adId, rule.min, rule.max)) {
                                return true
                            }
                        }
                    }
                }
                is BaiduAd -> {
                    getFilterScope()?.disableKeys?.bd?.let {
                        for (rule in it) {
                            if (AdUtils.match(adId, rule.min, rule.max)) {
                                return true
                            }
                        }
                    }
                }
            }
            return false
        }
    }

    /**
     * 加载 MInfo 广告
     * @param adKey List<String>
     * @param result(List<AdInfo>)
     */
    fun loadMInfoAd(adKey: List<String>, result: (List<AdInfo>) -> Unit) {
        // Each call gets a new BatchCallback with an empty list, so results of separate loads
        // never mix.
        AdDispatcher.loadAll(
            adKey.toTypedArray(),
            BatchCallback(result, ArrayList()),
            LoadOptions.DEFAULT
        )
    }

    /**
     * 加载多广告源激励广告
     * @param activity Activity
     * @param adInfos List<AdInfo>
     * @param result(List<RewardCacheItem>)
     */
    fun loadRewardAd(
        activity: Activity,
        adInfos: List<AdInfo>,
        result: (List<RewardCacheItem>) -> Unit
    ) {
        // 加载任务组序号自增
        ReportManager.loadTaskGroupIndex++
        val batchLoader = SdkBatchLoader()
        // Sources are filtered before any SDK request is made; if all are dropped, startLoadSdk
        // answers at once with an empty list.
        adInfos.forEach { mInfoAd ->
            // 禁用配置过滤检查
            if (!isContainFilterValue(mInfoAd)) {
                batchLoader.putMInfoAd(mInfoAd)
            }
        }
        // The new list is the accumulator that startLoadSdk fills across its batches and finally
        // passes to result.
        batchLoader.startLoadSdk(activity, ArrayList(), result)
    }

    /**
     * 加载多广告源激励广告, answered once: onSuccess with every loaded ad and the first filled one's
     * AdInfo, or onFailed with an empty list and the first ad given.
     */
    fun loadRewardAd(activity: Activity, adInfos: List<AdInfo>, callback: EApplyCallback) {
        // Taken before loading: the caller may change the list that backs adInfos when called back.
        val firstAd = adInfos.first()
        // adInfos must be non-empty, because first() throws on an empty list. Wrappers that are
        // null are dropped by mapNotNull, so the wrapper list can be shorter than items.
        loadRewardAd(activity, adInfos) { items ->
            val wrappers = items.mapNotNull { it.sdkAd.wrapper }.toMutableList()
            // An empty item list means no source loaded, so onFailed gets an empty wrapper list;
            // otherwise items[0] is the first success the loader recorded.
            if (items.isEmpty()) callback.onFailed(wrappers, firstAd)
            else callback.onSuccess(wrappers, items[0].sdkAd.info)
        }
    }

    /**
     * Drops the disabled sources of the loaded groups and hands the rest of every group to result.
     */
    inner class BatchCallback(
        private val result: (List<AdInfo>) -> Unit,
        private val adList: MutableList<AdInfo>
    ) : (List<AdGroup>) -> Unit {

        override fun invoke(groups: List<AdGroup>) {
            // Filtering edits the groups' own lists in place, so the flattening below sees only
            // the kept entries.
            filterDisable(groups)
            // Groups with a null list add nothing; adList is never cleared, so entries from every
            // invocation of this callback accumulate in it.
            groups.forEach { group -> group.list?.let { adList.addAll(it) } }
            result(adList)
        }
    }

    /**
     * filter adInfo
     * @param list List<AdGroup>
     */
    private fun filterDisable(list: List<AdGroup>) {
        for (adGroup in list) {
            val adList = adGroup.list ?: continue
            // Only ArrayList-backed lists are edited through their iterator; a group whose list is
            // another type keeps all its entries.
            if (adList !is ArrayList<AdInfo>) continue
            val iterator = adList.iterator()
            while (iterator.hasNext()) {
                val item = iterator.next()
                if (isContainFilterValue(item)) {
                    iterator.remove()// 移除元素
                }
            }
        }
    }

    /**
     * 检查 adInfo 的 adId 是否在禁用配置范围内
     * - true adId 在禁用配置范围内则需要过滤
     * - false 不过滤
     * @param adInfo AdInfo
     * @return Boolean
     */
    private fun isContainFilterValue(adInfo: AdInfo): Boolean {
        val adId = adInfo.posId
        if (adId.isNullOrBlank()) {
            return false
        }
        // Uses the same per-type lookup as containFilterValue and reads the companion's
        // filterScope directly; for example, a GdtAd is checked only against disableKeys.gt.
        when (adInfo) {
            is PangolinAd -> {
                filterScope?.disableKeys?.tt?.let {
                    for (item in it) {
                        if (AdUtils.match(adId, item.min, item.max)) {
                            return true
                        }
                    }
                }
            }

            is GdtAd -> {
                filterScope?.disableKeys?.gt?.let {
                    for (item in it) {
                        if (AdUtils.match(adId, item.min, item.max)) {
                            return true
                        }
                    }
                }
            }

            is KsAd -> {
                filterScope?.disableKeys?.ks?.let {
                    for (item in it) {
                        if (AdUtils.match(adId, item.min, item.max)) {
                            return true
                        }
                    }
                }
            }

            is BaiduAd -> {
                filterScope?.disableKeys?.bd?.let {
                    for (item in it) {
                        if (AdUtils.match(adId, item.min, item.max)) {
                            return true
                        }
                    }
                }
            }
        }
        return false
    }
}
