// Stand-in for the ad SDK: an ad source of the Pangolin network.
package com.pelrizo.support.ad.pangolin.info

import com.pelrizo.support.ad.base.AdInfo

class PangolinAd(sourceId: String?, posId: String?, price: String?) : AdInfo("tt", sourceId, posId, price)
