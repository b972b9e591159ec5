package com.example.spokentochtnuis_niebert

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composer
import androidx.compose.runtime.State
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.example.spokentochtnuis_niebert.data.ParticipantGroup
import com.example.spokentochtnuis_niebert.data.User
import com.example.spokentochtnuis_niebert.ui.screens.AdminManagementScreen

/**
 * Content for the user administration destination. Each callback is remembered in its own group so
 * it can be reused independently across recompositions.
 */
internal class SharedAppAdminManagement(
    private val adminViewModel: AdminManagementViewModel,
    private val navController: NavHostController,
    private val users: State<List<User>>,
    private val participantGroups: State<List<ParticipantGroup>>
): Function4<AnimatedContentScope, NavBackStackEntry, Composer, Int, Unit> {
    override fun invoke(p1: AnimatedContentScope, p2: NavBackStackEntry, p3: Composer, p4: Int) {
        if (isTraceInProgress()) {
            traceEventStart(
                1768145033,
                p4,
                -1,
                "com.example.spokentochtnuis_niebert.SharedApp.<anonymous>.<anonymous>.<anonymous>.<anonymous>.<anonymous>.<anonymous> (SharedApp.kt:356)"
            )
        }
        val userList = users.value
        val groupList = participantGroups.value
        // The add, delete and sync callbacks each check adminViewModel separately. All three are
        // rebuilt when a different view model instance is passed, and none otherwise.
        p3.startReplaceGroup(-1932733880)
        val addInvalid = p3.changedInstance(adminViewModel)
        val addModel = adminViewModel
        var rememberedAdd = p3.rememberedValue()
        if (addInvalid or (rememberedAdd === Composer.Companion.Empty)) {
            rememberedAdd = { user: User ->
                addModel.addUser(user)
                Unit
            }
            p3.updateRememberedValue(rememberedAdd)
        }

        @Suppress("UNCHECKED_CAST")
        val onAddUser = rememberedAdd as (User) -> Unit
        p3.endReplaceGroup()
        p3.startReplaceGroup(-1932732373)
        val deleteInvalid = p3.changedInstance(adminViewModel)
        val deleteModel = adminViewModel
        var rememberedDelete = p3.rememberedValue()
        if (deleteInvalid or (rememberedDelete === Composer.Companion.Empty)) {
            // Deletion is keyed by a String uid, which is handed straight to deleteUser.
            rememberedDelete = { uid: String ->
                deleteModel.deleteUser(uid)
                Unit
            }
            p3.updateRememberedValue(rememberedDelete)
        }

        @Suppress("UNCHECKED_CAST")
        val onDeleteUser = rememberedDelete as (String) -> Unit
        p3.endReplaceGroup()
        p3.startReplaceGroup(-1932730834)
        val syncInvalid = p3.changedInstance(adminViewModel)
        val syncModel = adminViewModel
        var rememberedSync = p3.rememberedValue()
        if (syncInvalid or (rememberedSync === Composer.Companion.Empty)) {
            rememberedSync = {
                syncModel.syncUsersToAuth()
                Unit
            }
            p3.updateRememberedValue(rememberedSync)
        }

        @Suppress("UNCHECKED_CAST")
        val onSyncUsers = rememberedSync as () -> Unit
        p3.endReplaceGroup()
        // Keep the group order fixed: add, delete, sync, back, navigate. Inserting or reordering
        // groups shifts which remembered slot each one reads.
        p3.startReplaceGroup(-1932729334)
        val backInvalid = p3.changedInstance(navController)
        val backController = navController
        var rememberedBack = p3.rememberedValue()
        if (backInvalid or (rememberedBack === Composer.Companion.Empty)) {
            rememberedBack = {
                backController.popBackStack()
                Unit
            }
            p3.updateRememberedValue(rememberedBack)
        }

        @Suppress("UNCHECKED_CAST")
        val onBack = rememberedBack as () -> Unit
        p3.endReplaceGroup()
        p3.startReplaceGroup(-1932727820)
        val navigateInvalid = p3.changedInstance(navController)
        val navigateController = navController
        var rememberedNavigate = p3.rememberedValue()
        if (navigateInvalid or (rememberedNavigate === Composer.Companion.Empty)) {
            // Route strings from the screen go to navigate unchanged. A route with no matching
            // destination makes navigate throw IllegalArgumentException.
            rememberedNavigate = { route: String ->
                navigateController.navigate(route = route)
            }
            p3.updateRememberedValue(rememberedNavigate)
        }

        @Suppress("UNCHECKED_CAST")
        val onNavigate = rememberedNavigate as (String) -> Unit
        p3.endReplaceGroup()
        // The first argument is passed as null, and the trailing 0, 1 are the changed and default
        // masks. Keep them in step with AdminManagementScreen's parameter list if it changes.
        AdminManagementScreen(
            null,
            userList,
            groupList,
            onAddUser,
            onDeleteUser,
            onSyncUsers,
            onBack,
            onNavigate,
            p3,
            0,
            1
        )
        if (isTraceInProgress()) {
            traceEventEnd()
        }
    }

}
