/*
 * Opens the category popup menu anchored at the list button. PopupMenuItemClickListener reaches
 * the activity through this listener and handles the choice.
 */
package com.lorvavo.cardsappfree

import android.view.View
import android.widget.PopupMenu

class ListButtonClickListener constructor(val activity: ActivityPlay) : View.OnClickListener {
    override fun onClick(view: View) {
        val popup = PopupMenu(activity, activity.findViewById(R.id.buttonList))
        popup.inflate(R.menu.popup_menu)
        popup.setOnMenuItemClickListener(PopupMenuItemClickListener(this))
        popup.show()
    }
}
