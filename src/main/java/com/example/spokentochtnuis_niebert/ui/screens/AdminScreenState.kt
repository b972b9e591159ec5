/*
 * Lists the admin screen's three views: menu, staff, participants.
 */
package com.example.spokentochtnuis_niebert.ui.screens

enum class AdminScreenState { MENU, LIST_STAFF, LIST_PARTICIPANTS }
