/*
 * Wraps one status flag that defaults to false when not supplied.
 */
package com.common.library_base.bean

import androidx.annotation.Keep

@Keep
data class VipCfg(
    val status: Boolean = false
)
