// Stand-in for the ad SDK: an ad source of the GDT network.
package com.pelrizo.support.ad.gdt.info

import com.pelrizo.support.ad.base.AdInfo

class GdtAd(sourceId: String?, posId: String?, price: String?) : AdInfo("gt", sourceId, posId, price)
