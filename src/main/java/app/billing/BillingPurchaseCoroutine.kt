package app.billing

import android.content.Context
import android.text.TextUtils
import com.android.billingclient.api.Purchase
import com.free.fastvpnpro.R
import common.log.LogWriter
import e.d.a.a.f0
import e.d.a.a.j0
import e.d.a.a.x
import kotlin.coroutines.suspendCoroutine
import utils.storage.LogUtils
import utils.storage.PrefsStore
import utils.storage.helper.CoroutineUtils

internal suspend fun handlePurchase(manager: BillingManager, purchase: Purchase, context: Context) {
    if (purchase.a() == 1) {
        BillingManager.activatePlan(manager, purchase.c.optString("productId"), purchase.c.optLong("purchaseTime"))
        PrefsStore.getInstance().openEditor().putBoolean("SP_IS_VIP", true).apply()
        if (LogUtils.enabled) {
            LogWriter.write("BillingManager ---->  subscribe successfully")
        }

        CoroutineUtils.showToast(context.getString(R.string.subscribe_success))

        if (!purchase.c.optBoolean("acknowledged", true)) {
            val acknowledgePurchaseParams = e.d.a.a.a.a_2(null)
            acknowledgePurchaseParams.a = purchase.c.optString("token", purchase.c.optString("purchaseToken"))
            val client = manager.billingClient
            if (client != null) {
                // build the acknowledge params; a purchase token is required
                val token = acknowledgePurchaseParams.a
                    ?: throw IllegalArgumentException("Purchase token must be set")
                val params = e.d.a.a.a(null)
                params.a = token
                suspendCoroutine<e.d.a.a.i_2> { continuation ->
                    val listener = e.d.a.a.e_2(continuation)
                    val d = client as e.d.a.a.d
                    if (!d.a()) {
                        val r = x.m
                        listener.a.e(r)
                        return@suspendCoroutine
                    }
                    if (TextUtils.isEmpty(params.a)) {
                        e.h.b.c.e.e.a.f("BillingClient", "Please provide a valid purchase token.")
                        val r = x.j
                        listener.a.e(r)
                        return@suspendCoroutine
                    }
                    if (!d.m) {
                        val r = x.b
                        listener.a.e(r)
                        return@suspendCoroutine
                    }
                    if (d.c(f0(d, params, listener), 30000L, j0(listener)) == null) {
                        val r = d.e()
                        listener.a.e(r)
                    }
                }
            }
        }
    } else if (purchase.a() == 2) {
        // no action in this state
    }
}
