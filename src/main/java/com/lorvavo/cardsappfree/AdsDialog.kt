/*
 * Shows a dialog with a single done image; tapping it shows a thank-you toast and dismisses the
 * dialog. The hosting activity is captured as a listener when the fragment attaches, and it is
 * told of a positive click from dismiss and from onDestroy. Instances are built through
 * newInstance, which stores the given text in the arguments bundle.
 */
package com.lorvavo.cardsappfree

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.Toast
import androidx.fragment.app.DialogFragment
import es.dmoral.toasty.Toasty

class AdsDialog : DialogFragment() {


    var mListener: NoticeDialogListener? = null
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val dialogView: View = inflater.inflate(R.layout.adsdialog, container, false)
        dialogView.findViewById<ImageView>(R.id.done).setOnClickListener {
                Toasty.info(context!!, "Спасибо!", Toast.LENGTH_SHORT, true).show()
                dismiss()

        }


        return dialogView
    }

    interface NoticeDialogListener {
        fun onDialogPositiveClick(dialog: DialogFragment)
    }

    /**
     * A call to dismiss, such as the done button's, notifies the listener before the dialog
     * closes.
     */
    override fun dismiss() {
        mListener?.onDialogPositiveClick(this)
        super.dismiss()
    }

    override fun onDestroy() {

        mListener?.onDialogPositiveClick(this)
        super.onDestroy()
    }
    override fun onAttach(context: Context) {
        super.onAttach(context)
        try {
            // The hosting activity must implement the listener; otherwise the cast fails and
            // attaching rethrows with a message naming the activity.
            mListener = activity as NoticeDialogListener
        } catch (e: ClassCastException) {
            throw ClassCastException("${activity.toString()} must implement NoticeDialogListener")
        }

    }

    override fun onStart() {
        super.onStart()
    }

    companion object {
        fun newInstance(
            content: String
        ): AdsDialog {

            val f = AdsDialog()
            val args = Bundle()
            args.putString("content", content)
            f.arguments = args
            return f
        }

    }
}
