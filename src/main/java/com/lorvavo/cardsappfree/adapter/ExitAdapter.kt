/*
 * Builds list rows that show each MainMenuItem's icon and upper-cased name, and turns a tap on a
 * row into a store page for the package id held in that item's kod. The click first tries a
 * market: URI, falls back to the web store URL when no app handles that, and shows an info toast
 * only when neither resolves. The context passed in is used both to inflate rows and to start
 * activities.
 */
package com.lorvavo.cardsappfree.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.core.content.ContextCompat

import com.lorvavo.cardsappfree.R
import com.lorvavo.cardsappfree.fragment.MainMenuItem

import es.dmoral.toasty.Toasty

import java.util.ArrayList

class ExitAdapter(context: Context, items: ArrayList<MainMenuItem>) : BaseAdapter() {
    var itemsList: ArrayList<MainMenuItem> = items
    var context: Context?

    init {
        this.context = context
    }

    @SuppressLint("InflateParams")
    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        val item: MainMenuItem = itemsList[position]
        val layoutInflater = context!!.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val listItem = layoutInflater.inflate(R.layout.exititem, null)
        val imgView = listItem.findViewById<ImageView>(R.id.imgView1)
        // The image and name must be non-null; a null in either throws while the row is being
        // built.
        imgView.setImageResource(item.image!!)
        val textView = listItem.findViewById<TextView>(R.id.textView2)
        // toUpperCase uses the device's default locale, so under a Turkish locale "i" becomes "İ"
        // rather than "I".
        textView.text = item.name!!.toUpperCase()
        listItem.findViewById<TextView>(R.id.textView2).setTextColor(Color.parseColor("#000033"))
        val layout = listItem.findViewById<RelativeLayout>(R.id.gadjetLayout)
        layout.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // The item is looked up again at click time, so if itemsList changes after the row
                // is drawn, the tap uses whatever sits at this position then.
                val uri = Uri.parse("market://details?id=" + itemsList[position].kod)
                val goToMarket = Intent(Intent.ACTION_VIEW, uri)
                // NO_HISTORY keeps the store screen off the back stack, and NEW_DOCUMENT with
                // MULTIPLE_TASK makes it open as its own task.
                goToMarket.addFlags(
                    Intent.FLAG_ACTIVITY_NO_HISTORY or
                            Intent.FLAG_ACTIVITY_NEW_DOCUMENT or
                            Intent.FLAG_ACTIVITY_MULTIPLE_TASK
                )
                // resolveActivity returns null when no installed app handles the URI, which sends
                // control to the web fallback instead of a failing start.
                if (goToMarket.resolveActivity(context!!.packageManager) != null) {
                    ContextCompat.startActivity(context!!, goToMarket, null)
                } else {
                    val intent = Intent(
                        Intent.ACTION_VIEW,
                        Uri.parse("http://play.google.com/store/apps/details?id=" + itemsList[position].kod)
                    )
                    if (intent.resolveActivity(context!!.packageManager) != null) {
                        ContextCompat.startActivity(context!!, intent, null)
                    } else {
                        Toasty.info(context!!, "Установите Google Play для установки", Toast.LENGTH_SHORT, true).show()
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
        // Ids are only positions, so they change whenever items are inserted or removed.
        return position.toLong()
    }

    override fun getCount(): Int {
        return itemsList.size
    }

}
