package com.lorvavo.cardsappfree.helper

/**
 * Smallest page scale. Private top-level constants are file-scoped, so other files can declare
 * their own MIN_SCALE.
 */
private const val MIN_SCALE = 0.75f;
