// Stand-in for the ad config server: the app registers the sources of each ad key in [groups].
package com.pelrizo.support.ad.base

import com.pelrizo.support.ad.base.group.AdGroup
import com.pelrizo.support.ad.base.load.option.LoadOptions

object AdDispatcher {

    val groups: MutableMap<String, List<AdInfo>> = mutableMapOf()

    /** Calls back with one group for each key that has sources. */
    fun loadAll(keys: Array<String>, callback: (List<AdGroup>) -> Unit, options: LoadOptions) {
        callback(keys.mapNotNull { key ->
            groups[key]?.takeIf { it.isNotEmpty() }?.let { AdGroup(ArrayList(it)) }
        })
    }
}
