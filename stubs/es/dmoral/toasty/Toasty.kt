// Stand-in for the Toasty library (no registry here serves it): info() shows the text as a plain
// android.widget.Toast, without Toasty's styling or icon.
package es.dmoral.toasty

import android.content.Context
import android.widget.Toast

object Toasty {
    const val LENGTH_SHORT = Toast.LENGTH_SHORT

    fun info(context: Context, message: CharSequence, duration: Int, withIcon: Boolean): Toast =
        Toast.makeText(context, message, duration)
}
