// Stand-in for the Play billing library (a billing service is not rebuilt here). The connection
// succeeds and a product query lists the products asked for, but it answers unpaid: no purchase is
// owned and launchBillingFlow buys nothing, unless a test's own call adds one to ownedPurchases.
// Then queryPurchases returns it and launchBillingFlow reports it to the purchases listener when the
// main looper next runs, as a real purchase flow reports after its own screen.
package com.android.billingclient.api

import android.app.Activity
import android.content.Context
import android.os.Handler
import android.os.Looper

class BillingResult(val responseCode: Int)

class SkuDetails(val sku: String)

class Purchase(val sku: String, val purchaseToken: String, val purchaseState: Int, var isAcknowledged: Boolean) {
    object PurchaseState {
        const val PURCHASED = 1
    }

    class PurchasesResult(val billingResult: BillingResult, val purchasesList: List<Purchase>?)
}

class SkuDetailsParams(val skusList: List<String>, val skuType: String) {
    class Builder {
        private var skus: List<String> = emptyList()
        private var type = BillingClient.SkuType.INAPP
        fun setSkusList(skus: List<String>) = apply { this.skus = skus }
        fun setType(type: String) = apply { this.type = type }
        fun build() = SkuDetailsParams(skus, type)
    }

    companion object {
        fun newBuilder() = Builder()
    }
}

class AcknowledgePurchaseParams(val purchaseToken: String) {
    class Builder {
        private var token = ""
        fun setPurchaseToken(token: String) = apply { this.token = token }
        fun build() = AcknowledgePurchaseParams(token)
    }

    companion object {
        fun newBuilder() = Builder()
    }
}

class BillingFlowParams(val skuDetails: SkuDetails) {
    class Builder {
        private lateinit var details: SkuDetails
        fun setSkuDetails(details: SkuDetails) = apply { this.details = details }
        fun build() = BillingFlowParams(details)
    }

    companion object {
        fun newBuilder() = Builder()
    }
}

interface PurchasesUpdatedListener {
    fun onPurchasesUpdated(billingResult: BillingResult, purchases: List<Purchase>?)
}

interface BillingClientStateListener {
    fun onBillingServiceDisconnected()
    fun onBillingSetupFinished(billingResult: BillingResult)
}

interface SkuDetailsResponseListener {
    fun onSkuDetailsResponse(responseCode: BillingResult, skuDetailsList: List<SkuDetails>?)
}

fun interface AcknowledgePurchaseResponseListener {
    fun onAcknowledgePurchaseResponse(billingResult: BillingResult)
}

class BillingClient private constructor(private val listener: PurchasesUpdatedListener) {
    object BillingResponseCode {
        const val OK = 0
        const val USER_CANCELED = 1
    }

    object SkuType {
        const val INAPP = "inapp"
    }

    class Builder {
        private var listener: PurchasesUpdatedListener? = null
        fun enablePendingPurchases() = this
        fun setListener(listener: PurchasesUpdatedListener) = apply { this.listener = listener }
        fun build() = BillingClient(listener!!)
    }

    fun startConnection(stateListener: BillingClientStateListener) =
        stateListener.onBillingSetupFinished(BillingResult(BillingResponseCode.OK))

    fun querySkuDetailsAsync(params: SkuDetailsParams, responseListener: SkuDetailsResponseListener) =
        responseListener.onSkuDetailsResponse(BillingResult(BillingResponseCode.OK), params.skusList.map { SkuDetails(it) })

    fun queryPurchases(skuType: String) =
        Purchase.PurchasesResult(BillingResult(BillingResponseCode.OK), ownedPurchases.toList())

    fun acknowledgePurchase(params: AcknowledgePurchaseParams, responseListener: AcknowledgePurchaseResponseListener) {
        ownedPurchases.filter { it.purchaseToken == params.purchaseToken }.forEach { it.isAcknowledged = true }
        responseListener.onAcknowledgePurchaseResponse(BillingResult(BillingResponseCode.OK))
    }

    fun launchBillingFlow(activity: Activity, params: BillingFlowParams): BillingResult {
        val owned = ownedPurchases.filter { it.sku == params.skuDetails.sku }
        val result = BillingResult(if (owned.isEmpty()) BillingResponseCode.USER_CANCELED else BillingResponseCode.OK)
        Handler(Looper.getMainLooper()).post {
            listener.onPurchasesUpdated(result, owned.ifEmpty { null })
        }
        return result
    }

    companion object {
        /** Purchases the user owns: empty (unpaid) unless a test adds one. */
        val ownedPurchases: MutableList<Purchase> = mutableListOf()

        fun newBuilder(context: Context) = Builder()
    }
}
