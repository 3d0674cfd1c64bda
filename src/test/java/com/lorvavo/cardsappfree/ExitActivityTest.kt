/*
 * Checks the exit screen that Back on the tabs screen opens, and the store entries its grid lists.
 * openExit captures the intent Back starts and builds the exit screen from it. Button taps then
 * open the tabs screen, store and social links, or call System.exit, which exitStatusOf
 * intercepts. Which link a button opens depends on which schemes some installed app handles, so
 * handles registers a handler before each expectation.
 */
package com.lorvavo.cardsappfree

import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.widget.Button
import android.widget.GridView
import android.widget.ImageView
import com.lorvavo.cardsappfree.adapter.ExitAdapter
import com.lorvavo.cardsappfree.fragment.MainMenuItem
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.security.Permission

/** The exit screen that Back on the tabs screen opens, and the store entries its grid can list. */
@RunWith(RobolectricTestRunner::class)
class ExitActivityTest {
    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() = hostSetUp()

    /**
     * Pops the next started intent; each call consumes one, so each click is read exactly once.
     */
    private fun started() = shadowOf(app).nextStartedActivity
    /** Installs an app that opens [scheme] links. */
    private fun handles(scheme: String) {
        val component = ComponentName("handler.$scheme", "Handler")
        shadowOf(app.packageManager).addActivityIfNotPresent(component)
        // The DEFAULT category is needed for an implicit ACTION_VIEW intent to resolve to this
        // component.
        shadowOf(app.packageManager).addIntentFilterForActivity(
            component, IntentFilter(Intent.ACTION_VIEW).apply { addDataScheme(scheme); addCategory(Intent.CATEGORY_DEFAULT) })
    }

    private fun openExit(): ExitActivity {
        val tabs = Robolectric.buildActivity(MainTabsActivity::class.java).setup().get()
        // Back on the tabs screen starts ExitActivity, whose intent is then used to build it.
        tabs.onBackPressed()
        val intent = shadowOf(tabs).nextStartedActivity
        assertEquals(ExitActivity::class.java.name, intent.component!!.className)
        return Robolectric.buildActivity(ExitActivity::class.java, intent).setup().get()
    }

    @Test
    fun buttonsOpenTheTabsTheStoreAndThePagesAndExitEndsTheApp() {
        val exit = openExit()
        assertTrue(exit.findViewById<GridView>(R.id.grid_menu).adapter is ExitAdapter)
        exit.findViewById<Button>(R.id.backBtn).performClick()
        assertEquals(MainTabsActivity::class.java.name, started().component!!.className)
        exit.findViewById<ImageView>(R.id.back).performClick()
        assertEquals(MainTabsActivity::class.java.name, started().component!!.className)

        // From here on, starting an intent that no app handles throws instead of being recorded,
        // which is what drives the app to fall back from one link to another.
        shadowOf(app).checkActivities(true)
        handles("https")
        // With only https handled, rating opens the web page.
        exit.findViewById<Button>(R.id.ocenkaBtn).performClick()
        assertEquals("https://play.google.com/store/apps/details?id=com.lorvavo.cardsappfree", started().dataString)
        exit.findViewById<Button>(R.id.allappsBtn).performClick()
        assertEquals("https://play.google.com/store/apps/dev?id=1234567890123456789", started().dataString)
        handles("market")
        // Once market is handled, rating opens the market link instead.
        exit.findViewById<Button>(R.id.ocenkaBtn).performClick()
        assertEquals("market://details?id=com.lorvavo.cardsappfree", started().dataString)
        exit.findViewById<ImageView>(R.id.vkBtn).performClick()
        assertEquals("https://vk.com/sampledevstudio", started().dataString)
        exit.findViewById<ImageView>(R.id.instBtn).performClick()
        assertEquals("https://www.instagram.com/sampledevstudio/", started().dataString)

        // Set to true first so that the exit button's reset to false can be seen.
        app.getSharedPreferences("prefrek", 0).edit().putBoolean("prefrek", true).commit()
        // The exit button asks System.exit for status -1, which exitStatusOf catches instead of
        // ending the JVM.
        assertEquals(-1, exitStatusOf { exit.findViewById<Button>(R.id.exitBtn).performClick() })
        assertFalse(app.getSharedPreferences("prefrek", 0).getBoolean("prefrek", true))
    }

    @Test
    fun aStoreEntryShowsItsNameAndOpensItsStorePageElseTheWebElseANotice() {
        val exit = openExit()
        val grid = exit.findViewById<GridView>(R.id.grid_menu)
        // An adapter with one entry for another package, put on the grid in place of the screen's
        // own.
        val adapter = ExitAdapter(exit, arrayListOf(MainMenuItem("com.example.other", "Другая игра", R.drawable.bird)))
        grid.adapter = adapter
        assertEquals(listOf("ДРУГАЯ ИГРА"), gridTitles(grid))
        assertNotNull(adapter.getView(0, null, grid).findViewById<ImageView>(R.id.imgView1).drawable)

        // With neither http nor market handled, the tap only shows a notice.
        tapGridRow(grid, 0)
        assertEquals("Установите Google Play для установки", ShadowToast.getTextOfLatestToast())
        handles("http")
        // With http handled, the entry opens its web page.
        assertEquals("http://play.google.com/store/apps/details?id=com.example.other", tapGridRow(grid, 0)!!.dataString)
        handles("market")
        // Once market is handled too, the market link is chosen over http.
        assertEquals("market://details?id=com.example.other", tapGridRow(grid, 0)!!.dataString)
    }

    /** Runs [action] with System.exit refused, and returns the status it asked for. */
    @Suppress("DEPRECATION", "removal")
    private fun exitStatusOf(action: () -> Unit): Int? {
        // A local exception that carries the requested status out of checkExit.
        class Exit(val status: Int) : SecurityException()
        val before = System.getSecurityManager()
        System.setSecurityManager(object : SecurityManager() {
            /**
             * Allows every other check, including restoring the previous manager in finally.
             */
            override fun checkPermission(perm: Permission) {}
            override fun checkExit(status: Int) = throw Exit(status)
        })
        try {
            action()
        } catch (e: Exit) {
            return e.status
        } finally {
            // Restored whatever action throws, so later tests run without this manager.
            System.setSecurityManager(before)
        }
        // null when action never called System.exit.
        return null
    }
}
