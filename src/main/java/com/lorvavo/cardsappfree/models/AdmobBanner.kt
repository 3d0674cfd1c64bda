package com.lorvavo.cardsappfree.models

import android.content.Context
import android.content.SharedPreferences

import androidx.appcompat.app.AppCompatActivity

import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.MobileAds
import com.google.android.gms.ads.RequestConfiguration

import java.util.Arrays

public class AdmobBanner {
    /**
     * Must be assigned before AddAdmobBanner runs, or reading it throws
     * UninitializedPropertyAccessException.
     */
    lateinit var mAdView: AdView;
    lateinit var  pref: SharedPreferences;
    lateinit var  pref1: SharedPreferences;
    fun AddAdmobBanner(ctx: Context,activity:AppCompatActivity){

        val testDeviceIds = Arrays.asList("YOUR_TEST_DEVICE_ID")
        // This configuration is global and applies only to requests built after it, so it comes
        // before the request.
        MobileAds.setRequestConfiguration(RequestConfiguration.Builder().setTestDeviceIds(testDeviceIds).build())
        val request = AdRequest.Builder().build()
        mAdView.loadAd(request);
        // The listener is attached after loadAd is called, and every callback is empty.
        mAdView.adListener = object: AdListener() {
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
