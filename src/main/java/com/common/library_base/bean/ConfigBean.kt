/*
 * Holds top-level settings: connect modes, ad configs, update configs, region and numeric limits,
 * each with a default.
 */
package com.common.library_base.bean

import androidx.annotation.Keep

@Keep
data class ConfigBean(
    val connectModes: List<ConnectMode>? = null,
    val vpnLimit: Int = 10240,
    val vpnLimitTime: Int = 1400,
    val extraShowAds: Boolean = false,
    val interval: Int = 240,
    val adCfgs: List<AdCfg>? = null,
    val updateCfgs: UpdateCfgs? = null,
    val region: String = "",
    val nativeAdClickLimit:Int = 0,
    val subsInterval:Int = 0,
    val subscribePlan: Int = 1
) : BaseBean()
