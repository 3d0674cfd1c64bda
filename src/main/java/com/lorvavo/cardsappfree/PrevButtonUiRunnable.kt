/*
 * Sets the play icon; it is posted only when the Previous button's timer reset throws.
 */
package com.lorvavo.cardsappfree

class PrevButtonUiRunnable constructor(private val listener:PrevButtonClickListener) : Runnable {
    override fun run() {
        listener.activity.playButton?.setBackgroundResource(R.drawable.player_play)
    }
}
