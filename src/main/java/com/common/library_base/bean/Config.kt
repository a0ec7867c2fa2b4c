/*
 * Holds port, timeout and type as nullable Ints, all defaulting to null.
 */
package com.common.library_base.bean

import androidx.annotation.Keep

@Keep
data class Config(
    val port: Int? = null,
    val timeout: Int? = null,
    val type: Int? = null
)
