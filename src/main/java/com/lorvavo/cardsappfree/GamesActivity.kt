/*
 * Menu screen fragment that shows a grid of games, currently one entry, through MainMenuAdapter.
 * It also starts ExitActivity when it is destroyed other than by a configuration change.
 */
package com.lorvavo.cardsappfree

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.GridView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import com.lorvavo.cardsappfree.adapter.MainMenuAdapter
import com.lorvavo.cardsappfree.fragment.MainMenuItem

class GamesActivity : Fragment() {

    override fun onCreateView(
            inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?

    ): View? {

        val view = inflater.inflate(R.layout.games, container, false)
        var adapter: MainMenuAdapter? = null
        val menuList = mutableListOf<MainMenuItem>()
        // The grid has exactly one entry, keyed "game1", with its title and the game2 drawable.
        menuList.add(MainMenuItem("game1", "Выбери картинку",R.drawable.game2))
        // When the fragment has no context, adapter stays null and the grid is left without items.
        context?.let { adapter = MainMenuAdapter(it, menuList) }
        view.findViewById<GridView>(R.id.gridview).adapter = adapter

        return view
    }

    /**
     * Destroying this fragment starts ExitActivity, unless a configuration change, such as a
     * rotation, recreates the screen. context!! throws if the fragment is already detached.
     */
    override fun onDestroy() {
        val intent = Intent(context!!, ExitActivity::class.java)
        if (!activity!!.isChangingConfigurations) ContextCompat.startActivity(context!!, intent, null)
        super.onDestroy()
    }
}
