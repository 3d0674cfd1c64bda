/*
 * Runs when a card's sound ends. It releases the player, cancels the timer, installs a new Timer
 * and an unused MediaPlayer, and, while nowPlaying is set, schedules CompletionScheduleTask;
 * interval 3 gives 3000 ms.
 */
package com.lorvavo.cardsappfree

import android.media.MediaPlayer
import java.util.Timer

class PlayCompletionListener constructor(val activity: ActivityPlay) : MediaPlayer.OnCompletionListener {
    override fun onCompletion(mediaPlayer: MediaPlayer) {
        try {
            activity.player.stop()
            activity.player.reset()
            activity.player.release()
            activity._timer.cancel()
            activity._timerTask.cancel()
            activity._timer.purge()
        } catch (e: Exception) {
        }

        // A cancelled Timer refuses new tasks, so scheduling needs this new one.
        activity._timer = Timer()
        activity.player = MediaPlayer()
        val delay = activity.interval * 1000L

        if (activity.nowPlaying) {
            activity._timer.schedule(CompletionScheduleTask(this), delay)
        }
    }
}
