package com.lorvavo.cardsappfree

import android.view.View

/**
 * The icon is reset to play first, and playPause() switches it to pause when starting.
 */
class PlayPauseClickListener constructor(val activity: ActivityPlay) : View.OnClickListener {
    override fun onClick(view: View) {
        activity.runOnUiThread(PlayPauseUiRunnable(this))
        activity.playPause()
    }

}
