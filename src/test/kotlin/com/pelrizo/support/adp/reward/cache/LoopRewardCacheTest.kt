/*
 * Tests LoopRewardCache on which sources it caches, their order, removal, expiry and the timing of
 * its loop task. Before each test, four sources are registered under one key, posId 4 is set not
 * to fill, the loop param is switched on and loop networks are limited to tt and ks. newCache
 * drains the main looper so that every load has reported.
 */
package com.pelrizo.support.adp.reward.cache

import android.app.Activity
import android.os.Looper
import com.pelrizo.support.ad.base.AdDispatcher
import com.pelrizo.support.ad.base.request.SdkAdRequest
import com.pelrizo.support.ad.gdt.info.GdtAd
import com.pelrizo.support.ad.ks.info.KsAd
import com.pelrizo.support.ad.pangolin.info.PangolinAd
import com.pelrizo.support.adp.config.AdConfig
import com.pelrizo.support.adp.reward.LoopAdConfig
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class LoopRewardCacheTest {

    private val looper get() = shadowOf(Looper.getMainLooper())
    /**
     * Counts the runs of the loop task handed to each cache.
     */
    private var taskRuns = 0

    @Before
    fun registerSources() {
        AdDispatcher.groups["key"] = listOf(
            PangolinAd("tt", "1", "30"), GdtAd("gt", "2", "50"), KsAd("ks", "3", "10"), KsAd("ks", "4", "20")
        )
        SdkAdRequest.noFill.add("4")
        AdConfig.onlineParams["enable_loop_apply_ad_ps"] = "1"
        LoopAdConfig.loopTaskAdn = "tt,ks"
    }

    @After
    fun reset() {
        AdDispatcher.groups.clear()
        SdkAdRequest.noFill.clear()
        AdConfig.onlineParams.clear()
        LoopAdConfig.loopTaskAdn = "tt,gt,ks,bd"
        LoopAdConfig.rewardCacheTimeOut = 1800L
        LoopAdConfig.loopTaskTime = 60L
    }

    private fun newCache(): LoopRewardCache {
        val activity = Robolectric.buildActivity(Activity::class.java).get()
        return LoopRewardCache(activity, listOf("key")) { taskRuns++ }.also { looper.idle() }
    }

    @Test
    fun nothingLoadsWithTheParamOff() {
        // With the param absent, the cache loads nothing.
        AdConfig.onlineParams.clear()
        assertEquals(0, newCache().getRewardWrapper().size)
    }

    @Test
    fun cachesFilledSourcesOfLoopNetworksLowestPriceFirst() {
        val cache = newCache()
        // GDT posId 2 is outside the loop networks and posId 4 did not fill. That leaves ks 3 at
        // price 10 ahead of tt 1 at price 30.
        assertEquals(listOf("3", "1"), cache.getRewardWrapper().map { it.adInfo.posId })
        cache.removeCacheReward(cache.getRewardWrapper()[0])
        assertEquals(listOf("1"), cache.getRewardWrapper().map { it.adInfo.posId })
        // With a timeout of -1 seconds, the next read returns nothing, so expiry is applied when
        // the cache is read.
        LoopAdConfig.rewardCacheTimeOut = -1
        assertEquals(0, cache.getRewardWrapper().size)
    }

    @Test
    fun loopTaskRunsOnceAfterLoopTaskTimeUntilDestroyed() {
        LoopAdConfig.loopTaskTime = 5
        val cache = newCache()
        cache.startLoopTask()
        // Starting again before the first start fires still gives a single run at five seconds.
        cache.startLoopTask()
        looper.idleFor(Duration.ofSeconds(4))
        assertEquals(0, taskRuns)
        looper.idleFor(Duration.ofSeconds(1))
        assertEquals(1, taskRuns)
        cache.startLoopTask()
        // Destroying cancels the task that was just started, so the count stays at 1.
        cache.onDestory()
        looper.idleFor(Duration.ofSeconds(10))
        assertEquals(1, taskRuns)
    }
}
