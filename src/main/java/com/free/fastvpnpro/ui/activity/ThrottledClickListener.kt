/*
 * Forwards a click to the wrapped listener only if more than time ms have passed since the
 * target's last accepted click in AppUtils. Checkable targets always pass.
 */
package com.free.fastvpnpro.ui.activity

import android.view.View
import android.widget.Checkable
import app.helpers.AppUtils

class ThrottledClickListener(
    private val target: View,
    private val time: Long = 1000L,
    private val listener: View.OnClickListener
) : View.OnClickListener {

    override fun onClick(v: View?) {
        var bClick = false
        val current: Long = System.currentTimeMillis()
        val diff: Long = current - AppUtils.getLastClickTime<View>(target)
        if (diff > time) {
            bClick = true
        } else if (target is Checkable) {
            bClick = true
        }
        if (bClick) {
            // The stored time changes only on accepted clicks, so dropped taps don't extend the
            // wait.
            AppUtils.setLastClickTime(target, current)
            listener.onClick(target)
        }
    }
}
