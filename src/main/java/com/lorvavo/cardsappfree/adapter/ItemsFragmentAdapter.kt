/*
 * Supplies pages for one section, where the page at position p is an ItemFragment built from the
 * section name, titles[p] and p. The page count is titles.size, so titles alone decides how many
 * pages exist.
 */
package com.lorvavo.cardsappfree.adapter

import android.content.Context

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter

import com.lorvavo.cardsappfree.ItemFragment

class ItemsFragmentAdapter(supportFragmentManager: FragmentManager, var context: Context, var items: Int, var titles: List<String>, razdel: String) : FragmentStatePagerAdapter(supportFragmentManager) {
    var _razdel: String = razdel

    override fun getItem(position: Int): Fragment {
        return ItemFragment.newInstance(_razdel, titles[position], position)
    }

    override fun getCount(): Int {
        return titles.size
    }

}
