package com.lorvavo.cardsappfree.helper

/**
 * Page opacity never drops below this value.
 */
private const val MIN_ALPHA = 0.5f
private const val MIN_SCALE = 0.85f
