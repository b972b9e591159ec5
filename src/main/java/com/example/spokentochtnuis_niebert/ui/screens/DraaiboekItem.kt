/*
 * Models list entries that are either category headers, with a count and expanded state, or tasks.
 */
package com.example.spokentochtnuis_niebert.ui.screens

import com.example.spokentochtnuis_niebert.data.Task

sealed class DraaiboekItem {
    abstract val key: String
    data class Header(val category: String, val count: Int, val isExpanded: Boolean) : DraaiboekItem() {
        override val key: String = "header_$category"
    }
    data class TaskItem(val task: Task) : DraaiboekItem() {
        /**
         * Tasks with the same id get the same key.
         */
        override val key: String = task.id
    }
}
