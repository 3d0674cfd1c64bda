/*
 * Sets the play icon on the activity's button; it is posted when Next is pressed.
 */
package com.lorvavo.cardsappfree

class NextButtonUiRunnable constructor(private val listener: NextButtonListener) : Runnable {
    override fun run() {
        listener.activity.playButton?.setBackgroundResource(R.drawable.player_play)
    }
}
