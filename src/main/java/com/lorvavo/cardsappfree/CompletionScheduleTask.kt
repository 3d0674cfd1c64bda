/*
 * Timer task that advances autoplay by calling the listener's activity.ontimerevent.
 */
package com.lorvavo.cardsappfree

import java.util.TimerTask

internal class CompletionScheduleTask constructor(private val listener: PlayCompletionListener) : TimerTask() {
    override fun run() {
        listener.activity.ontimerevent()
    }
}
