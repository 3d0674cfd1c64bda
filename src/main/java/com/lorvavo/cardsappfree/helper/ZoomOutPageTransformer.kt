package com.lorvavo.cardsappfree.helper

import android.view.View

import androidx.viewpager.widget.ViewPager

import kotlin.math.abs
import kotlin.math.max

/**
 * Page opacity never drops below this value.
 */
private const val MIN_ALPHA = 0.5f
private const val MIN_SCALE = 0.85f

/**
 * ViewPager Transformer.
 * In this class the zooming out effect is handled and image is faded out according to the swipe
 */

class ZoomOutPageTransformer : ViewPager.PageTransformer {


    /**
     * A position of 0 is the centred page, -1 is one page to the left and 1 is one page to the
     * right.
     */
    override fun transformPage(view: View, position: Float) {
        val pageWidth = view.width
        val pageHeight = view.height

        when {
            position < -1 -> // [-Infinity,-1)
                // This page is way off-screen to the left.
                view.alpha = 0f

            position <= 1 -> { // [-1,1]
                // Modify the default slide transition to shrink the page as well

                val scaleFactor = max(MIN_SCALE, 1 - abs(position))
                // For example, position 0.1 gives scaleFactor 0.9. With a 1000 px high page,
                // vertMargin is 50 and alpha is about 0.67.
                val vertMargin = pageHeight * (1 - scaleFactor) / 2
                val horzMargin = pageWidth * (1 - scaleFactor) / 2

                if (position < 0) {
                    // Shifts the shrunken page back toward the centre to close the gap that
                    // scaling leaves.
                    view.translationX = horzMargin - vertMargin / 2
                } else {
                    view.translationX = -horzMargin + vertMargin / 2
                }
                // Scale the page down (between 0.85 and 1)
                view.scaleX = scaleFactor
                view.scaleY = scaleFactor
                // Fade the page relative to its size (alpha between 0.5 and 1).
                view.alpha = (MIN_ALPHA + (scaleFactor - MIN_SCALE)/(1 - MIN_SCALE) * (1 - MIN_ALPHA))
            }

            else ->
                // This page is way off-screen to the right.
                view.alpha = 0f
        }
    }
}
