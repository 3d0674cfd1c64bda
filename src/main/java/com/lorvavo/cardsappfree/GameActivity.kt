/*
 * Runs the listening quiz. Each call to init builds a new GameModel, plays the mp3 asset for its
 * current section and number, and loads three images into tiles t1 to t3 with Picasso. Tapping a
 * tile sends its position (1 to 3) to clickAnswer, which compares it with good_answer and plays a
 * random good or bad clip. After a good clip finishes, the next round starts. The question, good
 * and bad players are each rebuilt before use and released in onDestroy.
 */
package com.lorvavo.cardsappfree

import android.content.Context
import android.content.res.Resources
import android.media.MediaPlayer
import android.os.Bundle
import android.widget.ImageView
import androidx.appcompat.app.AppCompatActivity
import com.lorvavo.cardsappfree.helper.GameModel
import com.squareup.picasso.Picasso
import java.util.Random

class GameActivity : AppCompatActivity() {
    var gm : GameModel? = null
    private var isEndQuestion : Boolean = false
    private var mediaplayerquestion = MediaPlayer()
    private var mediaplayergood = MediaPlayer()
    private var mediaplayerwrong = MediaPlayer()
    private var PREFERENCE_FILE_KEY = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        setTheme(R.style.FullscreenTheme)
        super.onCreate(savedInstanceState)

        setContentView(R.layout.game1)
        PREFERENCE_FILE_KEY = resources.getString(R.string.prefrek)

        // Toggles the question audio and swaps the button icon so it shows the action the next tap
        // will take.
        findViewById<ImageView>(R.id.playbutton).setOnClickListener {
            if (mediaplayerquestion.isPlaying)
            {
                mediaplayerquestion.pause()
                findViewById<ImageView>(R.id.playbutton).setImageResource(R.drawable.player_play)
            }
            else {
                mediaplayerquestion.start()
                findViewById<ImageView>(R.id.playbutton).setImageResource(R.drawable.player_pause)
            }
        }
        // Stops the current question before init rebuilds the player and picks a new GameModel.
        findViewById<ImageView>(R.id.nextbutton).setOnClickListener {
            mediaplayerquestion.stop()
            init()
        }
        findViewById<ImageView>(R.id.prevbutton).setOnClickListener {
            mediaplayerquestion.stop()
            onBackPressed()
        }
        // The numbers passed here are the tile positions that clickAnswer compares with
        // good_answer.
        findViewById<ImageView>(R.id.t1).setOnClickListener { clickAnswer(1) }
        findViewById<ImageView>(R.id.t2).setOnClickListener { clickAnswer(2) }
        findViewById<ImageView>(R.id.t3).setOnClickListener { clickAnswer(3) }


        init()
    }

    private fun clickAnswer(i: Int) {
        // gm is first assigned by init, which onCreate calls before any tile can be tapped.
        if (gm==null) throw NullPointerException()

        if (gm!!.good_answer==i) {
            if (mediaplayerquestion.isPlaying)
                mediaplayerquestion.stop()
            mediaplayergood.reset()
            mediaplayergood.release()
            mediaplayergood = MediaPlayer()

            // nextInt(2) yields 0 or 1, so the asset is good1.mp3 or good2.mp3.
            val rnds = Random().nextInt(2) + 1
            val descriptor = assets.openFd("good$rnds.mp3")
            mediaplayergood.setDataSource(descriptor.fileDescriptor, descriptor.startOffset, descriptor.length)
            descriptor.close()

            // Finishing the praise clip advances to the next round, as the next button would.
            mediaplayergood.setOnCompletionListener {
                mediaplayerquestion.stop()
                init()
            }
            mediaplayergood.isLooping = false
            mediaplayergood.prepare()
            mediaplayergood.setOnPreparedListener {
                mediaplayergood.start()
            }

        } else {
            // A released MediaPlayer cannot be reused, so a fresh instance replaces it for each
            // wrong answer.
            mediaplayerwrong.reset()
            mediaplayerwrong.release()
            mediaplayerwrong = MediaPlayer()

            // Picks bad1.mp3 or bad2.mp3 in the same way as the good clips.
            val rnds = Random().nextInt(2) + 1
            val descriptor = assets.openFd("bad$rnds.mp3")
            mediaplayerwrong.setDataSource(descriptor.fileDescriptor, descriptor.startOffset, descriptor.length)
            descriptor.close()

            mediaplayerwrong.prepare()
            mediaplayerwrong.isLooping = false
            mediaplayerwrong.setOnPreparedListener {
                mediaplayerwrong.start()
            }
        }
    }


    override fun onPostCreate(savedInstanceState: Bundle?) {
        super.onPostCreate(savedInstanceState)

    }


    /**
     * Frees the native resources of whichever three player instances are current at teardown.
     */
    override fun onDestroy() {
        super.onDestroy()

        mediaplayerquestion.release()
        mediaplayergood.release()
        mediaplayerwrong.release()
    }

    private fun init() {
        // The next button stays disabled while the round is rebuilt and is enabled again at the
        // end of init.
        findViewById<ImageView>(R.id.nextbutton).isEnabled = false

        gm = GameModel(this)

        mediaplayerquestion.reset()
        mediaplayerquestion.release()
        mediaplayerquestion = MediaPlayer()
        // The asset name joins the section's kod with the question number, so kod "ab" and number
        // 3 give "ab3.mp3".
        val descriptor = assets.openFd(gm!!.current_razdel.kod+gm!!.current_num.toString()+".mp3")
        mediaplayerquestion.setDataSource(descriptor.fileDescriptor, descriptor.startOffset, descriptor.length)
        descriptor.close()
        mediaplayerquestion.prepare()
        mediaplayerquestion.isLooping = false
        mediaplayerquestion.setOnPreparedListener {
            mediaplayerquestion.start()
            isEndQuestion = false
            findViewById<ImageView>(R.id.playbutton).setImageResource(R.drawable.player_pause)
        }
        // Returning false makes MediaPlayer also call the completion listener, which likewise
        // resets the button to the play icon.
        mediaplayerquestion.setOnErrorListener { mediaPlayer, errorCode, extraCode ->
            findViewById<ImageView>(R.id.playbutton).setImageResource(R.drawable.player_play)
            mediaPlayer.stop()
            false
        }
        mediaplayerquestion.setOnCompletionListener {
            isEndQuestion = true
            findViewById<ImageView>(R.id.playbutton).setImageResource(R.drawable.player_play)
        }
        // Each load replaces the tile's previous picture with the image for this round's
        // GameModel.
        runOnUiThread {
            Picasso.get().load(gm!!.resW1).into(findViewById<ImageView>(R.id.t1))
        }

        runOnUiThread {
            Picasso.get().load(gm!!.resW2).into(findViewById<ImageView>(R.id.t2))
        }

        runOnUiThread {
            Picasso.get().load(gm!!.resW3).into(findViewById<ImageView>(R.id.t3))
        }
        findViewById<ImageView>(R.id.nextbutton).isEnabled = true
    }


    /**
     * Throws NotFoundException on a null name; otherwise getIdentifier returns 0 when no resource
     * of that name and type exists in this package.
     */
    fun Context.resIdByName(resIdName: String?, resType: String): Int {
        if (resIdName==null)
            throw Resources.NotFoundException()

        return resources.getIdentifier(resIdName, resType, packageName)
    }
}
