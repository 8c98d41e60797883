// Stand-in for the ad SDK: how the ad config is loaded.
package com.pelrizo.support.ad.base.load.option

enum class LoadOptions { DEFAULT }
