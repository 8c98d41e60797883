package com.pelrizo.support.adp.config

/**
 * 广告源禁用配置
 */
class FilterScope(val disableKeys: DisableKeys?)

/**
 * Disable rules of each network: Pangolin, GDT, Kuaishou and Baidu.
 */
class DisableKeys(
    val tt: List<DisableRule>? = null,
    val gt: List<DisableRule>? = null,
    val ks: List<DisableRule>? = null,
    val bd: List<DisableRule>? = null
)

/**
 * Disables the posIds within [min]..[max].
 */
class DisableRule(val min: Long, val max: Long)
