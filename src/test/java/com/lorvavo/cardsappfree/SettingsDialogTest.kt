/*
 * Checks the viewer's settings dialog, which keeps string values under the short keys i, r, p, ra,
 * v, s and c in the prefrek preferences. Values saved with saveSetting before openCategory show up
 * in the dialog's spinners, switch and example label. done writes the current choice back, shows a
 * notice and updates the open viewer at once. back closes the dialog with nothing written and no
 * notice.
 */
package com.lorvavo.cardsappfree

import android.view.View
import android.widget.ImageView
import android.widget.Spinner
import android.widget.Switch
import android.widget.TextView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowToast

/** The settings dialog, opened from the card viewer's settings button. */
@RunWith(RobolectricTestRunner::class)
class SettingsDialogTest {
    @Before
    fun setUp() = hostSetUp()

    /**
     * The same file and keys that saveSetting writes.
     */
    private val saved get() = RuntimeEnvironment.getApplication().getSharedPreferences("prefrek", 0)

    private fun ActivityPlay.openSettings(): View {
        findViewById<ImageView>(R.id.settings).performClick()
        advance(100)
        // The dialog is shown under the tag dialog.
        return (supportFragmentManager.findFragmentByTag("dialog") as SettingsDialog).requireView()
    }

    private fun ActivityPlay.shownTitle(): TextView = shownPage().requireView().findViewById(R.id.title)

    private fun View.selected(id: Int) = findViewById<Spinner>(id).selectedItemPosition

    @Test
    fun opensWithNothingSavedAndShowsWhatWasSaved() {
        val fresh = openCategory(4).openSettings()
        assertTrue(fresh.isShown)

        // Stored values are not spinner positions: i = 3 selects position 2, and r, p and ra = 1
        // each select position 0.
        listOf("i" to "3", "r" to "1", "p" to "1", "ra" to "1", "v" to "0", "s" to "Большой", "c" to "blue")
            .forEach { (key, value) -> saveSetting(key, value) }
        val dialog = openCategory(4).openSettings()
        assertEquals(listOf(2, 0, 0, 0, 2), listOf(R.id.spinner1, R.id.spinnerRezhim, R.id.spinnerPovtor, R.id.spinnerRazdel, R.id.labelSizeSpinner1).map { dialog.selected(it) })
        // v = 0 shows the switch checked.
        assertTrue(dialog.findViewById<Switch>(R.id.switchButton1).isChecked)
        val example = dialog.findViewById<TextView>(R.id.titleExample)
        // The size Большой gives a 65 text size on the example label.
        assertEquals(65f, example.textSize)
        assertEquals(RuntimeEnvironment.getApplication().getColor(R.color.lbl_blue), example.currentTextColor)
    }

    @Test
    fun doneSavesTheChoiceAndTheViewerUsesIt() {
        val play = openCategory(4)
        val dialog = play.openSettings()
        // Position 1 of the interval spinner is saved as i = 2, the viewer's new interval.
        dialog.findViewById<Spinner>(R.id.spinner1).setSelection(1, false)
        // Position 0 of this spinner and the next two is saved as "1".
        dialog.findViewById<Spinner>(R.id.spinnerRezhim).setSelection(0, false)
        dialog.findViewById<Spinner>(R.id.spinnerPovtor).setSelection(0, false)
        dialog.findViewById<Spinner>(R.id.spinnerRazdel).setSelection(0, false)
        dialog.findViewById<Spinner>(R.id.labelSizeSpinner1).setSelection(0, false)
        // Unchecking the switch saves v as "1" and makes the card titles invisible.
        dialog.findViewById<Switch>(R.id.switchButton1).isChecked = false
        // Tapping a colour swatch selects green.
        dialog.findViewById<ImageView>(R.id.lbl_green).performClick()
        dialog.findViewById<ImageView>(R.id.done).performClick()
        advance(100)

        assertEquals(
            mapOf("i" to "2", "r" to "1", "p" to "1", "ra" to "1", "v" to "1", "s" to "Маленький", "c" to "green"),
            listOf("i", "r", "p", "ra", "v", "s", "c").associateWith { saved.getString(it, null) })
        assertEquals("Сохранено!", ShadowToast.getTextOfLatestToast())
        // The open viewer takes the new values without being reopened.
        assertEquals(2, play.interval)
        assertTrue(play.random && play.povtor && play.razdel)
        val title = play.shownTitle()
        assertEquals(View.INVISIBLE, title.visibility)
        // The size Маленький gives titles a 45 text size.
        assertEquals(45f, title.textSize)
        assertEquals(RuntimeEnvironment.getApplication().getColor(R.color.lbl_green), title.currentTextColor)
    }

    @Test
    fun backClosesWithoutSavingOrNotice() {
        val play = openCategory(4)
        val dialog = play.openSettings()
        // A change that back must discard.
        dialog.findViewById<Spinner>(R.id.spinner1).setSelection(4, false)
        dialog.findViewById<ImageView>(R.id.back).performClick()
        advance(100)

        assertNull(play.supportFragmentManager.findFragmentByTag("dialog"))
        assertFalse(saved.contains("i"))
        assertNull(ShadowToast.getTextOfLatestToast())
        // With nothing saved the viewer's interval stays 0.
        assertEquals(0, play.interval)
    }
}
