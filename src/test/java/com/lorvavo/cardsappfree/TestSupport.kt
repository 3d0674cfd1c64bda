package com.lorvavo.cardsappfree

import android.content.Intent
import android.os.Looper.getMainLooper
import android.view.View
import android.widget.GridView
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import org.robolectric.RuntimeEnvironment
import com.android.billingclient.api.BillingClient
import com.lorvavo.cardsappfree.bill.Billing
import com.squareup.picasso.PicassoProvider
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.util.DataSource
import java.time.Duration

/** The upper-cased names that a grid of MainMenuAdapter or ExitAdapter rows shows. */
fun gridTitles(grid: GridView): List<String> =
    (0 until grid.adapter.count).map { grid.adapter.getView(it, null, grid).findViewById<TextView>(R.id.textView2).text.toString() }

/** Taps row [position] of a grid as a user would, and returns the intent it started. */
fun tapGridRow(grid: GridView, position: Int): Intent? {
    grid.adapter.getView(position, null, grid).findViewById<View>(R.id.gadjetLayout).performClick()
    return shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
}

/**
 * What the host gives the app's screens before a test: Picasso's context (a device creates its
 * provider at start), a two-second duration for every sound, data sources told apart by their
 * asset's offset, and no owned purchase or purchase listener left over from another test.
 */
fun hostSetUp() {
    Robolectric.setupContentProvider(PicassoProvider::class.java)
    ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(2000, 0) }
    DataSource.setFileDescriptorTransform { _, offset -> "asset@$offset" }
    BillingClient.ownedPurchases.clear()
    Billing.RekOffChange.rekoffListeners.clear()
}

/** The data source that playing the asset [name] sets. */
fun assetSource(name: String): DataSource =
    RuntimeEnvironment.getApplication().assets.openFd(name).use { DataSource.toDataSource(it.fileDescriptor, it.startOffset, it.length) }

/**
 * Waits, up to two seconds, for a background thread of the app (its timers, Picasso's decoding) to
 * make [done] true, moving the main looper's clock on by [step] milliseconds a turn; with no step
 * the main looper waits too.
 */
fun waitFor(step: Long = 0, done: () -> Boolean) {
    val end = System.currentTimeMillis() + 2000
    while (!done() && System.currentTimeMillis() < end) {
        Thread.sleep(10)
        if (step > 0) advance(step)
    }
    Thread.sleep(50) // the thread's last steps after [done]
    advance(100)
}

/** Saves a viewer setting under its key, as the settings dialog does. */
fun saveSetting(key: String, value: String) =
    RuntimeEnvironment.getApplication().getSharedPreferences("prefrek", 0).edit().putString(key, value).commit()

/** Runs the main looper's clock forward, long enough for Picasso and the shadowed sounds. */
fun advance(millis: Long) = shadowOf(getMainLooper()).idleFor(Duration.ofMillis(millis))

/** Opens the tabs screen, taps row [position] of its grid [gridId] and returns the intent it started. */
fun tapOnTabs(gridId: Int, position: Int): Intent =
    tapGridRow(Robolectric.buildActivity(MainTabsActivity::class.java).setup().get().findViewById(gridId), position)!!

/** Opens the tabs screen, taps category [position] on its grid and opens the viewer it starts. */
fun openCategory(position: Int): ActivityPlay {
    val play = Robolectric.buildActivity(ActivityPlay::class.java, tapOnTabs(R.id.gridView, position)).setup().get()
    advance(500)
    return play
}

/** The card page that the viewer's pager shows. */
fun ActivityPlay.shownPage(): ItemFragment {
    val current = findViewById<ViewPager>(R.id.viewPagerImages).currentItem
    return supportFragmentManager.fragments.filterIsInstance<ItemFragment>()
        .first { it.requireArguments().getInt("position") == current }
}
