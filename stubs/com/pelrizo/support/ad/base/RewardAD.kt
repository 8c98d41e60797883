// Stand-in for the ad SDK: a loaded reward video.
package com.pelrizo.support.ad.base

open class RewardAD
