/*
 * Pairs a server address with a float ping time and an integer usage; all are required and
 * non-null.
 */
package com.common.library_base.bean

import androidx.annotation.Keep

@Keep
data class ServerStatusBean(
    val serverIp:String,
    val pingTime:Float,
    val usage:Int
)
