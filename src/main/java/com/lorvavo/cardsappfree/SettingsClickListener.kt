/*
 * Opens the settings dialog. The play icon is reset first, and autoplay is paused through
 * playPause. executePendingTransactions then shows the dialog at once, not on a later pass of the
 * main thread.
 */
package com.lorvavo.cardsappfree

import android.view.View
import androidx.fragment.app.FragmentTransaction

class SettingsClickListener constructor(val activity: ActivityPlay) : View.OnClickListener {
    override fun onClick(view: View) {
        activity.runOnUiThread(SettingsUiRunnable(this))
        if(activity.nowPlaying) {
            activity.playPause()
        }
        val fragmentTransaction: FragmentTransaction = activity.supportFragmentManager.beginTransaction()
        SettingsDialog.newInstance("").show(fragmentTransaction, "dialog")
        activity.supportFragmentManager.executePendingTransactions()
    }
}
