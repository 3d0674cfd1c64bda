/*
 * Builds main menu rows from MainMenuItem, each showing an icon and an upper-cased name, and turns
 * a tap into navigation chosen by the item's kod. A kod of "letter" only shows an info toast,
 * "game1" starts GameActivity, and any other value starts ActivityPlay with the kod passed as the
 * "pref" extra. The constructor's context is used both to inflate rows and to start activities.
 */
package com.lorvavo.cardsappfree.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.core.content.ContextCompat

import com.lorvavo.cardsappfree.ActivityPlay
import com.lorvavo.cardsappfree.GameActivity
import com.lorvavo.cardsappfree.R
import com.lorvavo.cardsappfree.fragment.MainMenuItem

import es.dmoral.toasty.Toasty

class MainMenuAdapter(context: Context, items: List<MainMenuItem>) : BaseAdapter() {
    var itemsList: List<MainMenuItem> = items
    var context: Context?

    init {
        this.context = context
    }

    @SuppressLint("InflateParams")
    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        val item: MainMenuItem = itemsList[position]
        val layoutInflater = context!!.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val listItem = layoutInflater.inflate(R.layout.mainmenulistitem, null)
        val imgView = listItem.findViewById<ImageView>(R.id.imgView1)
        // The image and name must be non-null; a null in either throws when this row is built.
        imgView.setImageResource(item.image!!)
        val textView = listItem.findViewById<TextView>(R.id.textView2)
        textView.text = item.name!!.toUpperCase()
        listItem.findViewById<TextView>(R.id.textView2).setTextColor(Color.parseColor("#000033"))
        val layout = listItem.findViewById<RelativeLayout>(R.id.gadjetLayout)
        layout.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                val kod = itemsList[position].kod
                // Matching is exact string equality, so a kod such as "game2" falls to the else
                // branch and opens ActivityPlay with pref set to "game2".
                when (kod) {
                    "letter" -> {
                        Toasty.info(context!!, "Добавим для Вас в ближайшем обновлении!", Toast.LENGTH_SHORT, true).show()
                    }
                    "game1" -> {
                        val callActivity = Intent(context, GameActivity::class.java)
                        // The intent gets no NEW_TASK flag, so starting it depends on the context
                        // being an Activity.
                        ContextCompat.startActivity(context!!, callActivity, null)
                    }
                    else -> {
                        val callActivity = Intent(context, ActivityPlay::class.java)
                        // The kod string is the only data this adapter hands to ActivityPlay.
                        callActivity.putExtra("pref", itemsList[position].kod)
                        ContextCompat.startActivity(context!!, callActivity, null)
                    }
                }
            }
        })
        return listItem
    }

    override fun getItem(position: Int): Any {
        return itemsList[position]
    }

    override fun getItemId(position: Int): Long {
        // Ids are plain positions and shift whenever the list changes.
        return position.toLong()
    }

    override fun getCount(): Int {
        return itemsList.size
    }

}
