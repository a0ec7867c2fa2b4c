/*
 * Wraps a nullable list of strings held in pkg.
 */
package com.common.library_base.bean

import androidx.annotation.Keep

@Keep
data class AppFilterBean(
    val pkg: List<String>?
)
