package com.example.spokentochtnuis_niebert.ui.screens

// Maps an item index to the content type of the item at that index.
private class SpokenListContentType(private val contentType: (Any) -> Any?, private val items: List<Any>) : (Int) -> Any? {
    override fun invoke(index: Int): Any? {
        // Same bounds rule as the key mapping; a null content type is allowed.
        return contentType(items[index])
    }
}
