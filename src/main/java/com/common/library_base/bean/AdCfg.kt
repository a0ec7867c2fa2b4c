/*
 * Describes one ad location: its sources, on/off status, back flag, and a limit that defaults to
 * 10.
 */
package com.common.library_base.bean

import androidx.annotation.Keep

@Keep
data class AdCfg(
    val adLocation: String = "",
    val adSources: List<AdSource>? = null,
    val adStatus: Boolean = false,
    val isBack: Boolean = false,
    val limit: Int = 10
)
