/*
 * Switches the activity to the chosen category and keeps the current play state. The menu item's
 * title is looked up in CardsAppFree.itemsList, and init reloads with that entry's kod. The title
 * "ЦИФРЫ" only shows a toast.
 */
package com.lorvavo.cardsappfree

import android.view.MenuItem
import android.widget.PopupMenu
import es.dmoral.toasty.Toasty

class PopupMenuItemClickListener constructor(private val listener: ListButtonClickListener) : PopupMenu.OnMenuItemClickListener {
    override fun onMenuItemClick(item: MenuItem): Boolean {
        if (item.toString().toUpperCase() == "ЦИФРЫ") {
            Toasty.info(listener.activity, "Добавим для Вас в ближайшем обновлении!", Toasty.LENGTH_SHORT, true).show()
        } else {
            // The title is compared as is with the upper-cased name, so only upper-case titles
            // match; with no match, [0] throws.
            val kod = CardsAppFree.itemsList.filter {  it.name?.toUpperCase() == item.toString() }[0].kod
            listener.activity.init(kod, listener.activity.nowPlaying)
        }
        CardsAppFree.itemsList.filter { it.kod == listener.activity.pref }[0]
        return false
    }
}
