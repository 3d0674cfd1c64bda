package com.lorvavo.cardsappfree

/**
 * Resets the icon to play. playPause() sets pause afterwards if playback starts.
 */
class PlayPauseUiRunnable constructor(private val listener: PlayPauseClickListener) : Runnable {
    override fun run() {
        listener.activity.playButton?.setBackgroundResource(R.drawable.player_play)
    }
}
