/*
 * Holds one menu entry's code, display name and image resource id.
 */
package com.lorvavo.cardsappfree.fragment

class MainMenuItem(kod: String, name: String, image: Int) {
    var name: String? = name
    var image: Int? = image
    var kod: String? = kod
}
