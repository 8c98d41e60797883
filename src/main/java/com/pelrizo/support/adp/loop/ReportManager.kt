/*
 * Writes load and material reports as info log lines under one tag. Each line carries the group
 * number, a public counter that other code advances.
 */
package com.pelrizo.support.adp.loop

import android.util.Log
import com.pelrizo.support.ad.base.AdInfo
import com.pelrizo.support.ad.base.request.SdkAdRequest

/**
 * 加载上报: one log line per report.
 */
object ReportManager {

    private const val TAG = "AdReport"

    /** 加载任务组序号 */
    var loadTaskGroupIndex = 0

    fun reportLog(info: AdInfo, success: Boolean) {
        // AdLoaderTest counts lines holding " load " to tell how many sources were requested.
        Log.i(TAG, "group $loadTaskGroupIndex load ${info.adn} ${info.sourceId} ${info.posId}: ${if (success) "filled" else "no fill"}")
    }

    fun reportAdMaterial(stage: ReportStage, adRequest: SdkAdRequest<*, *>) {
        Log.i(TAG, "group $loadTaskGroupIndex material $stage ${adRequest.info.adn} ${adRequest.info.sourceId} ${adRequest.info.posId}")
    }
}
