/*
 * Orders cached reward ads by ascending parsed price, so the cheapest ad sorts first.
 */
package com.pelrizo.support.adp.reward.cache

import com.pelrizo.support.ad.base.util.AdUtils
import com.pelrizo.support.adp.reward.model.RewardCacheItem

/**
 * Lowest price first.
 */
class RewardCacheComparator : Comparator<RewardCacheItem> {
    override fun compare(o1: RewardCacheItem, o2: RewardCacheItem): Int {
        return price(o1).compareTo(price(o2))
    }

    /**
     * A missing or non-numeric price parses to 0, and decimals are truncated, so "9.9" sorts as 9.
     */
    private fun price(item: RewardCacheItem) = AdUtils.priceParser.parse(item.wrapper.adInfo().price())
}
