/*
 * Handles the Previous button. It resets the play icon, installs a fresh Timer, turns autoplay off
 * and clears the random history. Then prevplay moves one card back, wrapping from the first card
 * to the last. The catch branch repeats the reset, posting the icon change through
 * PrevButtonUiRunnable.
 */
package com.lorvavo.cardsappfree

import android.view.View
import java.util.Timer

class PrevButtonClickListener constructor(val activity: ActivityPlay) : View.OnClickListener {
    override fun onClick(view: View) {
        try {
            activity.playButton?.setBackgroundResource(R.drawable.player_play)
            activity._timer.cancel()
            activity._timerTask.cancel()
            activity._timer.purge()
            activity._timer = Timer()
        } catch (e: Exception) {
            activity.runOnUiThread(PrevButtonUiRunnable(this))
            activity._timer.cancel()
            activity._timerTask.cancel()
            activity._timer.purge()
            activity._timer = Timer()
        }

        activity.nowPlaying = false
        activity.playButton?.setBackgroundResource(R.drawable.player_play)
        activity.play_numbers = mutableListOf()
        activity.prevplay()
    }

}
