/*
 * Lists every screen the app can open as an enum constant that pairs a navigation route string
 * with an uppercase menu label and a Material icon. Navigation code reads a constant's route when
 * it navigates, as the deelname menu does for INSCHRIJVEN_FORM, STARTLIJSTEN, DEELNAME_INFO and
 * DEELNAME_REGELS. No two entries share a route string, so each route names one screen. The label
 * is the text the user sees, and it can differ from both the constant name and the route.
 */
package com.example.spokentochtnuis_niebert

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.DirectionsWalk
import androidx.compose.material.icons.automirrored.filled.Login
import androidx.compose.material.icons.automirrored.filled.Logout
import androidx.compose.material.icons.filled.ConfirmationNumber
import androidx.compose.material.icons.filled.ContactMail
import androidx.compose.material.icons.filled.EditNote
import androidx.compose.material.icons.filled.EmojiEvents
import androidx.compose.material.icons.filled.FormatListNumbered
import androidx.compose.material.icons.filled.Gavel
import androidx.compose.material.icons.filled.Group
import androidx.compose.material.icons.filled.Groups
import androidx.compose.material.icons.filled.Home
import androidx.compose.material.icons.filled.Info
import androidx.compose.material.icons.filled.Map
import androidx.compose.material.icons.filled.Newspaper
import androidx.compose.material.icons.filled.Person
import androidx.compose.material.icons.filled.PersonAdd
import androidx.compose.material.icons.filled.PhotoLibrary
import androidx.compose.material.icons.filled.QuestionAnswer
import androidx.compose.ui.graphics.vector.ImageVector

// De schermen van de app met hun route, menutekst en icoon
enum class AppDestinations(val route: String, val label: String, val icon: ImageVector) {
    HOME("home", "HOME", Icons.Default.Home),
    NIEUWS("nieuws", "NIEUWS", Icons.Default.Newspaper),
    UITSLAGEN("uitslagen", "UITSLAGEN", Icons.Default.EmojiEvents),
    DEELNAME("deelname", "DEELNAME", Icons.Default.Groups),
    DEELNAME_INFO("deelname_info", "INFORMATIE", Icons.Default.Info),
    DEELNAME_REGELS("deelname_regels", "REGELS", Icons.Default.Gavel),
    /**
     * The route is "inschrijven", not the constant's name, so code that builds routes from
     * constant names would miss this screen.
     */
    INSCHRIJVEN_FORM("inschrijven", "INSCHRIJVEN", Icons.Default.EditNote),
    STARTLIJSTEN("startlijsten", "STARTLIJSTEN", Icons.Default.FormatListNumbered),
    SPOOK_AANMELDEN("spook_aanmelden", "AANMELDEN ALS SPOOK", Icons.Default.PersonAdd),
    CONTACT("contact", "CONTACT", Icons.Default.ContactMail),
    FOTOS("fotos", "FOTO'S", Icons.Default.PhotoLibrary),
    FAQ("faq", "FAQ", Icons.Default.QuestionAnswer),
    PROFILE("profile", "PROFIEL", Icons.Default.Person),
    GROUP_DETAILS("group_details", "MIJN GROEP", Icons.Default.Group),
    MY_TICKET("my_ticket", "MIJN TICKET", Icons.Default.ConfirmationNumber),
    /**
     * The AutoMirrored icons flip in right-to-left layouts, while the Default icons keep one
     * orientation.
     */
    START_ROUTE("start_route", "START ROUTE", Icons.AutoMirrored.Filled.DirectionsWalk),
    /**
     * The route drops the underscore that the constant name has, giving "spooktocht2026".
     */
    SPOOKTOCHT_2026("spooktocht2026", "SPOOKTOCHT 2026", Icons.Default.Map),
    /**
     * The label reads INLOGGEN, although the constant and route both name an admin login.
     */
    ADMIN_LOGIN("admin_login", "INLOGGEN", Icons.AutoMirrored.Filled.Login),
    LOGOUT("logout", "UITLOGGEN", Icons.AutoMirrored.Filled.Logout)
}
