/*
 * Describes one ad source, where every field except adWeight (default 0) may be null.
 */
package com.common.library_base.bean

import androidx.annotation.Keep

@Keep
data class AdSource(
    val adType: String? = null,
    val adPlaceID: String? = null,
    val adPlatform: String? = null,
    val adCloseSize: Int? = null,
    val adWeight: Int = 0
)
