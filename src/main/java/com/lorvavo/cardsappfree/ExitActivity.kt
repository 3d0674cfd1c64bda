/*
 * Shows the exit screen, whose buttons return to the main tabs, open the store rating or developer
 * pages, open social profile pages, or shut the app down. All handlers are wired once in onCreate
 * and each acts on its own. The exit path writes a preference, removes a notification and then
 * ends the process.
 */
package com.lorvavo.cardsappfree

import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.net.Uri
import android.os.Bundle
import android.widget.Button
import android.widget.GridView
import android.widget.ImageView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import com.lorvavo.cardsappfree.adapter.ExitAdapter
import com.lorvavo.cardsappfree.fragment.MainMenuItem
import kotlin.system.exitProcess

class ExitActivity : AppCompatActivity() {


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.exit_activity)
        val grid_menu: GridView = findViewById(R.id.grid_menu)
        val backBtn =  findViewById<Button>(R.id.backBtn)

        val exitBtn =  findViewById<Button>(R.id.exitBtn)
        val back: ImageView = findViewById<ImageView>(R.id.back)
        // The back button and the back image do the same thing: start MainTabsActivity. This
        // activity is not finished, so it stays on the back stack.
        backBtn.setOnClickListener {


                val intent = Intent(this@ExitActivity, MainTabsActivity::class.java)
                // start your next activity
                ContextCompat.startActivity(this@ExitActivity, intent, null)

        }
        back.setOnClickListener {


            val intent = Intent(this@ExitActivity, MainTabsActivity::class.java)
            // start your next activity
            ContextCompat.startActivity(this@ExitActivity, intent, null)

        }
        val ocenkaBtn = findViewById<Button>(R.id.ocenkaBtn)
        ocenkaBtn.setOnClickListener {
            // The market scheme opens the store app; when no app handles it, startActivity throws
            // ActivityNotFoundException and the web store page is opened instead.
            try {
                startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=$packageName")))
            } catch (anfe: android.content.ActivityNotFoundException) {
                startActivity(
                    Intent(
                        Intent.ACTION_VIEW,
                        Uri.parse("https://play.google.com/store/apps/details?id=$packageName")
                    )
                )
            }
        }
        val allappsBtn = findViewById<Button>(R.id.allappsBtn)
        allappsBtn.setOnClickListener {
            // Same two-step fallback as the rating button, but for the developer's page of apps.
            try {
                startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("market://dev?id=1234567890123456789")))
            } catch (anfe: android.content.ActivityNotFoundException) {
                startActivity(
                    Intent(
                        Intent.ACTION_VIEW,
                        Uri.parse("https://play.google.com/store/apps/dev?id=1234567890123456789")
                    )
                )
            }
        }
        val vkBtn = findViewById<ImageView>(R.id.vkBtn)
        // Opens the profile page in whatever app handles web links.
        vkBtn.setOnClickListener {
            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("https://vk.com/sampledevstudio")))
        }
        val instBtn = findViewById<ImageView>(R.id.instBtn)
        instBtn.setOnClickListener {
            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("https://www.instagram.com/sampledevstudio/")))
        }
        exitBtn.setOnClickListener {
            // The boolean stored under the prefrek key is reset to false in the preference file of
            // the same name before the process ends.
            val pref: SharedPreferences = getSharedPreferences(
                getString(R.string.prefrek),
                Context.MODE_PRIVATE
            )
            val notificationId = 1234

            val editor = pref.edit()
            editor.putBoolean(getString(R.string.prefrek), false)
            // commit writes before exitProcess ends the process; apply might not reach the disk.
            editor.commit()
            val notificationManager = getSystemService(NOTIFICATION_SERVICE) as NotificationManager
            // Чтобы убрать уведомление, вызовите:
            notificationManager.cancel(notificationId)
            // Sends the whole task to the background; exitProcess then stops the process at once,
            // so no later lifecycle callbacks of this activity run.
            this@ExitActivity.moveTaskToBack(true)
            exitProcess(-1)
        }
        val arrayList = java.util.ArrayList<MainMenuItem>()
        grid_menu.adapter = ExitAdapter(this, arrayList)
    }

    override fun onDestroy() {
        super.onDestroy()
    }


}
