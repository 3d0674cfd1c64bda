/*
 * Sets up app-wide ad and billing objects when the process starts and keeps them in companion
 * fields so any screen can reach them. Interstitial ads are loaded only when neither the billing
 * check nor the stored preference marks ads as switched off.
 */
package com.lorvavo.cardsappfree

import android.app.Application
import android.content.Context
import android.content.SharedPreferences
import com.lorvavo.cardsappfree.ads.InterAds
import com.lorvavo.cardsappfree.bill.Billing
import com.lorvavo.cardsappfree.fragment.MainMenuItem

class CardsAppFree: Application() {
    companion object {
        var itemsList: MutableList<MainMenuItem> = mutableListOf()
        /**
         * These are lateinit, so reading billing or IAds before onCreate assigns them throws
         * UninitializedPropertyAccessException.
         */
        lateinit var billing: Billing
        lateinit var IAds : InterAds
    }
    private var sInstance: Context? = null
    fun getInstance(): Context? {
        return sInstance
    }

    override fun onCreate() {
        super.onCreate()
        sInstance = this
        IAds = InterAds(applicationContext, R.string.prefrek, R.string.inter)
        billing = Billing()
        billing.connect(applicationContext)
        billing.mBillingClient.queryPurchases("rek_off")
        IAds.ClearCookies()
        // Both flags must be false to load ads: if either the billing result or the saved rek_off
        // value is true, loading is skipped.
        if (!billing.GetRekOff()) {

            val pref: SharedPreferences = getSharedPreferences(
                getString(R.string.cardspref),
                Context.MODE_PRIVATE
            )
            val rekoff: Boolean = pref.getBoolean(resources.getString(R.string.rek_off), false)
            if (!rekoff) {
                IAds.Load()
            }
        }
    }

    override fun onTerminate() {
        IAds.ClearCookies()
        super.onTerminate()
    }

}
