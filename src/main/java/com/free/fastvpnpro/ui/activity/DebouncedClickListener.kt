/*
 * Wraps a click listener so it runs only if more than time ms have passed since the target's last
 * accepted click, as stored through AppUtils. Checkable targets always pass.
 */
package com.free.fastvpnpro.ui.activity

import android.view.View
import android.widget.Checkable
import app.helpers.AppUtils

class DebouncedClickListener(
    private val target: View,
    private val time: Long = 1000L,
    private val listener: View.OnClickListener
) : View.OnClickListener {

    override fun onClick(v: View?) {
        var bClick = false
        val current: Long = System.currentTimeMillis()
        val diff: Long = current - AppUtils.getLastClickTime<View>(target)
        // With time 1000, a click exactly 1000 ms after the last accepted one is dropped, and one
        // at 1001 ms passes.
        if (diff > time) {
            bClick = true
        } else if (target is Checkable) {
            bClick = true
        }
        if (bClick) {
            AppUtils.setLastClickTime(target, current)
            listener.onClick(target)
        }
    }


}
