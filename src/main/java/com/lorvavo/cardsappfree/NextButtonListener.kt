/*
 * Handles the Next button. It sets the play icon, installs a fresh Timer, turns autoplay off and
 * clears the random history before calling nextplay. The result is one silent step, and in random
 * mode any card may be chosen.
 */
package com.lorvavo.cardsappfree

import android.view.View
import java.util.Timer

class NextButtonListener constructor(val activity: ActivityPlay)  : View.OnClickListener {
    override fun onClick(view: View) {
        activity.runOnUiThread(NextButtonUiRunnable(this))
        try {
            activity._timer.cancel()
            activity._timerTask.cancel()
            activity._timer.purge()
            activity._timer = Timer()
        } catch (e: Exception) {
            activity._timer.cancel()
            activity._timer.purge()
            activity._timer = Timer()
        }

        activity.nowPlaying = false
        activity.play_numbers = mutableListOf()
        activity.nextplay()
    }

}
