package com.example.spokentochtnuis_niebert.ui.screens

// Maps an item index to the key of the item at that index.
private class SpokenListKey(private val key: (Any) -> Any, private val items: List<Any>) : (Int) -> Any {
    override fun invoke(index: Int): Any {
        // An index outside items throws IndexOutOfBoundsException.
        return key(items[index])
    }
}
