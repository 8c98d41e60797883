// Stand-in for the ad SDK: the sources of one ad key.
package com.pelrizo.support.ad.base.group

import com.pelrizo.support.ad.base.AdInfo

class AdGroup(val list: List<AdInfo>?)
