/*
 * Shows one card, made of a title and an image chosen from the fragment arguments, and styles the
 * title's visibility, size and colour from shared preferences. newInstance packs the text, title
 * and position into arguments, and onActivityCreated reads them back to fill the views and pick
 * the drawable. initTitleSettings applies the preference styling again from several lifecycle
 * callbacks and after the dialog's positive click. A java.util.Timer field is replaced in
 * onActivityCreated and cancelled by the pause, hide and teardown callbacks.
 */
package com.lorvavo.cardsappfree

import android.content.Context
import android.content.SharedPreferences
import android.os.Bundle
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment

import com.squareup.picasso.Picasso

import java.util.Timer
import java.util.TimerTask

class ItemFragment : Fragment(), AdsDialog.NoticeDialogListener {
    private var fav = false
    lateinit var pref : SharedPreferences
    var curImg = 1
    var imgType = ""

    /**
     * Replaced in onActivityCreated, because a cancelled java.util.Timer cannot schedule tasks
     * again and throws IllegalStateException if asked to.
     */
    var _timer =  Timer()

    companion object {
        // The keys "txt", "title" and "position" must match the ones read in onActivityCreated.
        // Position is stored as given, 0-based, and is raised by one only when the drawable name
        // is built.
        fun newInstance(txt:String,title:String,position: Int): Fragment {
            val myFragment = ItemFragment()
            val args = Bundle()
            args.putString("txt", txt)
            args.putString("title",title)
            args.putInt("position",position)
            myFragment.arguments = args
            return myFragment
        }
    }

    /**
     * Applies the title styling from preferences again when the dialog reports a positive click.
     */
    override fun onDialogPositiveClick(dialog: DialogFragment) {
        initTitleSettings()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.carditemview, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated( savedInstanceState)
        // The old timer is cancelled and purged before it is replaced, so a task scheduled on an
        // earlier run does not keep firing next to the new one.
        _timer.cancel()
        _timer.purge()
        _timer =  Timer()

        val txtView = requireView().findViewById(R.id.title) as TextView
        txtView.text = requireArguments().getString("title")

        // With txt "dog" and position 0, the lookup name is "dog1". getIdentifier returns 0 when
        // no drawable has that name.
        val position = requireArguments().getInt("position")+1
        val txt = requireArguments().getString("txt")

        val imgView = requireView().findViewById(R.id.imageView1) as ImageView

        imgView.visibility = View.VISIBLE

        // Drawable names are the card type followed by its 1-based position
        val resID = resources.getIdentifier(txt+position, "drawable", context?.packageName)
        Picasso.get()
            .load(resID)
            .into(requireView().findViewById<ImageView>(R.id.imageView1))

        // Periodic task that currently does nothing
        _timer.scheduleAtFixedRate( object : TimerTask() {
            override fun run() {
            }
        },3000, 3000)

        initTitleSettings()


    }

    /**
     * Each call reads the three preferences again. A missing key yields "0", which leaves the
     * title visible and keeps the layout's text size and colour, because "0" matches none of the
     * size or colour values. When this runs before the view exists, as from onAttach, titleLbl is
     * null and every safe call is skipped, including its colour lookups.
     */
    fun initTitleSettings(){
        val titleLbl = view?.findViewById(R.id.title) as TextView?
        val vis = getSharedPrefString("v")
        val size = getSharedPrefString("s")
        val col = getSharedPrefString("c")
        if (vis=="1") titleLbl?.visibility = View.INVISIBLE
            else titleLbl?.visibility = View.VISIBLE
        // Three size values map to 45, 55 and 65 sp. Any other value leaves the current size
        // unchanged.
        if (size=="Маленький") titleLbl?.setTextSize(TypedValue.COMPLEX_UNIT_SP,45f)
        if (size=="Средний") titleLbl?.setTextSize(TypedValue.COMPLEX_UNIT_SP,55f)
        if (size=="Большой") titleLbl?.setTextSize(TypedValue.COMPLEX_UNIT_SP,65f)
        if (col=="red") titleLbl?.setTextColor(resources.getColor(R.color.lbl_red))
        if (col=="blue") titleLbl?.setTextColor(resources.getColor(R.color.lbl_blue))
        if (col=="black") titleLbl?.setTextColor(resources.getColor(R.color.lbl_black))
        if (col=="green") titleLbl?.setTextColor(resources.getColor(R.color.lbl_green))
    }

    /**
     * Looks up the preference file named by R.string.prefrek on every call and returns "0" when
     * the key is absent. requireContext() throws if the fragment is not attached.
     */
    fun getSharedPrefString(name : String):String? {
        val prefName = resources.getString(R.string.prefrek)
        val pref = requireContext().getSharedPreferences(prefName, Context.MODE_PRIVATE)
        return pref.getString(name, "0")
    }

    override fun onAttach(context: Context) {
        initTitleSettings()

        super.onAttach(context)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        initTitleSettings()
        super.onViewCreated(view, savedInstanceState)
    }

    /**
     * Every pause, hide and teardown callback cancels the timer. onResume does not create a new
     * one, so only onActivityCreated starts it again.
     */
    override fun onDetach() {
        _timer.cancel()
        _timer.purge()
        super.onDetach()
    }

    override fun onDestroy() {
        _timer.cancel()
        _timer.purge()
        super.onDestroy()
    }

    override fun onPause() {
        _timer.cancel()
        _timer.purge()
        super.onPause()
    }

    override fun onHiddenChanged(hidden: Boolean) {
        _timer.cancel()
        _timer.purge()
        super.onHiddenChanged(hidden)
    }

    override fun onDestroyView() {
        _timer.cancel()
        _timer.purge()
        super.onDestroyView()
    }

    override fun onResume() {
        initTitleSettings()
        super.onResume()
    }

    /**
     * The flag lives only in this field; nothing here stores it in the arguments or preferences.
     */
    fun getFav(): Boolean {
        return fav
    }

    fun setFav(fav: Boolean) {
        this.fav = fav
    }
}
