package com.lorvavo.cardsappfree.ads

import android.app.Activity
import android.content.Context
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.MobileAds
import com.google.android.gms.ads.RequestConfiguration
import com.lorvavo.cardsappfree.CardsAppFree

class BannerAds {
    lateinit var mAdView: AdView

    fun showBanner(context: Context, activity: Activity, idBannerView: Int) {

        // Buyers of ad removal get no banner. The flag is read from Billing, so its connect must
        // already have run. mAdView then stays unset, and reading it afterwards throws.
        if (CardsAppFree.billing.GetRekOff()) return

        MobileAds.initialize(context) {}

        val testDeviceIds = listOf("82DBD151B517BE0D43C1400F9B3358D7", "022EA71D2EF3A830F19CE4C7DC51E10C")
        val configuration = RequestConfiguration.Builder().setTestDeviceIds(testDeviceIds).build()
        MobileAds.setRequestConfiguration(configuration)

        // The id must name an AdView in this activity's layout; the result is typed as AdView.
        mAdView = activity.findViewById(idBannerView)

        val adRequest2 = AdRequest.Builder().build()

        mAdView.loadAd(adRequest2)

        // The listener is attached after loadAd, and every callback is empty, so a failed load
        // changes nothing.
        mAdView.adListener = object : AdListener() {
            override fun onAdLoaded() {
                // Code to be executed when an ad finishes loading.
            }

            override fun onAdFailedToLoad(adError: LoadAdError) {
                // Code to be executed when an ad request fails.
            }

            override fun onAdOpened() {
                // Code to be executed when an ad opens an overlay that
                // covers the screen.
            }

            override fun onAdClicked() {
                // Code to be executed when the user clicks on an ad.
            }

            override fun onAdClosed() {
                // Code to be executed when the user is about to return
                // to the app after tapping on an ad.
            }
        }
    }
}
