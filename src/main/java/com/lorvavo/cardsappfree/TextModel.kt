/*
 * Holds an id and label for the settings spinner lists.
 */
package com.lorvavo.cardsappfree

class TextModel(id: Int, name: String) {
    var id: Int = 0
    var name: String = ""

    init {
        this.id = id
        this.name = name
    }

}
