/*
 * Holds a title and content pair; omitted values default to empty strings, never null.
 */
package com.common.library_base.bean

import androidx.annotation.Keep

@Keep
data class FAQBean(
    val title: String = "",
    val content: String = ""
)
