package com.pelrizo.support.adp.reward

/**
 * 循环缓存配置
 */
object LoopAdConfig {
    /** Networks (AdInfo.adn) whose sources are cached, comma-separated. */
    var loopTaskAdn = "tt,gt,ks,bd"

    /** Seconds a cached ad is kept. */
    var rewardCacheTimeOut = 1800L

    /** Ads given to one load. */
    var adKeyConcurrent = 3

    /** Seconds between loop tasks. */
    var loopTaskTime = 60L
}
