package com.pelrizo.support.adp.reward.loader

import com.pelrizo.support.ad.base.AdInfo
import com.pelrizo.support.adp.config.FilterScope
import com.pelrizo.support.adp.filter.AdLoader

/**
 * Loads the sources of [adKeys], disabled ones removed, grouped by network.
 * @param adLoader null: a new AdLoader
 * @param filterScope null: the shared scope stays
 */
class AdDataLoader(
    private val adKeys: List<String>,
    private val adLoader: AdLoader?,
    private val filterScope: FilterScope?
) {

    fun startObAdData(result: (Map<String, List<AdInfo>>) -> Unit) {
        // Set on the companion before the load so the filter applies. It stays set for every later
        // AdLoader.
        filterScope?.let { AdLoader.setFilterScope(it) }
        (adLoader ?: AdLoader()).loadMInfoAd(adKeys) { list ->
            result(list.groupBy { it.adn })
        }
    }
}
