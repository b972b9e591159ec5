package com.example.spokentochtnuis_niebert.ui.screens

// Default per-item function for list items: yields null for every item.
private object SpokenListDefaultKey : (Any?) -> Any? {
    /**
     * Return type narrowed to Nothing?, so only null can result.
     */
    override fun invoke(it: Any?): Nothing? = null
}
