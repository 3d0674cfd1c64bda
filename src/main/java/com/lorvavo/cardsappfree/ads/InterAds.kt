/*
 * Loads and shows a full-screen interstitial ad unless a saved preference flag has turned ads off.
 * Load starts an asynchronous request, and its callback stores the result in a field shared by
 * every instance. Show later displays that stored ad only if it has arrived and the flag is still
 * false, so Load must run and finish first. ClearCookies sets two saved flags back to false.
 */
package com.lorvavo.cardsappfree.ads

import android.app.Activity
import android.content.Context
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.MobileAds
import com.google.android.gms.ads.RequestConfiguration
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback
import com.lorvavo.cardsappfree.R

class InterAds(_context: Context, _prefrek: Int, _inter: Int) {
    companion object {
        /**
         * Shared by all instances, so an ad loaded through one InterAds can be shown through
         * another; it is null until a load succeeds and becomes null again after a failed load.
         */
        var mInterstitialAd: InterstitialAd? = null
    }

    var context = _context
    var prefrek = _prefrek
    var inter = _inter

    /**
     * The preference file name and the key inside it are the same string resource, so the flag is
     * stored under that single name.
     */
    fun Load() {

        //Если значение true, то рекламу больше не показываем
        val PREF_NAME = context.getString(R.string.prefrek)
        val sharedPref = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE)
        val editor = sharedPref.edit()
        val prefVal = sharedPref.getBoolean(PREF_NAME, false)

        //Если не отключили показ рекламы
        if (!prefVal) {
            MobileAds.initialize(context) {}

            val testDeviceIds = listOf("82812E4E3A8A9EA150A8F7274384727A", "0235C6991D1705ABACA072356B53FE5F")
            val configuration = RequestConfiguration.Builder().setTestDeviceIds(testDeviceIds).build()
            MobileAds.setRequestConfiguration(configuration)

            val adRequest = AdRequest.Builder().build()
            // The ad unit id is read from the string resource whose id was passed in as inter.
            InterstitialAd.load(
                context, context.getString(inter), adRequest,
                object : InterstitialAdLoadCallback() {
                    override fun onAdFailedToLoad(adError: LoadAdError) {
                        mInterstitialAd = null
                    }

                    override fun onAdLoaded(interstitialAd: InterstitialAd) {
                        mInterstitialAd = interstitialAd
                    }
                }
            )
        }
    }

    /**
     * Here the file name and key both come from the resource id passed as prefrek; if no ad has
     * been stored yet, nothing happens.
     */
    fun Show(_act: Activity) {
        //Если значение true, то рекламу больше не показываем
        val PREF_NAME = context.getString(prefrek)
        val sharedPref = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE)
        val editor = sharedPref.edit()
        val prefVal = sharedPref.getBoolean(PREF_NAME, false)

        if (mInterstitialAd != null && !prefVal) {
            mInterstitialAd!!.show(_act)
        }
    }

    /**
     * Each file's flag is written under a key equal to the file name, the same pattern Load and
     * Show use when they read it.
     */
    fun ClearCookies() {
        val PREF_NAME = context.getString(R.string.cardspref)
        val sharedPref = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE)

        with(sharedPref.edit()) {
            putBoolean(PREF_NAME, false)
            apply()//сохранили данные в файл
        }


        val PREF_NAME2 = context.getString(R.string.prefrek)
        val sharedPref2 = context.getSharedPreferences(PREF_NAME2, Context.MODE_PRIVATE)

        with(sharedPref2.edit()) {
            putBoolean(PREF_NAME2, false)
            apply()//сохранили данные в файл
        }
    }
}
