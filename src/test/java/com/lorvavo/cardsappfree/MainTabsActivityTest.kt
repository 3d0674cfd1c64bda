/*
 * Opens the launcher screen and checks its two tab titles, its 21-row category grid, its one-row
 * games grid and its visible buy button. It also checks that recreating the screen starts nothing,
 * while destroying it for good starts ExitActivity.
 */
package com.lorvavo.cardsappfree

import android.os.Looper.getMainLooper
import android.view.View
import android.widget.Button
import android.widget.GridView
import android.widget.TextView
import com.google.android.material.tabs.TabLayout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The start: the launcher screen with its two tabs, both grids and the ad-removal button. */
@RunWith(RobolectricTestRunner::class)
class MainTabsActivityTest {

    @Test
    fun startShowsTabsBothGridsAndTheBuyButton() {
        val controller = Robolectric.buildActivity(MainTabsActivity::class.java).setup()
        val activity = controller.get()
        // Runs posted work so the tabs' custom views and both grids are filled in.
        shadowOf(getMainLooper()).idle()

        val tabs = activity.findViewById<TabLayout>(R.id.tabs)
        assertEquals(listOf("РАЗДЕЛЫ", "ИГРЫ"), (0..1).map { tabs.getTabAt(it)!!.customView!!.findViewById<TextView>(R.id.title).text.toString() })

        val categories = gridTitles(activity.findViewById(R.id.gridView))
        assertEquals(21, categories.size)
        assertEquals(listOf("ПРОФЕССИИ", "ПОРОДЫ СОБАК", "ЦИФРЫ"), categories.take(3))
        assertEquals("ТРАНСПОРТ", categories.last())

        assertEquals(listOf("ВЫБЕРИ КАРТИНКУ"), gridTitles(activity.findViewById(R.id.gridview)))
        assertEquals(View.VISIBLE, activity.findViewById<Button>(R.id.buttonBill).visibility)

        // A recreation, which also destroys the old instance, starts no activity.
        controller.recreate()
        assertNull(shadowOf(activity).nextStartedActivity)
        controller.pause().stop().destroy()
        // A final destroy does start the exit screen.
        assertEquals(ExitActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
    }
}
