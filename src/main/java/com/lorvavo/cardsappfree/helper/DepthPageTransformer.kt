package com.lorvavo.cardsappfree.helper

import android.view.View

import androidx.viewpager.widget.ViewPager

import kotlin.math.abs

/**
 * Smallest page scale. Private top-level constants are file-scoped, so other files can declare
 * their own MIN_SCALE.
 */
private const val MIN_SCALE = 0.75f;

/**
 * The page leaving to the left stays in place at full size, while the page coming from the right
 * slides in from behind it, fading in and growing from MIN_SCALE to full size.
 */
class DepthPageTransformer : ViewPager.PageTransformer {

    override fun transformPage(view: View, position: Float) {
        when {
            position < -1 -> // [-Infinity,-1): off screen to the left
                view.alpha = 0f

            position <= 0 -> { // [-1,0]: the page moving out to the left
                view.alpha = 1f
                view.translationX = 0f
                view.scaleX = 1f
                view.scaleY = 1f
            }

            position <= 1 -> { // (0,1]: fade out and counteract the default slide
                view.alpha = 1 - position
                view.translationX = view.width * -position
                val scaleFactor = MIN_SCALE + (1 - MIN_SCALE) * (1 - abs(position))
                view.scaleX = scaleFactor
                view.scaleY = scaleFactor
            }

            else -> // (1,+Infinity]: off screen to the right
                view.alpha = 0f
        }
    }
}
