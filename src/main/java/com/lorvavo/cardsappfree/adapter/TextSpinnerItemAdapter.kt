/*
 * Adapts a list of TextModel for a spinner or list, showing each entry as one text row with its
 * name upper-cased. getItem returns the TextModel itself, and ids are positions.
 */
package com.lorvavo.cardsappfree.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView

import com.lorvavo.cardsappfree.R
import com.lorvavo.cardsappfree.TextModel

import java.util.ArrayList

class TextSpinnerItemAdapter(context: Context, items: ArrayList<TextModel>) : BaseAdapter() {
    /**
     * The list is held by reference, so the view only reflects later changes after
     * notifyDataSetChanged is called.
     */
    var itemsList: ArrayList<TextModel> = items
    var context: Context?

    init {
        this.context = context
    }

    @SuppressLint("InflateParams")
    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        val item: TextModel = itemsList[position]
        val layoutInflater = context!!.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val listItem = layoutInflater.inflate(R.layout.textviewitem, null)
        val textView = listItem.findViewById<TextView>(R.id.textItem)
        // The name is read through itemsList rather than the local item, which is the same
        // element, and a null name throws. toUpperCase follows the default locale.
        textView.text = itemsList[position].name!!.toUpperCase()
        return listItem
    }

    override fun getItem(position: Int): Any {
        return itemsList[position]
    }

    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    override fun getCount(): Int {
        return itemsList.size
    }

}
