/*
 * Ad contract: initAd takes a container and a lifecycle owner, while hideAd takes only the
 * container.
 */
package com.test.dash.dashtest.util.ads

import android.view.ViewGroup
import androidx.lifecycle.LifecycleOwner

interface DashboardAds {

    fun initAd(parentAdContainer: ViewGroup, owner: LifecycleOwner)
    fun hideAd(parentAdContainer: ViewGroup)

}
