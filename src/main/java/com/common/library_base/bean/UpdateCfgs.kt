/*
 * Each property has a default, so a no-argument instance holds empty strings, type 0 and ver 1.
 */
package com.common.library_base.bean

import androidx.annotation.Keep

@Keep
data class UpdateCfgs(
    val message: String = "",
    val pkg: String = "",
    val title: String = "",
    val type: Int = 0,
    val ver: Int = 1
)
