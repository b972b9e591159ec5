/*
 * Shows ContactScreen for its route. The screen's back action goes to the navigateHome function
 * supplied at construction, not to a back-stack pop as in the other routes.
 */
package com.example.spokentochtnuis_niebert

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry

import com.example.spokentochtnuis_niebert.ui.screens.ContactScreen

internal class AppNavigationContactComposable(private val navigateHome: () -> Unit) {
  @Composable
  operator fun invoke(
    scope: AnimatedContentScope,
    entry: NavBackStackEntry,
  ) {
    // The leading parameter keeps its default value.
    ContactScreen(onBack = navigateHome)
  }
}
