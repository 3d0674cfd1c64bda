package com.lorvavo.cardsappfree

/**
 * Resets the icon to play. pp() sets pause afterwards if playback starts.
 */
class PlayPauseUiRunnable constructor(private val listener: PlayPauseClickListener) : Runnable {
    override fun run() {
        listener.activity.button1?.setBackgroundResource(R.drawable.player_play)
    }
}
