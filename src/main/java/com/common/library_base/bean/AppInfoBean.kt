/*
 * Pairs an ApplicationInfo with an app name and a mutable selection flag that starts false.
 */
package com.common.library_base.bean

import android.content.pm.ApplicationInfo
import androidx.annotation.Keep

@Keep
data class AppInfoBean(
    var info: ApplicationInfo? = null,
    var appName: String? = null,
    var isSelected: Boolean = false
)
