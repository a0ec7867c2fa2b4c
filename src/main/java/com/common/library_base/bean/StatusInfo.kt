/*
 * Records one port's type, a Long time and a status code, all as required primitives.
 */
package com.common.library_base.bean

import androidx.annotation.Keep

@Keep
data class StatusInfo(
    val port: Int,
    val type: Int,
    val time: Long,
    val status: Int
)
