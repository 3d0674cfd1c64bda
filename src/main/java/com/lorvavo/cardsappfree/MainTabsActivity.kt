/*
 * Hosts the two-tab main screen, a ViewPager fed by MainTabsAdapter and linked to a TabLayout
 * whose first two tabs get custom title views. On creation it records the launch time in
 * preferences and shows or hides the purchase button according to CardsAppFree.billing. A click
 * starts the "rek_off" purchase when it is not yet owned. It also registers a listener with
 * Billing.RekOffChange, which hides the button and clears the pager's margins once GetRekOff()
 * reports true. Back presses and real destruction both lead to ExitActivity.
 */
package com.lorvavo.cardsappfree

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.Button
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.fragment.app.DialogFragment
import androidx.viewpager.widget.ViewPager

import com.google.android.material.tabs.TabLayout
import com.lorvavo.cardsappfree.adapter.MainTabsAdapter
import com.lorvavo.cardsappfree.bill.Billing

class MainTabsActivity : AppCompatActivity(), AdsDialog.NoticeDialogListener  {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main_tabs)
        // Keeps the display on while this window is showing.
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        val adapter = MainTabsAdapter(supportFragmentManager)
        val viewPager = findViewById<ViewPager>(R.id.viewPagerMain)
        viewPager.adapter = adapter

        val tabs = findViewById(R.id.tabs) as TabLayout

        tabs.setupWithViewPager(viewPager)

        val inflater : LayoutInflater = layoutInflater

        //inflate the first tab.
        var tab = inflater.inflate(R.layout.tabstyle, null)
        (tab.findViewById<TextView>(R.id.title)).setText("РАЗДЕЛЫ")
        // getTabAt returns tabs only after setupWithViewPager has created them from the adapter,
        // so the adapter must supply at least two pages or the !! throws.
        tabs.getTabAt(0)!!.customView =tab

        tab = inflater.inflate(R.layout.tabstyle, null)
        (tab.findViewById<TextView>(R.id.title)).setText("ИГРЫ")
        tabs.getTabAt(1)!!.customView =tab

        val pref = getSharedPreferences(getString(R.string.cardspref), Context.MODE_PRIVATE)
        val editor = pref.edit()

        // The value is milliseconds since the epoch. apply() writes asynchronously, so the value
        // may not be on disk yet when onCreate returns.
        editor.putLong(getString(R.string.cardslastrunpref), System.currentTimeMillis());
        editor.apply();

        if (CardsAppFree.billing.GetRekOff())  (findViewById(R.id.buttonBill) as Button).visibility = View.GONE
        else (findViewById(R.id.buttonBill) as Button).visibility = View.VISIBLE

        (findViewById(R.id.buttonBill) as Button).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (!CardsAppFree.billing.GetRekOff()) CardsAppFree.billing.launchBilling("rek_off",this@MainTabsActivity)
                // The listener acts only when GetRekOff() is true at the time of the refresh
                // request; otherwise it leaves the button and margins unchanged.
                Billing.RekOffChange.rekoffListeners.add(object : Billing.InterfaceRefreshList {
                    override fun refreshListRequest() {
                        if (CardsAppFree.billing.GetRekOff())  {
                            (findViewById(R.id.buttonBill) as Button).visibility = View.GONE
                            // Setting all four margins to 0 and assigning the params back makes
                            // the pager lay out again without them.
                            val pf = (findViewById(R.id.viewPagerMain) as ViewPager).layoutParams as ViewGroup.MarginLayoutParams
                            pf.setMargins(0, 0, 0, 0)
                            (findViewById(R.id.viewPagerMain) as ViewPager).setLayoutParams(pf)
                        }
                    }
                })
            }
        })
    }

    override fun onDestroy() {
        // A configuration change, such as a rotation, recreates the screen and does not leave the app.
        if (!isChangingConfigurations) ContextCompat.startActivity(this, Intent(this, ExitActivity::class.java), null)
        super.onDestroy()
    }

    /**
     * super is not called, so back does not finish this activity; it only opens ExitActivity.
     */
    override fun onBackPressed() {
        ContextCompat.startActivity(this, Intent(this, ExitActivity::class.java), null)
    }

    override fun onDialogPositiveClick(dialog: DialogFragment) {
    }
}
