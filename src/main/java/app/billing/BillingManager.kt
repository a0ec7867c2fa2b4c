/*
 * Runs Google Play subscription billing through one shared BillingClient. init builds the client
 * once on an IO coroutine and calls restorePurchases; the client's listener hands each successful
 * purchase to handlePurchase and shows a toast for any other response code. querySkuDetails and
 * startSubscription both check isReady first; when it is false they only call restorePurchases and
 * drop the request, so the caller has to try again later. When ready, querySkuDetails passes the
 * subscription details to listener, and startSubscription opens the purchase screen for the first
 * detail returned.
 */
package app.billing

import android.app.Activity
import android.content.Context
import app.billing.callback.SkuDetailsListener
import app.billing.plan.VipTimeHelper
import app.util.strings.StringUtils
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.SkuDetails
import com.android.billingclient.api.SkuDetailsParams
import com.android.billingclient.api.querySkuDetails
import com.free.fastvpnpro.R
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import utils.storage.ext.showToast
import java.util.ArrayList

class BillingManager {

    @JvmField
    var listener: SkuDetailsListener? = null

    /**
     * The client and flags live in the companion, so every BillingManager instance, not just
     * instance, shares the same connection state.
     */
    companion object {
        @JvmField
        var billingClient: BillingClient? = null
        @JvmField
        var isReady = false
        @JvmField
        var tierCode = "3"
        @JvmField
        var tierCodeSecondary = "3"
        val instance by lazy(LazyThreadSafetyMode.SYNCHRONIZED, ::BillingManager)

        fun restorePurchases(billingManager: BillingManager) {
            // This returns at once without waiting; the launched coroutine runs
            // ConnectGooglePlayTask with this manager as a suspend block on its own scope.
            CoroutineScope(Dispatchers.IO).launch {
                (ConnectGooglePlayTask(billingManager, null) as suspend CoroutineScope.() -> Unit)(this)
            }
        }

        @JvmStatic
        fun activatePlan(billingManager: BillingManager, sku: String, time: Long) {
            // Each of the four listed SKUs passes its own pair of flags to VipTimeHelper along
            // with time; any other sku string leaves the VIP time unchanged.
            when (sku) {
                "1_month_3try" -> VipTimeHelper.setVipEndTime(false, true, time)
                "1_month_notry" -> VipTimeHelper.setVipEndTime(false, false, time)
                "1_years_notry" -> VipTimeHelper.setVipEndTime(true, false, time)
                "1_year_3try" -> VipTimeHelper.setVipEndTime(true, true, time)
            }
        }
    }

    fun init(context: Context) {
        try {
            CoroutineScope(Dispatchers.IO).launch {
                // The null check stops a second init from replacing the client and its listener,
                // but restorePurchases still runs on every call.
                if (billingClient == null) {
                    StringUtils.logInfo("BillingManager ---->  billing client init")
                    val purchaseUpdatedListener =
                        PurchasesUpdatedListener { billingResult, purchases ->
                            StringUtils.logInfo("BillingManager ---->  purchase update")
                            when (billingResult.responseCode) {
                                // Response code 0 is OK. Each purchase is handled in its own
                                // coroutine, so several purchases are processed at the same time;
                                // a null list does nothing.
                                0 -> purchases?.forEach { purchase: Purchase ->
                                    CoroutineScope(Dispatchers.IO).launch {
                                        handlePurchase(this@BillingManager, purchase, context)
                                    }
                                }
                                // Codes 1, 7 and -3 are user canceled, item already owned and
                                // service timeout; each shows its own message.
                                1 -> context.getString(R.string.item_user_canceled).showToast()
                                7 -> context.getString(R.string.item_already_owned).showToast()
                                -3 -> context.getString(R.string.subscribe_service_timeout).showToast()
                                else -> context.getString(R.string.subscribe_service_error).showToast()
                            }
                        }

                    // enablePendingPurchases is required before build, and the listener set here
                    // also receives the results of flows started by startSubscription.
                    billingClient = BillingClient.newBuilder(context)
                        .setListener(purchaseUpdatedListener)
                        .enablePendingPurchases()
                        .build()
                }
                restorePurchases(this@BillingManager)
            }
        } catch (ignored: Exception) {}
    }

    fun querySkuDetails(vararg sku: String) {
        CoroutineScope(Dispatchers.IO).launch {
            // When the client is not ready, no query is made and listener is never called for this
            // request.
            if (!isReady) {
                restorePurchases(this@BillingManager)
            } else {
                val arrayList = ArrayList<String>()
                for (item in sku) {
                    arrayList.add(item)
                }
                val newBuilder = SkuDetailsParams.newBuilder()
                newBuilder.setSkusList(arrayList)
                newBuilder.setType("subs")
                // This is the suspending ktx extension, so the coroutine waits here for Play's
                // reply.
                val result = billingClient!!.querySkuDetails(newBuilder.build())
                val list: List<SkuDetails>? = result.skuDetailsList
                val responseCode = result.billingResult.responseCode
                StringUtils.logInfo("BillingManager ---->  sku details response code : $responseCode")
                StringUtils.logInfo("BillingManager ---->  sku details list : $list")
                // listener gets any non-null list together with the raw code, so a non-zero code
                // can arrive with an empty list.
                if (list != null) {
                    listener?.onSkuDetailsResponse(responseCode, list)
                }
            }
        }
    }

    @JvmName("startSubscription")
    fun startSubscript(context: Activity, sku: String) {
        CoroutineScope(Dispatchers.IO).launch {
            if (!isReady) {
                restorePurchases(this@BillingManager)
            } else {
                val skuList = listOf(sku)
                val newBuilder = SkuDetailsParams.newBuilder()
                newBuilder.setSkusList(ArrayList(skuList))
                newBuilder.setType("subs")
                val result = billingClient!!.querySkuDetails(newBuilder.build())
                val detailsList = result.skuDetailsList
                val responseCode = result.billingResult.responseCode
                StringUtils.logInfo("BillingManager ---->  start subscript, response code : $responseCode")
                StringUtils.logInfo("BillingManager ---->  start subscript, details list : $detailsList")
                // A null list ends silently, while an empty list shows the generic error toast.
                detailsList?.let {
                    if (it.isEmpty()) {
                        StringUtils.logInfo("BillingManager ---->  start subscript, details list is empty")
                        context.getString(R.string.subscribe_service_error).showToast()
                        return@launch
                    }
                    when (responseCode) {
                        0 -> {
                            // sku 详情必须在 launchBillingFlow 调用之前成功查询
                            val flowParams = BillingFlowParams.newBuilder()
                                .setSkuDetails(it[0])
                                .build()
                            // launchBillingFlow has to run on the main thread. For example, with
                            // code 0 for "1_month_3try", the flow opens, and a completed purchase
                            // comes back through init's listener to handlePurchase.
                            withContext(Dispatchers.Main) { billingClient?.launchBillingFlow(context, flowParams) }
                        }
                        7 -> context.getString(R.string.item_already_owned).showToast()
                        -3 -> context.getString(R.string.subscribe_service_timeout).showToast()
                        else -> context.getString(R.string.subscribe_service_error).showToast()
                    }
                }
            }
        }
    }
}
