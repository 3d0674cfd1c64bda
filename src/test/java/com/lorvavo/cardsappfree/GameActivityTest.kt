/*
 * Plays the picture game: openGame reaches GameActivity through the games grid, then tests tap the
 * three picture slots and the control buttons and watch the MediaPlayers. Each round is held in
 * gm, a GameModel carrying three things: the section and card number, three picture resources, and
 * good_answer, the 1-based slot of the right one. A new round replaces gm. started finds the
 * newest player of a sound and fires its prepared listener by hand, since the app starts playback
 * from that listener.
 */
package com.lorvavo.cardsappfree

import android.media.MediaPlayer
import android.widget.ImageView
import com.lorvavo.cardsappfree.helper.GameModel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.ShadowMediaPlayer.State

/** The picture game, opened from the games grid. */
@RunWith(RobolectricTestRunner::class)
class GameActivityTest {
    /**
     * Every player in creation order, so started can pick the newest one for a sound.
     */
    private val players = mutableListOf<MediaPlayer>()

    @Before
    fun setUp() {
        hostSetUp()
        // Unlike the viewer test, calls in a wrong state are not emulated here.
        ShadowMediaPlayer.setCreateListener { player, _ -> players.add(player) }
    }

    private fun openGame(): GameActivity {
        // Row 0 of the games grid.
        val intent = tapOnTabs(R.id.gridview, 0)
        assertEquals(GameActivity::class.java.name, intent.component!!.className)
        return Robolectric.buildActivity(GameActivity::class.java, intent).setup().get()
    }

    /**
     * The last player of one of [assets], started as a device starts it: the app prepares it
     * synchronously and sets its prepared listener afterwards, which a device still calls and
     * Robolectric does not.
     */
    private fun started(vararg assets: String): MediaPlayer {
        val sources = assets.map { assetSource("$it.mp3") }
        // A sound played again gets a new player, so the last match is the one now in use.
        val player = players.last { shadowOf(it).dataSource in sources }
        shadowOf(player).invokePreparedListener()
        advance(100)
        return player
    }
    /**
     * The question sound is named after the section code plus the card number, as its drawable is.
     */
    private fun GameActivity.question() = started(gm!!.current_razdel.kod + gm!!.current_num)
    private fun GameActivity.tap(id: Int) {
        findViewById<ImageView>(id).performClick()
        // 300 ms for the tap's sound and any work it posts.
        advance(300)
    }
    private val slots = listOf(R.id.t1, R.id.t2, R.id.t3)

    @Test
    fun aRoundAsksShowsThreePicturesAndAnswers() {
        val game = openGame()
        val round = game.gm!!
        val question = game.question()
        assertEquals(State.STARTED, shadowOf(question).state)
        val pictures = listOf(round.resW1, round.resW2, round.resW3)
        assertEquals(3, pictures.toSet().size)
        // The right picture sits at index good_answer - 1, e.g. good_answer 2 puts it in resW2 and
        // slot t2.
        assertEquals(game.resources.getIdentifier(round.current_razdel.kod + round.current_num, "drawable", game.packageName), pictures[round.good_answer - 1])
        // Pictures are decoded off the main thread; moving the clock 50 ms a turn lets their
        // results reach the views.
        waitFor(50) { slots.all { game.findViewById<ImageView>(it).drawable != null } }
        slots.forEach { assertNotNull(game.findViewById<ImageView>(it).drawable) }

        // good_answer % 3 always names a wrong slot: good_answer 1 gives t2, 2 gives t3 and 3
        // gives t1.
        game.tap(slots[round.good_answer % 3])
        val bad = started("bad1", "bad2")
        assertEquals(State.STARTED, shadowOf(bad).state)
        // A wrong tap keeps the same round.
        assertSame(round, game.gm)
        game.tap(slots[round.good_answer % 3])
        // A second wrong tap ends the previous bad sound.
        assertEquals(State.END, shadowOf(bad).state)

        game.tap(slots[round.good_answer - 1])
        val good = started("good1", "good2")
        assertEquals(State.STARTED, shadowOf(good).state)
        assertSame(round, game.gm)
        // A second right tap ends the first good sound and starts another good one.
        game.tap(slots[round.good_answer - 1])
        assertEquals(State.END, shadowOf(good).state)
        assertEquals(State.STARTED, shadowOf(started("good1", "good2")).state)
        // Two seconds later a new round begins and the old question sound is ended.
        advance(2000)
        assertNotEquals(round, game.gm)
        assertEquals(State.END, shadowOf(question).state)
        assertEquals(State.STARTED, shadowOf(game.question()).state)
    }

    @Test
    fun playPausesAndResumesNextAsksAgainPrevLeaves() {
        val game = openGame()
        val question = game.question()
        game.tap(R.id.playbutton)
        // playbutton pauses the question sound and resumes it on the next tap.
        assertEquals(State.PAUSED, shadowOf(question).state)
        game.tap(R.id.playbutton)
        assertEquals(State.STARTED, shadowOf(question).state)

        val round = game.gm
        // nextbutton ends the question and starts a new round.
        game.tap(R.id.nextbutton)
        assertEquals(State.END, shadowOf(question).state)
        assertNotEquals(round, game.gm)

        // prevbutton leaves the game.
        game.tap(R.id.prevbutton)
        assertTrue(game.isFinishing)
    }

    @Test
    fun everyRoundHasThreeDistinctPicturesWithTheRightOneInItsSlot() {
        val tabs = Robolectric.buildActivity(MainTabsActivity::class.java).setup().get()
        // 500 randomly built rounds to cover the random choices.
        repeat(500) {
            val round = GameModel(tabs)
            val wrong = listOf(round._resW1, round._resW2)
            assertTrue(round.current_razdel.kod !in setOf("prof", "letter"))
            assertTrue(round.good_answer in 1..3)
            assertEquals(round._resID, listOf(round.resW1, round.resW2, round.resW3)[round.good_answer - 1])
            // _resID is the right picture and _resW1, _resW2 the wrong ones; all three must be
            // nonzero and distinct.
            assertTrue(round._resID != 0 && 0 !in wrong && round._resID !in wrong && wrong[0] != wrong[1])
        }
    }
}
