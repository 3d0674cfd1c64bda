/*
 * Shows a settings dialog that reads stored card options from private shared preferences, fills
 * spinners, a switch and a colored sample title with them, and writes them back when the done
 * image is tapped. onCreateView loads each value through getSharedPrefString, builds the spinner
 * lists, then wires listeners that update the sample title live while colorTitle tracks the chosen
 * color. Saving goes through putSharedPrefString and then dismiss, which calls the host activity's
 * listener unless the back image cleared saveBool. onAttach requires the activity to implement
 * AdsDialog.NoticeDialogListener.
 */
package com.lorvavo.cardsappfree

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.AdapterView
import android.widget.ImageView
import android.widget.Spinner
import android.widget.Switch
import android.widget.TextView

import androidx.annotation.Dimension
import androidx.fragment.app.DialogFragment

import com.lorvavo.cardsappfree.adapter.TextSpinnerItemAdapter

class SettingsDialog : DialogFragment() {

    /**
     * Set in onAttach from the host activity; dismiss reports to it.
     */
    var mListener: AdsDialog.NoticeDialogListener? = null
    /**
     * Cleared only by the back image so that dismiss skips the positive callback; reset to true
     * each time the view is created.
     */
    var saveBool = true

    /**
     * Both close paths here go through dismiss, so onDialogPositiveClick runs after done but not
     * after back.
     */
    override fun dismiss() {
        super.dismiss()
        if (saveBool) {
            mListener?.let { it.onDialogPositiveClick(this) }
        }
    }

    /**
     * These starting values are replaced in onCreateView by stored ones; colorTitle then follows
     * each color tap and is what done saves.
     */
    var colorTitle: String? = "red"
    var visibleTitle: String? = "1"
    var sizeTitle: String? = "Средний"

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        val v = inflater.inflate(R.layout.settings, container, false)

        saveBool = true
        var inter: Int = 1
        // A missing key reads as "0" rather than empty, so the empty check only catches a stored
        // empty string.
        val intervalString = getSharedPrefString("i")!!
        if (intervalString != "") {
            inter = intervalString.toInt()
        }
        var povtor = false
        // A stored "1" turns the repeat flag on; anything else, including the "0" default, leaves
        // it off.
        if (getSharedPrefString("p") == "1") {
            povtor = true
        }
        var rezhim = false
        if (getSharedPrefString("r") == "1") {
            rezhim = true
        }
        var razdel = false
        // This flag is stored inverted: "0" sets razdel true, which later selects position 1,
        // "НЕТ".
        if (getSharedPrefString("ra") == "0") {
            razdel = true
        }
        // A stored "1" means the sample title is hidden, so the switch is unchecked only for "1";
        // any other value, including the "0" default, leaves it checked.
        visibleTitle = getSharedPrefString("v")
        sizeTitle = getSharedPrefString("s")
        colorTitle = getSharedPrefString("c")

        val titleExample: TextView = v.findViewById(R.id.titleExample)
        v.findViewById<Switch>(R.id.switchButton1).isChecked =true
        if (visibleTitle == "1"){ v.findViewById<Switch>(R.id.switchButton1).isChecked =false
        titleExample.visibility=View.INVISIBLE
        }

        val spinInterval:Spinner = v.findViewById(R.id.spinner1)
        val spinRezhim:Spinner = v.findViewById(R.id.spinnerRezhim)
        val spinPovtor:Spinner = v.findViewById(R.id.spinnerPovtor)
        val spinRazdel:Spinner = v.findViewById(R.id.spinnerRazdel)

        // Values outside these four, such as the "0" default, keep the layout's own text color.
        when (colorTitle)
        {
            "red" ->  titleExample.setTextColor(resources.getColor(R.color.lbl_red))
            "blue" ->  titleExample.setTextColor(resources.getColor(R.color.lbl_blue))
            "black" ->  titleExample.setTextColor(resources.getColor(R.color.lbl_black))
            "green" ->  titleExample.setTextColor(resources.getColor(R.color.lbl_green))
        }

        // Positions 0..9 show 1..10, so a stored interval of "4" selects position 3.
        val listNumber = ArrayList<TextModel>()
        for (i in 1..10) {
            listNumber.add(TextModel(i, "$i"))
        }

        val adapter:TextSpinnerItemAdapter = TextSpinnerItemAdapter(context!!, listNumber)
        spinInterval.adapter = adapter

        spinInterval.setSelection(inter-1)


        val listRejim = ArrayList<TextModel>()
        listRejim.add(TextModel(1, "Произвольно"))
        listRejim.add(TextModel(0, "Последовательно"))

        val adapter1:TextSpinnerItemAdapter = TextSpinnerItemAdapter(context!!, listRejim)
        spinRezhim.adapter = adapter1
         // Position 0 is "Произвольно" and is chosen when r was stored as "1".
         if(rezhim==true){spinRezhim.setSelection(0)}else{spinRezhim.setSelection(1)}

        val listPovtor = ArrayList<TextModel>()
        listPovtor.add(TextModel(1, "Включен"))
        listPovtor.add(TextModel(0, "Без повтора"))

        val adapter2:TextSpinnerItemAdapter = TextSpinnerItemAdapter(context!!, listPovtor)
        spinPovtor.adapter = adapter2
        if(povtor==true){spinPovtor.setSelection(0)}else{spinPovtor.setSelection(1)}

        val listRazdel = ArrayList<TextModel>()
        listRazdel.add(TextModel(1, "ДА"))
        listRazdel.add(TextModel(0, "НЕТ"))

        val adapter3:TextSpinnerItemAdapter = TextSpinnerItemAdapter(context!!, listRazdel)
        spinRazdel.adapter = adapter3
        if(razdel==true){spinRazdel.setSelection(1)}else{spinRazdel.setSelection(0)}


        // Size is saved as the label text itself, so these labels must match the strings compared
        // below.
        val listsize = ArrayList<TextModel>()
        listsize.add(TextModel(1, "Маленький"))
        listsize.add(TextModel(0, "Средний"))
        listsize.add(TextModel(0, "Большой"))
        val adapter5:TextSpinnerItemAdapter = TextSpinnerItemAdapter(context!!, listsize)
        val spinSize:Spinner = v.findViewById(R.id.labelSizeSpinner1)
        spinSize.adapter = adapter5
        // Medium is the fallback when the stored size matches none of the labels; the sample's
        // text size is then left as in the layout.
        spinSize.setSelection(1)


        // Positions 0, 1 and 2 map to 45, 55 and 65 sp here and in the listener below.
        if (sizeTitle == "Маленький"){spinSize.setSelection(0)
        titleExample.setTextSize(Dimension.SP,45f)
        }
        if (sizeTitle == "Средний"){spinSize.setSelection(1)
            titleExample.setTextSize(Dimension.SP,55f)
        }
        if (sizeTitle == "Большой"){spinSize.setSelection(2)
            titleExample.setTextSize(Dimension.SP,65f)
        }

        spinSize.onItemSelectedListener = object:
            AdapterView.OnItemSelectedListener {
            override fun onItemSelected(
                parent: AdapterView<*>?,
                itemSelected: View,
                selectedItemPosition: Int,
                selectedId: Long
            ) {
                // функция, вызываемая при выборе элемента
                if (selectedItemPosition == 0){
                    titleExample.setTextSize(Dimension.SP,45f)}
                if (selectedItemPosition == 1){
                    titleExample.setTextSize(Dimension.SP,55f)
                }
                if (selectedItemPosition == 2){
                    titleExample.setTextSize(Dimension.SP,65f)
                }
            }
            override fun onNothingSelected(parent: AdapterView<*>?) {
                // действие, если ничего не выбрано
            }
        }

        // Each color image recolors the sample and records the choice; nothing is stored until
        // done is tapped.
        v.findViewById<ImageView>(R.id.lbl_black).setOnClickListener {
            titleExample.setTextColor(resources.getColor(R.color.lbl_black))
            colorTitle = "black"
        }

        v.findViewById<ImageView>(R.id.lbl_green).setOnClickListener {
            titleExample.setTextColor(resources.getColor(R.color.lbl_green))
            colorTitle = "green"
        }

        v.findViewById<ImageView>(R.id.lbl_blue).setOnClickListener {
            titleExample.setTextColor(resources.getColor(R.color.lbl_blue))
            colorTitle = "blue"
        }
        v.findViewById<ImageView>(R.id.lbl_red).setOnClickListener {
            titleExample.setTextColor(resources.getColor(R.color.lbl_red))
            colorTitle = "red"
        }

        v.findViewById<Switch>(R.id.switchButton1).setOnCheckedChangeListener { buttonView, isChecked ->
            if (isChecked){
                titleExample.visibility=View.VISIBLE
            }else{
                titleExample.visibility=View.INVISIBLE
            }

        }

        // Writes every setting with the same key encoding used on load, then dismisses with
        // saveBool still true so the listener is notified.
        v.findViewById<ImageView>(R.id.done).setOnClickListener {
            var rezhraz = "1"
            // Compares the adapter's item id for the selection with 0L; "1" is written for that
            // case and "0" otherwise.
            if (spinRezhim.selectedItemId == 0L){rezhraz = "1"}else{rezhraz = "0"}
            putSharedPrefString("r", rezhraz)

            var povtraz = "1"
            if (spinPovtor.selectedItemId == 0L){povtraz = "1"}else{povtraz = "0"}
            putSharedPrefString("p", povtraz)

            var razraz = "1"
            if (spinRazdel.selectedItemId == 0L){razraz = "1"}else{razraz = "0"}
            putSharedPrefString("ra", razraz)

            // Position 3 saves "4", the inverse of the inter-1 applied on load.
            putSharedPrefString("i", "${spinInterval.selectedItemPosition + 1}")

            var visib = "1"
            // Inverted as on load: a checked switch saves "0", meaning visible.
            if (v.findViewById<Switch>(R.id.switchButton1).isChecked){visib = "0"}else{visib = "1"}
            putSharedPrefString("v", visib)

            putSharedPrefString("s", listsize[spinSize.selectedItemPosition].name)

            if (colorTitle != null) { putSharedPrefString("c", "$colorTitle") }

            dismiss()
        }

        v.findViewById<ImageView>(R.id.back).setOnClickListener {
            saveBool = false
            dismiss()
        }

        // Clears the window background and title so only the inflated layout shows.
        if (dialog != null && dialog?.window != null) {
            dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            dialog?.window?.requestFeature(Window.FEATURE_NO_TITLE)
        }
        return v
    }

    /**
     * Reads from the preferences file named by R.string.prefrek; absent keys return "0", and the
     * call throws if the fragment has no context.
     */
    fun getSharedPrefString(name: String): String? {
        val pref = resources.getString(R.string.prefrek)
        return super.getContext()!!.getSharedPreferences(pref, Context.MODE_PRIVATE).getString(name, "0")
    }

    /**
     * apply writes to disk asynchronously, while later reads already see the new value.
     */
    fun putSharedPrefString(name: String, value: String) {
        val pref = resources.getString(R.string.prefrek)
        val editor = super.getContext()!!.getSharedPreferences(pref, Context.MODE_PRIVATE).edit()
        editor.putString(name, value)
        editor.apply()
    }

    companion object {
        /**
         * Stores content in the arguments under "content"; nothing in this class reads it back.
         */
        fun newInstance(content: String): SettingsDialog {
            val f = SettingsDialog()
            val args = Bundle()
            args.putString("content", content)
            f.arguments = args
            return f
        }
    }

    /**
     * A host activity lacking the listener interface fails here with a message naming it.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        try {
            mListener = activity as AdsDialog.NoticeDialogListener
        } catch (e: ClassCastException) {
            throw ClassCastException(activity.toString() + " must implement NoticeDialogListener")
        }
    }
}
