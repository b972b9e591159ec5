/*
 * Hosts the whole app UI and routes notification launches to a chosen screen. MainActivity reads
 * the target_screen extra from the launch intent, and from any later intent, into a Compose state
 * object, then starts QuaroNexApp. QuaroNexApp builds the view models the screens share, all on
 * one coroutine scope. It starts the user repository, registers the push token whenever the
 * logged-in user changes, and draws the navigation graph inside a modal drawer with a conditional
 * bottom bar. Photos from the camera or gallery are turned into JPEG bytes and held in
 * pendingImageData until a screen clears them.
 */
package com.example.spokentochtnuis_niebert

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.BackHandler
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.compose.setContent
import androidx.activity.result.contract.ActivityResultContracts
import androidx.activity.result.launch
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.DrawerValue
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.ModalNavigationDrawer
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.rememberDrawerState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.core.content.ContextCompat
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.compose.currentBackStackEntryAsState
import androidx.navigation.compose.rememberNavController
import com.example.spokentochtnuis_niebert.data.UserRole
import com.example.spokentochtnuis_niebert.ui.components.DrawerContent
import com.example.spokentochtnuis_niebert.ui.components.SpokentochtBottomBar
import com.example.spokentochtnuis_niebert.ui.theme.BloodRed
import com.example.spokentochtnuis_niebert.ui.theme.SpokentochtTheme
import com.google.firebase.messaging.FirebaseMessaging
import java.io.ByteArrayOutputStream
import kotlinx.coroutines.launch

// The main composable of the application, acting as the central container for all screens and global UI state
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun QuaroNexApp() {
    // This scope belongs to this composition, and every view model below receives it, so their
    // coroutines are cancelled when QuaroNexApp leaves the composition.
    val scope = rememberCoroutineScope()
    // Only this view model comes from viewModel() and so survives configuration changes. The ones
    // built with remember below are rebuilt when the activity is recreated.
    val mainViewModel: AndroidMainViewModel = viewModel()

    // A null user means no one is logged in. The dashboard button then sends the user to
    // admin_login.
    val loggedInUser by mainViewModel.loggedInUser.collectAsState()
    val userPreferences = mainViewModel.userPreferences
    
    // remember with no keys creates each view model once per composition. The drawer, the
    // navigation graph and the bottom bar therefore share the same instances.
    val adminManagementViewModel = remember { AdminManagementViewModel(scope) }
    val budgetViewModel = remember { BudgetViewModel(scope) }
    val taskViewModel = remember { TaskViewModel(scope) }
    val routeViewModel = remember { RouteViewModel(scope, userPreferences) }
    val authViewModel = remember { AuthViewModel(scope) }
    
    val navController = rememberNavController()
    val drawerState = rememberDrawerState(DrawerValue.Closed)
    val context = LocalContext.current

    var showExitDialog by remember { mutableStateOf(false) }
    var showCheckInWarning by remember { mutableStateOf(false) }
    // Holds the last picked image as JPEG bytes, or null when there is none. A new pick replaces
    // an image that has not been used yet, and AppNavigation clears it through
    // onClearPendingImage.
    val pendingImageData = remember { mutableStateOf<ByteArray?>(null) }

    // TakePicturePreview hands back a small preview bitmap, or null if the user cancels. On null,
    // any earlier pending image is kept.
    val cameraLauncher = rememberLauncherForActivityResult(ActivityResultContracts.TakePicturePreview()) { bitmap ->
        if (bitmap != null) {
            val baos = ByteArrayOutputStream()
            // Quality 80 on the 0–100 JPEG scale, the same setting the gallery path uses.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, baos)
            pendingImageData.value = baos.toByteArray()
        }
    }

    // GetContent returns a null uri when the picker is cancelled, and then nothing changes.
    val galleryLauncher = rememberLauncherForActivityResult(ActivityResultContracts.GetContent()) { uri ->
        uri?.let {
            // Any exception while opening or decoding the stream is caught here, so the previous
            // pending image stays in place.
            try {
                // openInputStream may return null, in which case the block is skipped. use closes
                // the stream even if decoding throws.
                context.contentResolver.openInputStream(uri)?.use { input ->
                    val bitmap = BitmapFactory.decodeStream(input)
                    // decodeStream returns null for data that is not an image, and such data is
                    // ignored.
                    if (bitmap != null) {
                        val baos = ByteArrayOutputStream()
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 80, baos)
                        pendingImageData.value = baos.toByteArray()
                    }
                }
            } catch (e: Exception) {}
        }
    }

    // The camera starts only when permission is granted. A denial leaves everything unchanged.
    val cameraPermissionLauncher = rememberLauncherForActivityResult(ActivityResultContracts.RequestPermission()) { isGranted ->
        if (isGranted) { cameraLauncher.launch() }
    }

    // Initialize repositories (data listeners)
    LaunchedEffect(Unit) { 
        // Keyed on Unit, so this runs once each time QuaroNexApp enters the composition.
        userPreferences.userRepository.start() 
    }

    // Setup FCM Topic Subscriptions and Token updates
    LaunchedEffect(loggedInUser) {
        // Runs again on every change of loggedInUser and does nothing while the user is null.
        loggedInUser?.let { user ->
            FirebaseMessaging.getInstance().token.addOnCompleteListener { task ->
                if (task.isSuccessful) {
                    // The token arrives asynchronously. It is stored under the user captured when
                    // this effect ran.
                    adminManagementViewModel.updatePushToken(user.username, task.result)
                }
            }
            // Only MAIN_ADMIN and BESTUUR users subscribe to this topic.
            if (user.role == UserRole.MAIN_ADMIN || user.role == UserRole.BESTUUR) {
                FirebaseMessaging.getInstance().subscribeToTopic("nieuwe_aanmeldingen")
            }
        }
    }

    // The screen a notification asks for is handed to the home route as its launchCommand.
    val targetScreen = (context as? MainActivity)?.targetScreen
    // Setting the value to null after handling changes the key again. The effect then reruns with
    // null and does nothing. Because of this, a second notification for the same screen, "x" →
    // null → "x", is still handled.
    LaunchedEffect(targetScreen?.value) {
        targetScreen?.value?.let { target ->
            navController.popBackStack(AppDestinations.HOME.route, inclusive = false)
            navController.getBackStackEntry(AppDestinations.HOME.route).savedStateHandle["launchCommand"] = target
            targetScreen.value = null
        }
    }

    // destination.route holds the declared route pattern, not the filled-in arguments. That is why
    // the route_beheer_kaart check matches by prefix.
    val backStackEntry by navController.currentBackStackEntryAsState()
    val currentRoute = backStackEntry?.destination?.route

    // Define routes where the drawer should be locked/disabled
    val isDrawerLocked = currentRoute == "live_gps" || 
                        currentRoute?.startsWith("route_beheer_kaart") == true ||
                        currentRoute == "start_route" ||
                        currentRoute == "spooktocht2026"

    // BackHandler exists only while home is shown. On other routes, back follows normal
    // navigation. On home, it opens the exit dialog instead of leaving.
    if (currentRoute == "home") {
        BackHandler { showExitDialog = true }
    }
    if (showExitDialog) {
        // Confirming finishes the activity, but only when the context is an Activity.
        AlertDialog(
            onDismissRequest = { showExitDialog = false },
            confirmButton = { Button(onClick = { if (context is Activity) context.finish() }, colors = ButtonDefaults.buttonColors(containerColor = BloodRed)) { Text("AFSLUITEN") } },
            dismissButton = { TextButton(onClick = { showExitDialog = false }) { Text("TERUG") } },
            title = { Text("De spoken zijn los!", color = Color.White, fontWeight = FontWeight.Black) },
            text = { Text("Wil je deze afschuwelijke app echt verlaten?", color = Color.LightGray) }
        )
    }

    // Shown by the dashboard button for a DEELNEMER whose group is neither walking nor checked in.
    if (showCheckInWarning) {
        AlertDialog(
            onDismissRequest = { showCheckInWarning = false },
            confirmButton = { Button(onClick = { showCheckInWarning = false }, colors = ButtonDefaults.buttonColors(containerColor = BloodRed)) { Text("BEGREGEN") } },
            title = { Text("Nog niet ingecheckt", color = Color.White, fontWeight = FontWeight.Black) },
            text = { Text("Je moet eerst ingecheckt zijn voordat je deze functie kunt gebruiken.", color = Color.LightGray) },
            containerColor = Color(0xFF1A1A1A),
            shape = RoundedCornerShape(16.dp)
        )
    }

    // gesturesEnabled only blocks swiping. drawerState.open(), as used by the MEER button, still
    // opens the drawer.
    ModalNavigationDrawer(
        gesturesEnabled = !isDrawerLocked,
        drawerState = drawerState,
        drawerContent = {
            DrawerContent(loggedInUser, isTourFinished = adminManagementViewModel.isTourFinished.collectAsState().value, onItemClick = { dest ->
                scope.launch { drawerState.close() }
                if (dest == AppDestinations.LOGOUT) { 
                    // On logout, the user signs out and the session is cleared before navigating.
                    // popUpTo(0) with inclusive empties the whole back stack, so back cannot
                    // return to screens from the old session.
                    authViewModel.signOut()
                    userPreferences.clearSession()
                    navController.navigate("home") { popUpTo(0) { inclusive = true } } 
                } else { navController.navigate(dest.route) }
            })
        }
    ) {
        Box(modifier = Modifier.fillMaxSize()) {
            // Created inside the drawer content and shared by AppNavigation and the bottom bar, so
            // both read the same group state.
            val groupDetailsViewModel = remember { GroupDetailsViewModel(scope) }
            
            AppNavigation(
                navController, loggedInUser, userPreferences, scope, drawerState, authViewModel, adminManagementViewModel, budgetViewModel, taskViewModel, routeViewModel, groupDetailsViewModel, Modifier.fillMaxSize(),
                onLaunchCameraForSpook = {
                    if (ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) { cameraLauncher.launch() }
                    else { cameraPermissionLauncher.launch(Manifest.permission.CAMERA) }
                },
                onLaunchGalleryForSpook = { galleryLauncher.launch("image/*") },
                pendingImageData = pendingImageData.value,
                onClearPendingImage = { pendingImageData.value = null }
            )

            // Bottom Navigation Logic
            val showBottomBar = currentRoute in listOf(
                "home", "fotos", "contact",
                "nieuws", "uitslagen", "deelname",
                "profile", "faq", "group_details", "my_ticket"
            )

            // The bar is drawn after AppNavigation in the same Box, so it overlays the bottom of
            // the screen instead of shrinking it.
            if (showBottomBar) {
                Box(modifier = Modifier.align(Alignment.BottomCenter).navigationBarsPadding()) {
                    val groupState by groupDetailsViewModel.group.collectAsState()
                    // In onButtonClick, labels other than the four listed do nothing. MEER opens
                    // the drawer in a coroutine because open() suspends.
                    SpokentochtBottomBar(
                        loggedInUser = loggedInUser,
                        group = if (loggedInUser?.role == UserRole.DEELNEMER) groupState else null,
                        onDashboardClick = {
                            val user = loggedInUser
                            if (user != null) {
                                // For a DEELNEMER, walking is checked first, so a group that is
                                // both walking and checked in goes to spooktocht2026. Checked in
                                // only leads to group_details. Anything else, including a null
                                // group, shows the warning.
                                if (user.role == UserRole.DEELNEMER) {
                                    if (groupState?.isWalking == true) {
                                        navController.navigate("spooktocht2026")
                                    } else if (groupState?.isCheckedIn == true) {
                                        navController.navigate("group_details")
                                    } else {
                                        showCheckInWarning = true
                                    }
                                } else {
                                    // Other roles go to a route built from the enum name, for
                                    // example admin_dashboard/MAIN_ADMIN.
                                    navController.navigate("admin_dashboard/${user.role.name}")
                                }
                            } else {
                                navController.navigate("admin_login")
                            }
                        },
                        onScanClick = {
                            navController.navigate("checkin")
                        },
                        onStartClick = {
                            navController.navigate(AppDestinations.START_ROUTE.route)
                        },
                        onStarterClick = {
                            navController.navigate("starter_dashboard")
                        },
                        onButtonClick = { buttonText ->
                            when (buttonText) {
                                "ALBUM" -> navController.navigate("fotos")
                                "CONTACT" -> navController.navigate("contact")
                                "MEER" -> scope.launch { drawerState.open() }
                                "FAQ" -> navController.navigate("faq")
                            }
                        }
                    )
                }
            }
        }
    }
}

// Starts the app. A notification opens it with the screen to show in the extra target_screen.
class MainActivity : ComponentActivity() {
    /**
     * Public and observable, so QuaroNexApp can read it through the context cast. Writes from
     * onNewIntent restart its LaunchedEffect.
     */
    val targetScreen = mutableStateOf<String?>(null)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Set before setContent so the first composition already sees the target. A missing extra
        // gives null, and nothing is navigated.
        targetScreen.value = intent.getStringExtra("target_screen")
        setContent { SpokentochtTheme { QuaroNexApp() } }
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // An intent delivered to the running activity replaces the target. This triggers
        // navigation without recreating the UI.
        targetScreen.value = intent.getStringExtra("target_screen")
    }
}
