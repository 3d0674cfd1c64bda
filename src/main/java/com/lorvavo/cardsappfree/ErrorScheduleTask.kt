/*
 * Timer task scheduled after a playback error; it calls activity.ontimerevent, which advances only
 * while nowPlaying is set.
 */
package com.lorvavo.cardsappfree

import java.util.TimerTask

internal class ErrorScheduleTask constructor(private val listener: PlayErrorListener) : TimerTask() {
    override fun run() {
        listener.activity.ontimerevent()
    }
}
