/*
 * Runs the ad loading flow under Robolectric and prints each result. It registers three sources
 * under one key, disables GDT posIds 2000..2999 and turns the loop param on. It then calls the
 * filter check, both AdLoader loads and the loop cache.
 */
package com.pelrizo.support.adp

import android.app.Activity
import android.os.Looper
import com.pelrizo.support.ad.base.AdDispatcher
import com.pelrizo.support.ad.gdt.info.GdtAd
import com.pelrizo.support.ad.ks.info.KsAd
import com.pelrizo.support.ad.pangolin.info.PangolinAd
import com.pelrizo.support.adp.config.AdConfig
import com.pelrizo.support.adp.config.DisableKeys
import com.pelrizo.support.adp.config.DisableRule
import com.pelrizo.support.adp.config.FilterScope
import com.pelrizo.support.adp.filter.AdLoader
import com.pelrizo.support.adp.reward.cache.LoopRewardCache
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The app's part: run by `mvn -q test -Dtest=Example`. */
@RunWith(RobolectricTestRunner::class)
class Example {

    @Test
    fun run() {
        val ads = listOf(PangolinAd("s1", "1001", "30"), GdtAd("s2", "2001", "50"), KsAd("s3", "3001", "10"))
        AdDispatcher.groups["reward_main"] = ads
        // GdtAd 2001 falls inside this range, so its check prints true and it drops out of the
        // loads.
        AdLoader.setFilterScope(FilterScope(DisableKeys(gt = listOf(DisableRule(2000, 2999)))))
        AdConfig.onlineParams["enable_loop_apply_ad_ps"] = "1"
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()

        println("GdtAd 2001 disabled: " + AdLoader.containFilterValue(ads[1]))
        AdLoader().loadMInfoAd(listOf("reward_main")) { list ->
            println("loadMInfoAd: " + list.map { "${it.adn}:${it.posId}" })
        }
        AdLoader().loadRewardAd(activity, ads) { items ->
            println("loadRewardAd: " + items.map { it.posId })
        }
        val cache = LoopRewardCache(activity, listOf("reward_main")) { println("loop task ran") }
        // Requests report back through posts on the main looper, so the queue must be drained
        // before the loads and the cache hold anything.
        shadowOf(Looper.getMainLooper()).idle()
        println("LoopRewardCache: " + cache.getRewardWrapper().map { "${it.adInfo.posId}@${it.adInfo.price()}" })
        // Stops the cache's scheduled loop task so it does not run after the test.
        cache.onDestory()
    }
}
