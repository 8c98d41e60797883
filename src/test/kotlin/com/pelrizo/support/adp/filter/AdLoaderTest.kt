/*
 * Tests AdLoader's filtering and batch loading against shared statics: a source registry, a
 * disable scope and a no-fill set. Loads report through the main looper, so a test that waits for
 * results idles it first. reset restores every static after each test so that one test's rules and
 * settings do not carry into the next.
 */
package com.pelrizo.support.adp.filter

import android.app.Activity
import android.os.Looper
import com.pelrizo.support.ad.base.AdDispatcher
import com.pelrizo.support.ad.base.AdInfo
import com.pelrizo.support.ad.base.request.SdkAdRequest
import com.pelrizo.support.ad.gdt.info.GdtAd
import com.pelrizo.support.ad.ks.info.KsAd
import com.pelrizo.support.ad.pangolin.info.PangolinAd
import com.pelrizo.support.adp.config.DisableKeys
import com.pelrizo.support.adp.config.DisableRule
import com.pelrizo.support.adp.config.FilterScope
import com.pelrizo.support.adp.loop.LoopAdConfig
import com.pelrizo.support.adp.loop.ReportManager
import com.pelrizo.support.adp.loop.cache.RewardCacheItem
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
class AdLoaderTest {

    private fun disableGdt(min: Long, max: Long) =
        AdLoader.setFilterScope(FilterScope(DisableKeys(gt = listOf(DisableRule(min, max)))))

    @After
    fun reset() {
        AdLoader.setFilterScope(null)
        AdDispatcher.groups.clear()
        SdkAdRequest.noFill.clear()
        LoopAdConfig.limitConcurrent = 3
        LoopAdConfig.baseCacheNum = 2
    }

    @Test
    fun containFilterValueAnswersByTheRules() {
        // With no scope set, no source is disabled.
        assertFalse(AdLoader.containFilterValue(GdtAd("s", "150", "1")))
        disableGdt(100, 200)
        assertTrue(AdLoader.containFilterValue(GdtAd("s", "150", "1")))
        // 201 lies just above max 200, so the match stops at the inclusive bound.
        assertFalse(AdLoader.containFilterValue(GdtAd("s", "201", "1")))
        // Rules apply per network, so a Kuaishou source with the same posId stays enabled.
        assertFalse(AdLoader.containFilterValue(KsAd("s", "150", "1")))
        // A posId that is not a number never matches a range.
        assertFalse(AdLoader.containFilterValue(GdtAd("s", " ", "1")))
    }

    @Test
    fun loadMInfoAdRemovesDisabledSourcesAndEmptyKeys() {
        disableGdt(100, 200)
        AdDispatcher.groups["a"] = listOf(PangolinAd("s1", "1", "1"), GdtAd("s2", "150", "1"))
        AdDispatcher.groups["b"] = listOf(KsAd("s3", "3", "1"))
        var loaded: List<AdInfo>? = null
        // Key "none" has no sources and is dropped. GdtAd 150 is disabled, which leaves posIds 1
        // and 3 in key order.
        AdLoader().loadMInfoAd(listOf("a", "none", "b")) { loaded = it }
        assertEquals(listOf("1", "3"), loaded?.map { it.posId })
    }

    @Test
    fun loadRewardAdLoadsBatchesUntilBaseCacheNum() {
        disableGdt(100, 200)
        // posId 2 is requested but does not fill.
        SdkAdRequest.noFill.add("2")
        LoopAdConfig.limitConcurrent = 2
        // The disabled GDT source comes first, then Pangolin posIds 2 through 6.
        val ads = listOf(GdtAd("off", "150", "1")) + (2..6).map { PangolinAd("s$it", "$it", "1") }
        val activity = Robolectric.buildActivity(Activity::class.java).get()
        val group = ReportManager.loadTaskGroupIndex
        var items: List<RewardCacheItem>? = null
        AdLoader().loadRewardAd(activity, ads) { items = it }
        shadowOf(Looper.getMainLooper()).idle()
        // batches [2, 3] and [4, 5] fill 3 >= baseCacheNum, so 6 is never loaded
        assertEquals(listOf("s3", "s4", "s5"), items?.map { it.posId })
        // One loadRewardAd call advances the group counter by exactly one.
        assertEquals(group + 1, ReportManager.loadTaskGroupIndex)
        // Four requests are made, posIds 2 to 5. The disabled source and posId 6 are never
        // requested.
        assertEquals(4, ShadowLog.getLogsForTag("AdReport").count { " load " in it.msg })
    }

    @Test
    fun loadRewardAdEndsWhenNoRequestCanBeMade() {
        // no network makes a request for "xx", so the batch completes inside its own loop
        val ads = listOf(AdInfo("xx", "s1", "1", "1"), AdInfo("xx", "s2", "2", "1"))
        val activity = Robolectric.buildActivity(Activity::class.java).get()
        var items: List<RewardCacheItem>? = null
        AdLoader().loadRewardAd(activity, ads) { items = it }
        // Without idling the looper, the callback has already run with an empty list.
        assertEquals(emptyList<RewardCacheItem>(), items)
    }
}
