// Stand-in for the ad SDK: an ad source of the Kuaishou network.
package com.pelrizo.support.ad.ks.info

import com.pelrizo.support.ad.base.AdInfo

class KsAd(sourceId: String?, posId: String?, price: String?) : AdInfo("ks", sourceId, posId, price)
