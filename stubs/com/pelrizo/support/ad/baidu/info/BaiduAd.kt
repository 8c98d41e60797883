// Stand-in for the ad SDK: an ad source of the Baidu network.
package com.pelrizo.support.ad.baidu.info

import com.pelrizo.support.ad.base.AdInfo

class BaiduAd(sourceId: String?, posId: String?, price: String?) : AdInfo("bd", sourceId, posId, price)
