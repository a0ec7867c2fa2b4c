/*
 * Describes one server by address, ping time and a list of per-port StatusInfo entries; all fields
 * are non-null and required.
 */
package com.common.library_base.bean

import androidx.annotation.Keep

@Keep
data class ServerInfoBean(
    val auto: Int,
    val pingTime: Int,
    val serverIp: String,
    val portsInfo: List<StatusInfo>
)
