/*
 * Groups three boolean flags and an integer duration; none has a default, so all must be supplied.
 */
package com.common.library_base.bean

import androidx.annotation.Keep

@Keep
data class OpenAd(
    val adStatus: Boolean,
    val animDuration: Int,
    val isBack: Boolean,
    val locationAd: Boolean
)
