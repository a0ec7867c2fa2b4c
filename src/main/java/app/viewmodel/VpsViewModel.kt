package app.viewmodel

import app.manager.VpsManager
import common.ext.launchInLifecycle
import g.a.m0
import i.q.c0
import i.q.t
import utils.storage.helper.CoroutineUtils

class VpsViewModel : c0() {
    val errorFlag = t<Boolean>()

    fun refreshVpsData() {
        launchInLifecycle(
            block = {
                CoroutineUtils.runWithContext(m0.b_3) {
                    VpsManager.getInstance().refreshJaldeNex()
                }
            },
            error = {
                errorFlag.j(true)
            })
    }
}
