/*
 * Plays a category of picture cards in a ViewPager, each card with its own mp3 asset, and can step
 * through them automatically. Starting playback makes play() create a MediaPlayer for the current
 * card. When the card finishes, PlayCompletionListener schedules ontimerevent after interval
 * seconds, and that calls nextplay to choose the next index, move the pager and play it.
 * nextplay's choice depends on stored flags: with povtor the run wraps endlessly, random avoids
 * cards already in play_numbers, and razdel continues into the next category through init. Button
 * listeners, page swipes and timer callbacks all share position_gl, nowPlaying, player and _timer.
 */
package com.lorvavo.cardsappfree

import android.content.Context
import android.media.MediaPlayer
import android.os.Bundle
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.DialogFragment
import androidx.viewpager.widget.ViewPager
import com.lorvavo.cardsappfree.adapter.ItemsFragmentAdapter
import com.lorvavo.cardsappfree.ads.BannerAds
import com.lorvavo.cardsappfree.helper.DepthPageTransformer
import es.dmoral.toasty.Toasty
import java.util.Random
import java.util.Timer
import java.util.TimerTask

/**
 * Its methods run on the UI thread or, through ontimerevent, on a Timer thread, so view changes go
 * through runOnUiThread.
 */
class ActivityPlay : AppCompatActivity(), AdsDialog.NoticeDialogListener, ViewPager.OnPageChangeListener {
    var playButton: ImageButton? = null
    private var isLastPageSwiped = false
    /**
     * Card count of the current category from getCountByType; valid indices run from 0 to items -
     * 1.
     */
    var items = 0
    private lateinit var itemsViewPagerAdapter: ItemsFragmentAdapter
    /**
     * True while autoplay runs; the completion and error listeners schedule the next card only
     * while it is set.
     */
    var nowPlaying = false
    /**
     * Index of the current card, 0-based; play() loads asset number position_gl + 1.
     */
    var position_gl = 0
    var random = false
    var razdel = false
    var rekshow = false
    private var isFirstPageSwiped = true
    /**
     * Current category code, used as the prefix of asset names and of the title array name.
     */
    var pref = ""
    /**
     * Indices already played in random mode; nextplay draws only indices not in it until its size
     * reaches items.
     */
    var play_numbers: MutableList<Int> = mutableListOf()
    private var titles: MutableList<String> = mutableListOf()
    var povtor = true
    /**
     * Seconds to wait after a card ends before the next one; the listeners multiply it by 1000 for
     * the Timer delay.
     */
    var interval = 1
    /**
     * Holds the pending advance. A cancelled Timer accepts no new tasks, so every place that
     * schedules first assigns a new Timer.
     */
    var _timer: Timer = Timer()
    var _timerTask: TimerTask = object : TimerTask() {
        override fun run() = ontimerevent()
    }
    /**
     * play() resets and releases the previous instance and creates a new one for each card.
     */
    var player: MediaPlayer = MediaPlayer()

    /**
     * Rereads the settings once the dialog confirms and lets the first three pager fragments
     * refresh their titles. Each lookup has its own try, so a missing fragment or one that is not
     * an ItemFragment skips only that refresh.
     */
    override fun onDialogPositiveClick(dialog: DialogFragment) {
        val intervalString: String = getSharedPrefString("i")!!
        interval = 1
        // Missing keys read as "0" (see getSharedPrefString), giving interval 0. Only an empty
        // stored string keeps 1, and non-numeric text makes toInt throw.
        if (intervalString != "") {
            interval = intervalString.toInt()
        }
        // A flag is on only for the stored text "1"; any other value, including the "0" default,
        // turns it off.
        povtor = getSharedPrefString("p").toString() == "1"
        random = getSharedPrefString("r").toString() == "1"
        razdel = getSharedPrefString("ra").toString() == "1"
        Toasty.info(this, "Сохранено!", Toasty.LENGTH_SHORT, true).show()
        try {
            (supportFragmentManager.fragments[0] as ItemFragment?)?.initTitleSettings()
        } catch (e: Exception) {
        }
        try {
            (supportFragmentManager.fragments[1] as ItemFragment?)?.initTitleSettings()
        } catch (e: Exception) {
        }
        try {
            (supportFragmentManager.fragments[2] as ItemFragment?)?.initTitleSettings()
        } catch (e: Exception) {
        }
    }

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
    }

    // Swiping past either end wraps around to the other end
    override fun onPageScrollStateChanged(state: Int) {
        // Arriving at an end page only arms its flag, and a second overscroll that settles on the
        // same page wraps. The first-page flag starts true, so one overscroll on the opening page
        // already wraps.
        if (state == ViewPager.SCROLL_STATE_IDLE) {
            val currentItem = findViewById<ViewPager>(R.id.viewPagerImages).currentItem
            val count = findViewById<ViewPager>(R.id.viewPagerImages).adapter!!.count - 1
            if (currentItem == 0) {
                if (isFirstPageSwiped) {
                    runOnUiThread {
                        findViewById<ViewPager>(R.id.viewPagerImages).setCurrentItem(items - 1, true)
                    }
                    isFirstPageSwiped = false
                } else {
                    isFirstPageSwiped = true
                }
            } else if (currentItem == count) {
                if (isLastPageSwiped) {
                    runOnUiThread { findViewById<ViewPager>(R.id.viewPagerImages).setCurrentItem(0, false) }

                    isLastPageSwiped = false
                } else {
                    isLastPageSwiped = true
                }
            } else {
                isLastPageSwiped = false
                isFirstPageSwiped = false
            }
        }
    }

    /**
     * Fires for user swipes and for setCurrentItem calls from changebackground. Sound and any
     * pending advance stop before the new card plays. A page that nextplay or prevplay selects
     * while playing already has its card started, so only the counter changes.
     */
    override fun onPageSelected(position: Int) {
        if (nowPlaying && position == position_gl) {
            findViewById<TextView>(R.id.title_song).setText("${position + 1}/${items}")
            return
        }
        position_gl = position
        _timer.cancel()
        _timerTask.cancel()
        _timer.purge()
        try {
            player.stop()
        } catch (e: Exception) {
        }
        if (position_gl > items) {
            position_gl = 0
            findViewById<ViewPager>(R.id.viewPagerImages).setCurrentItem(0)
        }
        // While playing, a card reached by swiping starts at once, and play() records it in
        // play_numbers in random mode.
        if (nowPlaying) {
            play(position)
        }
        findViewById<TextView>(R.id.title_song).setText("${position + 1}/${items}")
    }

    /**
     * Stops the sound and the pending advance whenever the activity leaves the foreground.
     */
    override fun onPause() {
        try {
            player.stop()
        } catch (e: Exception) {
        }
        _timer.cancel()
        _timerTask.cancel()
        super.onPause()
    }

    override fun onStop() {
        try {

            player.stop()
        } catch (e: Exception) {
        }
        _timer.cancel()
        _timer.purge()
        super.onStop()
    }

    override fun onDestroy() {
        // Frees the player's native resources; the instance can't be used after this.
        player.release()
        super.onDestroy()
    }

    /**
     * Cancels the pending advance and stops, resets and releases the player before the default
     * back handling closes the screen.
     */
    override fun onBackPressed() {
        CardsAppFree.IAds.Show(this)
        if (rekshow) {
            _timer.cancel()
            _timer.purge()
            _timerTask.cancel()
            _timer = Timer()
            player.stop()
            player.reset()
            player.release()
            super.onBackPressed()
        } else {
            _timer.cancel()
            _timerTask.cancel()
            _timer.purge()
            _timer = Timer()
            player.stop()
            player.reset()
            player.release()
            super.onBackPressed()
        }
        rekshow = false
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.layout_play_new)
        // When GetRekOff() is true, the banner container's margins are set to zero.
        if (CardsAppFree.billing.GetRekOff()) {
            val linearLayout = findViewById<LinearLayout>(R.id.llbanner)
            val layoutParams: ViewGroup.LayoutParams = linearLayout.layoutParams
            val marginLayoutParams = layoutParams as ViewGroup.MarginLayoutParams
            marginLayoutParams.setMargins(0, 0, 0, 0)
            findViewById<LinearLayout>(R.id.llbanner).layoutParams = marginLayoutParams
        }
        CardsAppFree.IAds.Show(this)
        playButton = findViewById(R.id.button_play)
        // Clears any timer and sound before the first category is loaded.
        _timer.cancel()
        _timerTask.cancel()
        _timer.purge()
        player.stop()
        // The screen stays on during autoplay.
        window.setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        // A missing "pref" extra becomes the text "null" in this template, and getCountByType maps
        // that to 0 cards.
        pref = "${getIntent().getStringExtra("pref")}"
        // This runs on the UI thread, so init's runOnUiThread blocks execute immediately, and the
        // counter and adapter exist before the settings are read.
        init(pref, false)
        findViewById<ImageView>(R.id.buttonText).setOnClickListener {
            onBackPressed()
        }
        val intervalString: String = getSharedPrefString("i")!!
        interval = 1
        if (intervalString != "") {
            interval = intervalString.toInt()
        }
        povtor = (getSharedPrefString("p")).toString() == "1"
        random = (getSharedPrefString("r")).toString() == "1"
        razdel = (getSharedPrefString("ra")).toString() == "1"
        // Builds the adapter from the items and titles that init just loaded.
        itemsViewPagerAdapter = ItemsFragmentAdapter(supportFragmentManager, (this), items, titles, pref)
        findViewById<ViewPager>(R.id.viewPagerImages).setAdapter(itemsViewPagerAdapter)

        // Registering this listener routes swipes into onPageSelected and into the wrap-around
        // logic of onPageScrollStateChanged.
        findViewById<ViewPager>(R.id.viewPagerImages).addOnPageChangeListener(this@ActivityPlay)
        findViewById<ViewPager>(R.id.viewPagerImages).setPageTransformer(true, DepthPageTransformer())
        // Shows card position_gl, which init set to 0, with the play icon because nowPlaying is
        // false.
        changebackground()
        BannerAds().showBanner(this@ActivityPlay, this@ActivityPlay, R.id.adView)
        findViewById<ImageView>(R.id.button3).setOnClickListener(NextButtonListener(this@ActivityPlay))
        playButton?.setOnClickListener(PlayPauseClickListener(this@ActivityPlay))
        findViewById<ImageView>(R.id.button2).setOnClickListener(PrevButtonClickListener(this@ActivityPlay))
        findViewById<ImageView>(R.id.buttonList).setOnClickListener(ListButtonClickListener(this@ActivityPlay))
        findViewById<ImageView>(R.id.settings).setOnClickListener(SettingsClickListener(this@ActivityPlay))
        if(!CardsAppFree.billing.GetRekOff()) {
            var layoutParams = findViewById<LinearLayout>(R.id.linearLayout1).layoutParams as ViewGroup.MarginLayoutParams
            findViewById<LinearLayout>(R.id.linearLayout1).layoutParams = layoutParams
            BannerAds().showBanner(this@ActivityPlay, this@ActivityPlay, R.id.adView)
        }
    }

    /**
     * Steps back one card, wrapping from the first card to the last: with 12 items, index 0
     * becomes 11. It does not read the povtor, random or razdel settings.
     */
    fun prevplay() {
        _timer.cancel()
        _timerTask.cancel()
        _timer.purge()

        if (position_gl != 0) {
            position_gl--
        } else {
            position_gl = items - 1
        }
        changebackground()
        if (nowPlaying) {
            play(position_gl)
        }
    }

    /**
     * Toggles autoplay. The icon is first reset to play through PpUiRunnable. Pausing stops the
     * player outright, so resuming plays the current card again from its start in a new
     * MediaPlayer.
     */
    fun playPause() {
        runOnUiThread(PpUiRunnable(this@ActivityPlay))
        if (nowPlaying) {
            _timer.cancel()
            _timerTask.cancel()
            _timer.purge()
            nowPlaying = false
            player.pause()
            player.stop()
        } else {
            nowPlaying = true
            play(position_gl)
            runOnUiThread {
                playButton?.setBackgroundResource(R.drawable.player_pause)
            }
        }
    }

    /**
     * Moves the pager to position_gl and sets the icon to match nowPlaying. The posted block reads
     * position_gl when it runs, not when it is posted. Selecting the page calls onPageSelected,
     * which leaves an already playing card alone.
     */
    fun changebackground() {
        try {
            if (!nowPlaying) {
                runOnUiThread {
                    findViewById<ViewPager>(R.id.viewPagerImages).setCurrentItem(position_gl)
                    playButton?.setBackgroundResource(R.drawable.player_play)
                }
            } else {
                runOnUiThread {
                    findViewById<ViewPager>(R.id.viewPagerImages).setCurrentItem(position_gl)
                    playButton?.setBackgroundResource(R.drawable.player_pause)
                }
            }
        } catch (e: Exception) {
        }
    }

    /**
     * Runs on a timer thread once the interval after a card has passed. The completion listener
     * has already released the card's player and put an unused one in its place, which play()
     * replaces, or which stays when playback ends.
     */
    fun ontimerevent() {
        if (nowPlaying) {
            nextplay()
        } else {
            _timer.cancel()
            _timerTask.cancel()
            _timer.purge()
        }
    }

    /**
     * Picks the next card from the stored settings, shows it, and plays it while nowPlaying is
     * set. With povtor the run never ends: in order it wraps from the last index to 0, and in
     * random mode the history is cleared and refilled once every card has played. Without povtor,
     * the end of the run either stops playback or, with razdel, switches to getNextPref's category
     * at its card 0.
     */
    fun nextplay() {
        _timer.cancel()
        _timerTask.cancel()
        _timer.purge()
        try {
            player.stop()
        } catch (e: Exception) {
        }

        if (povtor) {
            if (!random) {
                // With items 28, index 27 wraps to 0 and any other index moves up by one.
                position_gl = if (position_gl == items - 1) 0 else position_gl + 1
            } else if (play_numbers.size == items) {
                // Every card has played, so a new round starts with an empty history.
                play_numbers = mutableListOf()
                position_gl = Random().nextInt(items)
                play_numbers.add(position_gl)
            } else {
                // Redraws while the drawn index is already recorded, so no card repeats within a
                // round.
                val rnd = Random()
                position_gl = rnd.nextInt(items)
                while (play_numbers.contains(position_gl)) {
                    position_gl = rnd.nextInt(items)
                }
                play_numbers.add(position_gl)
            }
        } else if (!random) {
            if (position_gl == items - 1) {
                if (razdel) {
                    // Only running autoplay moves on to the next category. A manual Next on the
                    // last card, which clears nowPlaying first, just wraps to card 0 and stays
                    // paused.
                    if (nowPlaying) {
                        position_gl = 0
                        pref = getNextPref()!!
                        // init rebuilds the pager for the new category and clears play_numbers,
                        // and position_gl is 0, so the play below starts that category's first
                        // card.
                        init(pref, nowPlaying)
                    } else {
                        position_gl = 0
                        nowPlaying = false
                    }
                } else {
                    // Without razdel, the run ends after the last card: playback stops and the
                    // pager returns to card 0.
                    nowPlaying = false
                    try {
                        player.stop()
                    } catch (e: Exception) {
                    }

                    position_gl = 0
                    runOnUiThread { playButton?.setBackgroundResource(R.drawable.player_play) }
                }
            } else {
                position_gl++
            }
        } else if (play_numbers.size == items) {
            if (razdel) {
                position_gl = 0
                pref = getNextPref()!!
                init(pref, nowPlaying)
            } else {
                nowPlaying = false
                try {
                    player.stop()
                } catch (e: Exception) {
                }

            }
        } else {
            val rnd = Random()
            position_gl = rnd.nextInt(items)
            while (play_numbers.contains(position_gl)) {
                position_gl = rnd.nextInt(items)
            }
            play_numbers.add(position_gl)
        }
        changebackground()
        if (nowPlaying) {
            play(position_gl)
        }
    }

    /**
     * Returns the code after pref in CardsAppFree.itemsList, wrapping from the last entry to the
     * first. "color" is followed by "food" unless "color" is last. pref must be in the list, or
     * [0] throws.
     */
    fun getNextPref(): String? {
        val item = CardsAppFree.itemsList.filter { it.kod == pref }[0]
        val indexOf = CardsAppFree.itemsList.indexOf(item)
        return if (indexOf == CardsAppFree.itemsList.size - 1) {
            CardsAppFree.itemsList[0].kod
        } else if (pref == "color") {
            "food"
        } else {
            CardsAppFree.itemsList[indexOf + 1].kod
        }
    }

    /**
     * Starts the sound for card position_gl; for example, pref "fruit" with position_gl 4 opens
     * asset "fruit5.mp3". The new player starts only after asynchronous preparation finishes.
     * openFd is outside any try, so a missing asset throws to the caller.
     */
    fun play(position: Int) {
        // Records a card reached by swipe or button in random mode, so nextplay won't pick it
        // again this round.
        if (random && !play_numbers.contains(position_gl)) {
            play_numbers.add(position)
        }
        try {
            player.reset()
            player.release()
        } catch (e: Exception) {
        }

        player = MediaPlayer()
        player.isLooping = false
        // Both listeners hold this activity: completion schedules the advance, and an error
        // schedules a skip to the next card.
        player.setOnErrorListener(PlayErrorListener(this@ActivityPlay))
        player.setOnCompletionListener(PlayCompletionListener(this@ActivityPlay))
        try {
            runOnUiThread(EmptyRunnable)
        } catch (e: Exception) {
        }

        val descriptor = assets.openFd("${pref}${position_gl + 1}.mp3")
        player.setDataSource(descriptor.fileDescriptor, descriptor.startOffset, descriptor.length)
        // The caller closes the descriptor, and it may do so as soon as setDataSource returns.
        descriptor.close()
        try {
            player.isLooping = false
            player.prepareAsync()
        } catch (e: Exception) {
        }

        player.setOnPreparedListener {
            player.start()
        }
    }

    /**
     * Loads a category and resets playback state. It cancels the pending advance and installs a
     * fresh Timer, sets nowPlaying from the argument, clears play_numbers, returns to card 0,
     * reads the card count and the optional "<pref>_titles" array, and installs a new adapter.
     * Both arguments must be non-null. Called off the UI thread, as from nextplay, the adapter
     * swap is posted and runs later.
     */
    fun init(_pref: String?, _nowPlaying: Boolean?) {
        try {
            playButton?.setBackgroundResource(R.drawable.player_play)
            _timer.cancel()
            _timerTask.cancel()
            _timer.purge()
            _timer = Timer()
        } catch (e: Exception) {
            runOnUiThread { playButton?.setBackgroundResource(R.drawable.player_play) }
            _timer.cancel()
            _timerTask.cancel()
            _timer.purge()
            _timer = Timer()
        }

        nowPlaying = _nowPlaying!!
        runOnUiThread { playButton?.setBackgroundResource(R.drawable.player_play) }
        play_numbers = mutableListOf()
        position_gl = 0
        pref = _pref!!
        play_numbers = mutableListOf()
        items = getCountByType(_pref)
        titles = mutableListOf()
        val identifier = resources.getIdentifier("${pref}_titles", "array", packageName)
        // getIdentifier returns 0 when no such array exists, which leaves titles empty.
        if (identifier > 0) {
            titles = resources.getStringArray(identifier).toMutableList()
        }
        resources.getIdentifier("${pref}1", "drawable", packageName)
        runOnUiThread { findViewById<TextView>(R.id.title_song).setText("1/${items}") }

        try {
            runOnUiThread {
                itemsViewPagerAdapter = ItemsFragmentAdapter(supportFragmentManager, (this@ActivityPlay), items, titles, pref)
                findViewById<ViewPager>(R.id.viewPagerImages).setAdapter(itemsViewPagerAdapter)

            }
        } catch (e: Exception) {
        }

    }

    /**
     * Reads a setting stored as text in the preferences file named by R.string.prefrek; absent
     * keys return "0".
     */
    fun getSharedPrefString(name: String): String? {
        return getSharedPreferences(getResources().getString(R.string.prefrek), Context.MODE_PRIVATE).getString(name, "0")
    }

    /**
     * apply() writes in the background without blocking the caller.
     */
    fun putSharedPrefString(name: String, value: String) {
        val sharedPreferences = getSharedPreferences(getResources().getString(R.string.prefrek), Context.MODE_PRIVATE)
        val editor = sharedPreferences.edit()
        editor.putString(name, value)
        editor.apply()
    }

    // Number of cards in each category
    fun getCountByType(name: String): Int {
        // play() opens "<name><n>.mp3" for n from 1 to this count, so each count must match the
        // assets. Unknown names give 0.
        return when (name) {
            "vegetab", "berry" -> 28
            "fruit" -> 29
            "music" -> 30
            "color" -> 12
            "prof" -> 11
            "tech" -> 36
            "food" -> 30
            "trans" -> 46
            "sea" -> 26
            "bird" -> 81
            "nasek" -> 31
            "mebel" -> 28
            "h_animal" -> 16
            "w_animal" -> 50
            "numbers" -> 10
            "cloth" -> 24
            "dom" -> 110
            "dog" -> 19
            "flower" -> 23
            "card" -> 14
            "figures" -> 8
            else -> 0
        }
    }
}
