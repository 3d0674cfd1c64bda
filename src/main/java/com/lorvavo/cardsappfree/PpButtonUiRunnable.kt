package com.lorvavo.cardsappfree

import android.widget.ImageView

/**
 * Sets the play icon by view lookup too, covering a null playButton.
 */
class PpButtonUiRunnable constructor(private val listener: PpUiRunnable) : Runnable {
    override fun run() {
        listener.activity.findViewById<ImageView>(R.id.button_play).setBackgroundResource(R.drawable.player_play)
        listener.activity.playButton?.setBackgroundResource(R.drawable.player_play)

    }
}
