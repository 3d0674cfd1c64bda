/*
 * Builds the main menu screen, a grid of card categories backed by the shared
 * CardsAppFree.itemsList. onCreateView refills that list with one MainMenuItem per category, each
 * holding a key string, a Russian label and a drawable. It then hands a copy of the list to
 * MainMenuAdapter, which feeds the GridView. When the fragment is destroyed outside a
 * configuration change, it opens ExitActivity.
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

class MainActivity : Fragment() {

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val rootView = inflater.inflate(R.layout.mainmenu, container, false)
        val gridView = rootView.findViewById(R.id.gridView) as GridView
        var adapter: MainMenuAdapter? = null
        // Clearing first keeps the shared list from gaining a second set of 21 entries each time
        // the view is created again.
        CardsAppFree.itemsList.clear()
        // Each entry pairs a key string with a display label and a drawable. Entries are added,
        // and passed to the adapter, in this order.
        CardsAppFree.itemsList.add(MainMenuItem("prof", "Профессии", R.drawable.prof))
        CardsAppFree.itemsList.add(MainMenuItem("dog", "Породы собак", R.drawable.dog))
        CardsAppFree.itemsList.add(MainMenuItem("numbers", "Цифры", R.drawable.numbers))
        CardsAppFree.itemsList.add(MainMenuItem("nasek", "Насекомые", R.drawable.nasek))
        CardsAppFree.itemsList.add(MainMenuItem("figures", "Фигуры", R.drawable.figures))
        CardsAppFree.itemsList.add(MainMenuItem("bird", "Птицы", R.drawable.bird))
        CardsAppFree.itemsList.add(MainMenuItem("card", "Слова", R.drawable.card))
        CardsAppFree.itemsList.add(MainMenuItem("color", "Цвета", R.drawable.color))
        CardsAppFree.itemsList.add(MainMenuItem("food", "Еда", R.drawable.food))
        CardsAppFree.itemsList.add(MainMenuItem("vegetab", "Овощи", R.drawable.vegetab))
        CardsAppFree.itemsList.add(MainMenuItem("fruit", "Фрукты", R.drawable.fruit))
        CardsAppFree.itemsList.add(MainMenuItem("berry", "Ягоды", R.drawable.berry))
        CardsAppFree.itemsList.add(MainMenuItem("sea", "Морские обитатели", R.drawable.sea))
        CardsAppFree.itemsList.add(MainMenuItem("mebel", "Мебель", R.drawable.mebel))
        CardsAppFree.itemsList.add(MainMenuItem("tech", "Техника", R.drawable.tech))
        CardsAppFree.itemsList.add(MainMenuItem("flower", "Цветы", R.drawable.flower))
        CardsAppFree.itemsList.add(MainMenuItem("music", "Музыкальные инструменты", R.drawable.music))
        CardsAppFree.itemsList.add(MainMenuItem("w_animal", "Дикие животные", R.drawable.w_animal))
        CardsAppFree.itemsList.add(MainMenuItem("h_animal", "Домашние животные", R.drawable.h_animal))
        CardsAppFree.itemsList.add(MainMenuItem("cloth", "Одежда", R.drawable.cloth))
        CardsAppFree.itemsList.add(MainMenuItem("trans", "Транспорт", R.drawable.trans))

                // Инициализируем адаптер
        context?.let {
            // toList() gives the adapter a snapshot, so a later clear() of the shared list does
            // not empty a grid already built. Without a context the adapter stays null and the
            // grid gets no data.
            adapter = MainMenuAdapter(it, CardsAppFree.itemsList.toList())
        }
        // Передаем его в качестве источника данных для GridView
        gridView.adapter = adapter
        return rootView
    }

    /**
     * onDestroy runs before onDetach, so requireContext() still succeeds here. A configuration
     * change, such as a rotation, recreates the screen and does not leave the app.
     */
    override fun onDestroy() {
        // Because of this call, any real destruction of this menu, not only a back press, leads to
        // the exit screen.
        if (!requireActivity().isChangingConfigurations) ContextCompat.startActivity(
            requireContext(),
            Intent(requireContext(), ExitActivity::class.java), null
        )
        super.onDestroy()
    }
}
