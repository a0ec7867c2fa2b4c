/*
 * Holds a numeric status and a text message. The message starts empty, and its setter rejects
 * null, so it is never null.
 */
package com.common.library_base.bean;

import androidx.annotation.Keep;

import kotlin.jvm.internal.Intrinsics;

@Keep
public class BaseBean {
    private int status;
    private String message = "";

    public final String getMessage() {
        return this.message;
    }

    public final int getStatus() {
        return this.status;
    }

    public final void setMessage(String message) {
        // Kotlin's runtime check throws on null here, which keeps the non-null message guarantee.
        Intrinsics.checkNotNullParameter(message, "<set-?>");
        this.message = message;
    }

    public final void setStatus(int status) {
        this.status = status;
    }
}
