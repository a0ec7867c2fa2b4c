/*
 * Handles a Play Billing purchase. For a completed purchase it activates the plan through
 * BillingManager, stores the VIP flag, and shows a success toast. If the purchase is not yet
 * acknowledged, it then suspends until the billing client's acknowledge callback returns.
 */
package app.billing

import android.content.Context
import android.text.TextUtils
import app.util.strings.StringUtils
import com.android.billingclient.api.AcknowledgePurchaseParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import com.free.fastvpnpro.R
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import utils.storage.AppContextHolder
import utils.storage.PrefsStore
import utils.storage.ext.showToast

internal suspend fun handlePurchase(manager: BillingManager, purchase: Purchase, context: Context) {
    // In Play Billing, state 1 is PURCHASED and 2 is PENDING; a pending purchase gets no action
    // here.
    if (purchase.purchaseState == 1) {
        BillingManager.activatePlan(manager, purchase.sku, purchase.purchaseTime)
        PrefsStore.getInstance().openEditor().putBoolean("SP_IS_VIP", true).apply()
        if (AppContextHolder.debugEnabled) {
            StringUtils.logInfo("BillingManager ---->  subscribe successfully")
        }

        context.getString(R.string.subscribe_success).showToast()

        if (!purchase.isAcknowledged) {
            val acknowledgePurchaseParams = AcknowledgePurchaseParams.newBuilder()
            acknowledgePurchaseParams.setPurchaseToken(purchase.purchaseToken)
            val client = BillingManager.billingClient
            // With no billing client, acknowledgement is skipped and the function returns
            // normally.
            if (client != null) {
                // build the acknowledge params; a purchase token is required
                val params = acknowledgePurchaseParams.build()
                // The coroutine resumes only when the acknowledge callback fires; the returned
                // BillingResult is not inspected.
                suspendCoroutine<BillingResult> { continuation ->
                    client.acknowledgePurchase(params) { r -> continuation.resume(r) }
                }
            }
        }
    } else if (purchase.purchaseState == 2) {
        // no action in this state
    }
}
