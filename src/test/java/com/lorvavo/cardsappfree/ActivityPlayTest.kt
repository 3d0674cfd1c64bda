/*
 * Drives the card viewer through Robolectric. Each test opens category row 4 from the tabs screen
 * with openCategory, taps the viewer's buttons, and checks three things: the counter text, the
 * shown page's title and the state of the shadowed MediaPlayer. Every tap and every sound ending
 * finishes in settle, which moves the main looper on and forces the pager's scroll to complete, so
 * assertions see the page the pager lands on. setUp runs hostSetUp first and then installs a
 * create listener. From then on every MediaPlayer made during the test is collected in players and
 * refuses calls its state forbids.
 */
package com.lorvavo.cardsappfree

import android.media.MediaPlayer
import android.os.Looper.getMainLooper
import android.widget.ImageView
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.ShadowMediaPlayer.State
import org.robolectric.shadows.ShadowPopupMenu
import org.robolectric.shadows.ShadowToast

/** The card viewer, opened from the category grid; "figures" (grid row 4) has 8 cards. */
@RunWith(RobolectricTestRunner::class)
class ActivityPlayTest {
    /**
     * Filled by the create listener in creation order, so a test can count how many players were
     * given one asset's data source.
     */
    private val players = mutableListOf<MediaPlayer>()

    @Before
    fun setUp() {
        // Must come first so that every player created afterwards gets the two-second sound
        // duration and data sources keyed by asset offset.
        hostSetUp()
        // As on a device, a call that a player's state refuses fails, and a released player throws.
        ShadowMediaPlayer.setCreateListener { player, shadow ->
            shadow.invalidStateBehavior = ShadowMediaPlayer.InvalidStateBehavior.EMULATE
            players.add(player)
        }
    }

    /**
     * The position text in the form current/total, e.g. "2/8" after one step forward from the
     * first of 8 cards.
     */
    private fun ActivityPlay.counter() = findViewById<TextView>(R.id.title_song).text.toString()
    private fun ActivityPlay.shownTitle() = shownPage().requireView().findViewById<TextView>(R.id.title).text.toString()
    /** Lets the pager's page scroll finish, as the frames that a device draws do. */
    private fun ActivityPlay.settle() {
        // 700 ms covers the scroll animation; computeScroll is then called by hand to apply the
        // pager's scroll offset, and the last 100 ms runs any tasks that follow from it.
        advance(700)
        findViewById<ViewPager>(R.id.viewPagerImages).computeScroll()
        advance(100)
    }
    private fun ActivityPlay.tap(id: Int) {
        findViewById<ImageView>(id).performClick()
        settle()
    }
    /**
     * True only when the current player is started and its source equals the named asset's, so a
     * started player of another card does not match.
     */
    private fun ActivityPlay.playing(asset: String) =
        shadowOf(player).state == State.STARTED && shadowOf(player).dataSource == assetSource(asset)
    /**
     * Lets the playing sound end, one main-looper task at a time so that the clock stops at its
     * completion (whose listener replaces the player), then waits for the app's timer thread to
     * move on before the main looper runs again: a looper turn in between would start the next
     * sound early, and its end could then fall within the next step.
     */
    private fun ActivityPlay.finishSound() {
        // The viewer replaces player when a sound completes, so a new object identity marks the
        // completion.
        val before = player
        // Single tasks rather than idling, so the clock stops at this completion and cannot run on
        // into the next sound's two-second end.
        while (player === before) shadowOf(getMainLooper()).runOneTask()
        // The next sound is ready once its prepared listener is set; if playback stopped instead,
        // nowPlaying is false and the wait ends at once.
        waitFor { shadowOf(player).onPreparedListener != null || !nowPlaying }
        settle()
    }

    @Test
    fun cardsStepAndWrapBothWaysAndBackLeaves() {
        // Row 4 of the category grid is figures, whose 8 cards give the "n/8" counter.
        val play = openCategory(4)
        assertEquals("1/8", play.counter())
        assertEquals("Фигуры 1", play.shownTitle())
        assertNotNull(play.shownPage().requireView().findViewById<ImageView>(R.id.imageView1).drawable)

        play.tap(R.id.button3)
        assertEquals("2/8", play.counter())
        assertEquals("Фигуры 2", play.shownTitle())
        // Two steps back from card 2: first to card 1, then wrapping round to card 8.
        play.tap(R.id.button2)
        play.tap(R.id.button2)
        assertEquals("8/8", play.counter())
        assertEquals("Фигуры 8", play.shownTitle())
        // Forward from the last card wraps to the first.
        play.tap(R.id.button3)
        assertEquals("1/8", play.counter())

        play.tap(R.id.buttonText)
        assertTrue(play.isFinishing)
    }

    @Test
    fun playFollowsWithTheNextCardAndPauseStops() {
        val play = openCategory(4)
        play.tap(R.id.button_play)
        assertTrue(play.playing("figures1.mp3"))

        play.finishSound()
        assertEquals("2/8", play.counter())
        assertTrue(play.playing("figures2.mp3"))
        // Exactly one player was given figures2, so the end of figures1 started the next card
        // once, not twice.
        assertEquals(1, players.count { shadowOf(it).dataSource == assetSource("figures2.mp3") })

        // The play button toggles, so a second tap stops playback.
        play.tap(R.id.button_play)
        assertFalse(play.nowPlaying)
        // Either state is accepted as stopped.
        assertTrue(shadowOf(play.player).state in setOf(State.STOPPED, State.PAUSED))
    }

    @Test
    fun withoutRepeatPlaybackStopsAfterTheLastCard() {
        val play = openCategory(4)
        // Back from card 1 wraps to card 8, the last one, so one sound ending reaches the end of
        // the category.
        play.tap(R.id.button2)
        play.tap(R.id.button_play)
        assertTrue(play.playing("figures8.mp3"))

        play.finishSound()
        assertFalse(play.nowPlaying)
        // With repeat off, the viewer goes back to the first card and plays nothing more.
        assertEquals("1/8", play.counter())
        assertFalse(shadowOf(play.player).state == State.STARTED)
        play.tap(R.id.buttonText)
        assertTrue(play.isFinishing)
    }

    @Test
    fun randomWithRepeatPlaysEveryCardOncePerRound() {
        // Saved before openCategory so the viewer opens with these values of the r and p settings.
        saveSetting("r", "1")
        saveSetting("p", "1")
        val play = openCategory(4)
        play.tap(R.id.button_play)
        // Starts with the first card's position; seven more endings give eight positions, one per
        // card of the round.
        val round = mutableListOf(play.position_gl)
        repeat(7) {
            play.finishSound()
            round.add(play.position_gl)
        }
        // All of 0..7 seen in eight positions means no card was played twice within the round.
        assertEquals((0..7).toSet(), round.toSet())
        // The ninth ending begins a new round, so playback goes on and play_numbers holds a single
        // entry again.
        play.finishSound()
        assertTrue(play.nowPlaying)
        assertEquals(1, play.play_numbers.size)
    }

    @Test
    fun nextSectionLoadsTheFollowingCategoryAndGoesOn() {
        // With ra set to "1", the end of the last card goes on to the next category.
        saveSetting("ra", "1")
        val play = openCategory(4)
        play.tap(R.id.button2)
        play.tap(R.id.button_play)
        play.finishSound()
        // bird follows figures, which is also what getNextPref returns below.
        assertEquals("bird", play.pref)
        assertEquals("1/81", play.counter())
        assertEquals("Птицы 1", play.shownTitle())
        assertTrue(play.playing("bird1.mp3"))
    }

    @Test
    fun listMenuSwitchesCategoryAndDigitsOnlyShowANotice() {
        val play = openCategory(4)
        play.tap(R.id.buttonList)
        // The list button opens a popup menu of category names; its click listener is taken from
        // the shadow and called directly.
        val popup = ShadowPopupMenu.getLatestPopupMenu()
        val menu = popup.menu
        val click = shadowOf(popup).onMenuItemClickListener
        // The item is found by its title rather than by index.
        click.onMenuItemClick((0 until menu.size()).map { menu.getItem(it) }.first { it.title == "ЦИФРЫ" })
        assertEquals("Добавим для Вас в ближайшем обновлении!", ShadowToast.getTextOfLatestToast())
        // The digits entry only shows the notice, so the category stays figures.
        assertEquals("figures", play.pref)

        click.onMenuItemClick((0 until menu.size()).map { menu.getItem(it) }.first { it.title == "ТРАНСПОРТ" })
        // Gives the new category's pages time to load before the counter and title are read.
        advance(500)
        assertEquals("trans", play.pref)
        assertEquals("1/46", play.counter())
        assertEquals("Транспорт 1", play.shownTitle())
    }

    @Test
    fun nextCategoryFollowsTheGridOrderAndWrapsToTheFirst() {
        val play = openCategory(4)
        assertEquals("bird", play.getNextPref())
        // pref is set directly, without loading a category, only to query getNextPref.
        play.pref = "color"
        assertEquals("food", play.getNextPref())
        play.pref = "trans"
        // trans is the last grid row, so the next category wraps to prof, the first row.
        assertEquals("prof", play.getNextPref())
    }
}
