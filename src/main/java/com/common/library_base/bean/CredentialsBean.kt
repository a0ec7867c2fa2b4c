/*
 * Immutable holder for a username, password and four further strings; every property is nullable,
 * so callers must null-check each one.
 */
package com.common.library_base.bean

import androidx.annotation.Keep

@Keep
data class CredentialsBean(
    val username: String?,
    val password: String?,
    val remoteId: String?,
    val strongswan: String?,
    val ovpn: String?,
): BaseBean()
