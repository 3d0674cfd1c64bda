/*
 * Connects to the Play billing service, tracks one in-app product whose id is rek_off and turns
 * ads off once that product is found purchased. connect builds the client and starts the
 * connection; when setup succeeds, it fetches the product details into a map and checks purchases
 * the user already owns. New purchases arrive through the update listener. Both paths go through
 * handlePurchase, which acknowledges the purchase and calls payComplete to save the flag and
 * notify the RekOffChange listeners. GetRekOff reads that saved flag, and launchBilling opens the
 * purchase screen using the fetched details.
 */
package com.lorvavo.cardsappfree.bill

import android.app.Activity
import android.content.Context
import android.text.TextUtils
import android.widget.Toast
import com.android.billingclient.api.AcknowledgePurchaseParams
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.SkuDetails
import com.android.billingclient.api.SkuDetailsParams
import com.android.billingclient.api.SkuDetailsResponseListener
import com.lorvavo.cardsappfree.R
import es.dmoral.toasty.Toasty
import java.util.ArrayList
import kotlin.properties.Delegates

class Billing {
    lateinit var mBillingClient: BillingClient
    /**
     * Maps product id to details; it is filled asynchronously after setup and emptied when setup
     * fails or the service disconnects.
     */
    private lateinit var mSkuDetailsMap: MutableMap<String, SkuDetails>
    private var mSkuId: String = "rek_off"

    lateinit var _context: Context
    lateinit var __activity: Activity

    var rekOff = false

    /**
     * Reads the flag that payComplete writes, defaulting to false; connect must have set _context
     * first, because reading an uninitialized lateinit property throws.
     */
    fun GetRekOff(): Boolean {
        val keyRek = _context.resources.getString(R.string.rek_off)
        val prefPublicFriends = _context.resources.getString(R.string.cardspref)
        val sharedPref = _context.getSharedPreferences(prefPublicFriends, Context.MODE_PRIVATE)
        var defaultVal = false
        val prefVal2 = sharedPref.getBoolean(keyRek, defaultVal)
        return prefVal2
    }

    fun connect(context: Context) {
        _context = context

        mBillingClient = BillingClient.newBuilder(_context).enablePendingPurchases()
            .setListener(object : PurchasesUpdatedListener {
                override fun onPurchasesUpdated(billingResult: BillingResult, purchases: List<Purchase>?) {

                    // Purchases from a cancelled or failed flow arrive with another response code
                    // and are ignored.
                    if (billingResult.responseCode == BillingClient.BillingResponseCode.OK && purchases != null) {

                        for (purchase in purchases) {
                            handlePurchase(purchase)
                        }
                    }
                }
            }).build()

        mBillingClient.startConnection(object : BillingClientStateListener {
            override fun onBillingServiceDisconnected() {
                mSkuDetailsMap = mutableMapOf()
            }

            override fun onBillingSetupFinished(billingResult: BillingResult) {
                if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
                    // The details query is asynchronous, so the map may still be empty right after
                    // this call, while queryPurchases answers at once from the client.
                    querySkuDetails()
                    val purchases = queryPurchases() as List<Purchase>
                    for (p in purchases.indices) {
                        handlePurchase(purchases[p])
                    }
                } else {
                    mSkuDetailsMap = mutableMapOf()
                }
            }

        })
    }

    fun querySkuDetails() {
        // A fresh map replaces the old one before the request, so details from an earlier query do
        // not survive.
        mSkuDetailsMap = mutableMapOf()
        val params = SkuDetailsParams.newBuilder()
        val list: MutableList<String> = mutableListOf()
        list.add(mSkuId)
        params.setSkusList(list).setType(BillingClient.SkuType.INAPP)

        mBillingClient.querySkuDetailsAsync(
            params.build(),
            object : SkuDetailsResponseListener {
                override fun onSkuDetailsResponse(
                    responseCode: BillingResult,
                    skuDetailsList: List<SkuDetails>?
                ) {
                    if (responseCode.responseCode == BillingClient.BillingResponseCode.OK &&
                        skuDetailsList != null) {
                        for (skuDetails in skuDetailsList)
                            mSkuDetailsMap[skuDetails.sku] = skuDetails
                    }
                }
            })
    }

    private fun queryPurchases(): List<Purchase>? {
        val result = mBillingClient.queryPurchases(BillingClient.SkuType.INAPP)
        return result.purchasesList
    }

    private fun handlePurchase(purchase: Purchase) {
        // Only completed purchases of the rek_off product count; pending purchases and other
        // products are ignored.
        if (purchase.purchaseState != Purchase.PurchaseState.PURCHASED) return
        if (!TextUtils.equals(mSkuId, purchase.sku)) return
        // payComplete runs whether or not the purchase was already acknowledged, so an owned
        // purchase turns ads off again on every successful connect.
        if (!purchase.isAcknowledged) {
            val ackParams = AcknowledgePurchaseParams.newBuilder()
                .setPurchaseToken(purchase.purchaseToken)
                .build()
            mBillingClient.acknowledgePurchase(ackParams) { }
        }
        payComplete()
    }

    private fun payComplete() {

        // The in-memory field, the preference and RekOffChange.rek_off change. rek_off is set
        // last, so that its listeners already read the saved flag.
        rekOff = true

        val keyRek = _context.resources.getString(R.string.rek_off)
        val prefPublicFriends = _context.resources.getString(R.string.cardspref)
        val sharedPref = _context.getSharedPreferences(prefPublicFriends, Context.MODE_PRIVATE)
        val editor = sharedPref.edit()
        var defaultVal = true
        editor.putBoolean(keyRek, defaultVal)
        editor.apply()
        RekOffChange.rek_off = true

        // The message appears each time this method runs, for example once per connect when the
        // product is already owned.
        Toasty.info(
            _context,
            "Спасибо за вашу поддержку!",
            Toast.LENGTH_SHORT,
            true
        ).show()
    }

    /**
     * If skuId has no entry in the map, because details have not arrived yet or were cleared, the
     * !! throws and the catch swallows the exception, so no purchase screen opens.
     */
    fun launchBilling(skuId: String?, activity: Activity) {
        try {
            __activity = activity
            val params = BillingFlowParams.newBuilder().setSkuDetails(mSkuDetailsMap[skuId]!!).build()
            mBillingClient.launchBillingFlow(__activity, params)

        } catch (e: Exception) {

        }
    }

    interface InterfaceRefreshList {
        fun refreshListRequest()
    }

    object RekOffChange {
        /**
         * Callers add themselves here, and refreshListRequest is called on each listener in list
         * order.
         */
        var rekoffListeners: ArrayList<InterfaceRefreshList> = ArrayList<InterfaceRefreshList>()

        // Any change of the value notifies every registered listener
        var rek_off: Boolean by Delegates.observable(false) { prop, old, new ->
            for (list in rekoffListeners){
                list.refreshListRequest()
            }
        }
    }
}
