/*
 * Drives a two-tab pager: position 0 gives a MainActivity fragment with the first title, and any
 * other position gives GamesActivity with the second.
 */
package com.lorvavo.cardsappfree.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

import com.lorvavo.cardsappfree.GamesActivity
import com.lorvavo.cardsappfree.MainActivity

class MainTabsAdapter (fm: FragmentManager) : FragmentPagerAdapter(fm)
{
    override fun getItem(position: Int): Fragment {
        when (position) {
            0 -> return MainActivity()
            else -> return GamesActivity()
        }
    }

    override fun getPageTitle(position: Int): CharSequence? {
        when (position) {
            0 -> return "Разделы"
            else -> return "Игры"
        }
    }

    override fun getCount(): Int {
        // The count is fixed at two, so the else branches only ever serve position 1.
        return 2
    }
}
