package com.example.spokentochtnuis_niebert

import androidx.compose.material3.DrawerState
import androidx.compose.runtime.Composer
import androidx.compose.ui.Modifier
import androidx.navigation.NavHostController
import com.example.spokentochtnuis_niebert.data.User
import com.example.spokentochtnuis_niebert.data.UserPreferences
import kotlinx.coroutines.CoroutineScope

// Forwards the captured arguments together with the composer to the AppNavigation lambda.
class AppNavigationRestartLambda(val navController: NavHostController,
                                 val loggedInUser: User, val userPreferences: UserPreferences, val scope: CoroutineScope, val drawerState: DrawerState, val authViewModel: AuthViewModel, val adminViewModel: AdminManagementViewModel, val budgetViewModel: BudgetViewModel,
                                 val taskViewModel: TaskViewModel, val routeViewModel: RouteViewModel, val groupDetailsViewModel: GroupDetailsViewModel, val modifier: Modifier, val firstCallback: () -> Unit, val secondCallback: () -> Unit, val bytes: ByteArray,
                                 val thirdCallback: () -> Unit, val fourthCallback: () -> Unit, val fifthCallback: () -> Unit, val changed: Int, val changed1: Int, val defaults: Int) : Function2<Any?, Any?, Any?> {
    /**
     * Both arguments arrive untyped. The first must be a Composer or null, and the second must be
     * an Int, otherwise the cast throws.
     */
    override fun invoke(obj: Any?, obj2: Any?): Any {
        // Every captured value is forwarded unchanged and in declared order, followed by the three
        // flag ints, the composer and the call-time int.
        return appNavigationLambda(navController, loggedInUser, userPreferences, scope, drawerState, authViewModel, adminViewModel, budgetViewModel, taskViewModel, routeViewModel,
                groupDetailsViewModel, modifier, firstCallback, secondCallback, bytes, thirdCallback, fourthCallback, fifthCallback, changed, changed1,
                defaults, obj as Composer?, obj2 as Int)
    }
}
