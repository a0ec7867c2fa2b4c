/*
 * Immutable record of an address, location and organisation fields plus a result flag; every
 * property is nullable, so readers must null-check each one.
 */
package com.common.library_base.bean

import androidx.annotation.Keep

@Keep
data class IpBean(
    val city: String?,
    val ip: String?,
    val region: String?,
    val country: String?,
    val country_long: String?,
    val country_short: String?,
    val loc: String?,
    val org: String?,
    val postal: String?,
    val result: Boolean?
)
