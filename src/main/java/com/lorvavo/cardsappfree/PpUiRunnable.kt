/*
 * Posts PpButtonUiRunnable to the UI thread to reset the play icon.
 */
package com.lorvavo.cardsappfree

class PpUiRunnable constructor(val activity: ActivityPlay) : Runnable {
    override fun run() {
        activity.runOnUiThread(PpButtonUiRunnable(this))
    }
}
