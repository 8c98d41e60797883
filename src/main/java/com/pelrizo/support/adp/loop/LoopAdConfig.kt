package com.pelrizo.support.adp.loop

/**
 * 批量加载配置
 */
object LoopAdConfig {
    /** Ads loaded at a time. */
    var limitConcurrent = 3

    /** Loading stops once this many ads are cached. */
    var baseCacheNum = 2
}
