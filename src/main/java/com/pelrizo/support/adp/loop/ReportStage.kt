package com.pelrizo.support.adp.loop

/**
 * 素材上报阶段
 */
enum class ReportStage { PRE }
