/*
 * Runnable whose run does nothing; play() posts it to the UI thread.
 */
package com.lorvavo.cardsappfree

object EmptyRunnable : Runnable {
    override fun run() {
    }
}
