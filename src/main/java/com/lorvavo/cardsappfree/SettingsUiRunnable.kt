/*
 * Sets the play icon; it is posted before the settings dialog opens.
 */
package com.lorvavo.cardsappfree

class SettingsUiRunnable constructor(private val listener: SettingsClickListener) : Runnable {
    override fun run() {
        listener.activity.playButton?.setBackgroundResource(R.drawable.player_play)
    }
}
