/*
 * Enumerates the two calendar display modes: LIST and MONTH.
 */
package com.example.spokentochtnuis_niebert.ui.screens

enum class CalendarViewMode {
    LIST,
    MONTH
}
