// Stand-in for the ad SDK: hears whether the load of [info] filled.
package com.pelrizo.support.ad.base.request.listener

import com.pelrizo.support.ad.base.AdInfo

class SdkAdListener(val info: AdInfo, val callback: (Boolean) -> Unit)
