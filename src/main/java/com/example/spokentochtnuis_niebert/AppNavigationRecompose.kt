/*
 * Stores every argument of AppNavigation in properties, so the whole navigation tree can be
 * composed again later with no arguments. The values are fixed when the object is built, so a new
 * user, preferences or image needs a new instance. Here loggedInUser and pendingImageData are
 * non-nullable, so an instance cannot be built without a user and image bytes.
 */
package com.example.spokentochtnuis_niebert

import androidx.compose.material3.DrawerState
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.navigation.NavHostController
import com.example.spokentochtnuis_niebert.data.User
import com.example.spokentochtnuis_niebert.data.UserPreferences
import kotlinx.coroutines.CoroutineScope

// Forwards the captured arguments to AppNavigation again.
class AppNavigationRecompose(val navController: NavHostController,
                                 val loggedInUser: User, val userPreferences: UserPreferences, val scope: CoroutineScope, val drawerState: DrawerState, val authViewModel: AuthViewModel, val adminViewModel: AdminManagementViewModel, val budgetViewModel: BudgetViewModel,
                                 val taskViewModel: TaskViewModel, val routeViewModel: RouteViewModel, val groupDetailsViewModel: GroupDetailsViewModel, val modifier: Modifier, val onLaunchCamera: () -> Unit, val onLaunchGallery: () -> Unit, val pendingImageData: ByteArray,
                                 val onLaunchCameraForSpook: () -> Unit, val onLaunchGalleryForSpook: () -> Unit, val onClearPendingImage: () -> Unit) {
    /**
     * This must run inside a composition. The same navController object is passed on, so its
     * current back stack carries over.
     */
    @Composable
    operator fun invoke() {
        // Every captured value is forwarded unchanged and in declared order.
        AppNavigation(navController, loggedInUser, userPreferences, scope, drawerState, authViewModel, adminViewModel, budgetViewModel, taskViewModel, routeViewModel,
                groupDetailsViewModel, modifier, onLaunchCamera, onLaunchGallery, pendingImageData, onLaunchCameraForSpook, onLaunchGalleryForSpook, onClearPendingImage)
    }
}
