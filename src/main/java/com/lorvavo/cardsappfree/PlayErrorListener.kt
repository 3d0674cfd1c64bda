/*
 * On a playback error, cancels the pending timer. While nowPlaying is set, it schedules
 * ErrorScheduleTask on a new Timer after interval seconds, so the failing card is skipped.
 * Returning false makes MediaPlayer also call the completion listener.
 */
package com.lorvavo.cardsappfree

import android.media.MediaPlayer
import java.util.Timer

class PlayErrorListener constructor(val activity: ActivityPlay) : MediaPlayer.OnErrorListener {
    override fun onError(mediaPlayer: MediaPlayer?, what: Int, extra: Int): Boolean {
        try {
            activity._timer.cancel()
            activity._timerTask.cancel()
            activity._timer.purge()
        } catch (e: Exception) {
        }

        if (activity.nowPlaying) {
            val delay = activity.interval * 1000L

            if (activity.nowPlaying) {
                activity._timer = Timer()
                activity._timer.schedule(ErrorScheduleTask(this), delay)
            }
        }
        return false
    }

}
