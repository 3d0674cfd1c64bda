/*
 * Covers ads and billing: the viewer's banner and interstitial, the ad-removal purchase on the
 * tabs screen, the thank-you dialog, and the two page transformers' arithmetic. setUp puts into
 * the static InterAds.mInterstitialAd an InterstitialAd whose show only records the activity it
 * was given. tearDown clears it so the static does not carry into other tests. No ad server
 * answers here, so an ad view reporting a failed load is how a test sees that a load was asked
 * for.
 */
package com.lorvavo.cardsappfree

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.viewpager.widget.ViewPager
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.Purchase
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.lorvavo.cardsappfree.ads.InterAds
import com.lorvavo.cardsappfree.helper.DepthPageTransformer
import com.lorvavo.cardsappfree.helper.ZoomOutPageTransformer
import com.lorvavo.cardsappfree.models.AdmobBanner
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowToast

/** Banner and interstitial ads, the ad-removal purchase and the thank-you dialog. */
@RunWith(RobolectricTestRunner::class)
class AdsAndPurchaseTest {
    private val app get() = RuntimeEnvironment.getApplication()
    private val shown = mutableListOf<Activity>()

    @Before
    fun setUp() {
        hostSetUp()
        // Lets that failing request finish first, so its callbacks have run before mInterstitialAd
        // is set below.
        advance(100) // the app's own interstitial request fails: there is no ad server
        // Records each show request in shown instead of displaying anything.
        InterAds.mInterstitialAd = object : InterstitialAd() {
            override fun show(activity: Activity) {
                shown.add(activity)
            }
        }
    }

    @After
    fun tearDown() {
        InterAds.mInterstitialAd = null
    }

    /**
     * Top and bottom margins as a list, e.g. [0, 0] once the space kept for the banner is removed.
     */
    private fun margins(view: View) = (view.layoutParams as ViewGroup.MarginLayoutParams).let { listOf(it.topMargin, it.bottomMargin) }

    /** Records whether the ad view's pending load reported its failure. */
    private fun failedLoad(adView: AdView): () -> Boolean {
        // The listener must be set before the load starts; the returned function first advances
        // 100 ms so that a started load has had time to fail.
        var failed = false
        adView.adListener = object : AdListener() {
            override fun onAdFailedToLoad(adError: LoadAdError) {
                failed = true
            }
        }
        return { advance(100); failed }
    }

    @Test
    fun theViewerShowsAndLoadsTheBannerAndAsksForTheInterstitialOnEntryAndExit() {
        // Only created here, so the failure listener is on the ad view before start and resume
        // load the banner.
        val viewer = Robolectric.buildActivity(ActivityPlay::class.java, tapOnTabs(R.id.gridView, 4)).create()
        val play = viewer.get()
        val adView = play.findViewById<AdView>(R.id.adView)
        val failed = failedLoad(adView)
        viewer.start().resume().visible()
        // A reported failure proves the viewer asked for a banner.
        assertTrue(failed())
        assertTrue(adView.isShown)
        // One show request on entering the viewer, and a second one when buttonText leaves it.
        assertEquals(listOf(play), shown)
        play.findViewById<ImageView>(R.id.buttonText).performClick()
        assertEquals(listOf(play, play), shown)

        // AddAdmobBanner is checked separately with a fresh AdView, which must also start a load.
        val banner = AdmobBanner().apply { mAdView = AdView(play) }
        banner.AddAdmobBanner(play, play)
        assertTrue(failedLoad(banner.mAdView)())
    }

    @Test
    fun unpaidTheBuyButtonBuysNothingAndAnOwnedPurchaseRemovesAds() {
        val tabs = Robolectric.buildActivity(MainTabsActivity::class.java).setup().get()
        val buy = tabs.findViewById<Button>(R.id.buttonBill)
        // With no owned purchase, the buy click leaves the button visible and the ad-removal flag
        // off.
        buy.performClick()
        advance(100)
        assertEquals(View.VISIBLE, buy.visibility)
        assertFalse(CardsAppFree.billing.GetRekOff())

        // Created as not yet acknowledged, so its acknowledgement can be observed.
        val purchase = Purchase("rek_off", "token-1", Purchase.PurchaseState.PURCHASED, false)
        BillingClient.ownedPurchases.add(purchase)
        buy.performClick()
        advance(100)
        // On the next click the app acknowledges the owned purchase, stores rek_off in cardspref,
        // thanks the user, hides the button and zeroes the pager's margins.
        assertTrue(purchase.isAcknowledged)
        assertTrue(app.getSharedPreferences("cardspref", 0).getBoolean("rek_off", false))
        assertEquals("Спасибо за вашу поддержку!", ShadowToast.getTextOfLatestToast())
        assertEquals(View.GONE, buy.visibility)
        assertEquals(listOf(0, 0), margins(tabs.findViewById<ViewPager>(R.id.viewPagerMain)))

        // Runs the application's onCreate again so the saved flag is read as on a new start.
        app.onCreate()
        val next = Robolectric.buildActivity(MainTabsActivity::class.java).setup().get()
        assertEquals(View.GONE, next.findViewById<Button>(R.id.buttonBill).visibility)
        val viewer = Robolectric.buildActivity(ActivityPlay::class.java, tapGridRow(next.findViewById(R.id.gridView), 4)).create()
        val play = viewer.get()
        val failed = failedLoad(play.findViewById(R.id.adView))
        viewer.start().resume().visible()
        // No failure is reported because, with ads removed, the viewer does not load the banner.
        assertFalse(failed())
        assertEquals(listOf(0, 0), margins(play.findViewById<LinearLayout>(R.id.llbanner)))
    }

    @Test
    fun theThankYouDialogThanksDismissesAndTellsItsHost() {
        val play = openCategory(4)
        AdsDialog.newInstance("").show(play.supportFragmentManager, "ads")
        advance(100)
        val dialog = play.supportFragmentManager.findFragmentByTag("ads") as AdsDialog
        // done shows the dialog's thanks, dismisses it, and leads the host to show its own saved
        // notice, which is therefore the latest toast.
        dialog.requireView().findViewById<ImageView>(R.id.done).performClick()
        advance(100)
        assertTrue(ShadowToast.showedToast("Спасибо!"))
        assertEquals("Сохранено!", ShadowToast.getTextOfLatestToast())
        assertNull(play.supportFragmentManager.findFragmentByTag("ads"))
    }

    @Test
    fun pageTransformersFadeAndShrinkPagesByTheirDistance() {
        // A page 1000 px wide, so translations come out as exact pixels.
        val page = View(app).apply { layout(0, 0, 1000, 1000) }
        val zoom = ZoomOutPageTransformer()
        // Positions beyond -1 or 1 are off screen and fully transparent.
        zoom.transformPage(page, -1.5f)
        assertEquals(0f, page.alpha)
        zoom.transformPage(page, 0f)
        assertEquals(listOf(1f, 1f), listOf(page.scaleX, page.alpha))
        zoom.transformPage(page, 0.1f)
        // The asserted values fit scale = max(0.85, 1 - |position|) and alpha = 0.5 + (scale -
        // 0.85) / 0.15 * 0.5: at 0.1 that gives 0.9 and 0.5 + 0.05 / 0.15 * 0.5 = 2/3, and at -0.5
        // the scale floors at 0.85, giving alpha 0.5.
        assertEquals(0.9f, page.scaleX, 1e-5f)
        assertEquals(2 / 3f, page.alpha, 1e-5f)
        zoom.transformPage(page, -0.5f)
        assertEquals(listOf(0.85f, 0.5f), listOf(page.scaleX, page.alpha))
        zoom.transformPage(page, 1.5f)
        assertEquals(0f, page.alpha)

        val depth = DepthPageTransformer()
        depth.transformPage(page, 0.5f)
        // Page to the right at 0.5 gives alpha 1 - 0.5, scale 0.75 + 0.25 * 0.5 = 0.875 and
        // translationX -0.5 * 1000 = -500; a page to the left is left at its defaults.
        assertEquals(listOf(0.5f, 0.875f, -500f), listOf(page.alpha, page.scaleX, page.translationX))
        depth.transformPage(page, -0.5f)
        assertEquals(listOf(1f, 1f, 0f), listOf(page.alpha, page.scaleX, page.translationX))
    }
}
