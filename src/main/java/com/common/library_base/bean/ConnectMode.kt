/*
 * Groups a nullable list of Config entries under a nullable mode number.
 */
package com.common.library_base.bean

import androidx.annotation.Keep

@Keep
data class ConnectMode(
    val configs: List<Config>? = null,
    val mode: Int? = null
)
